/*
 * Shows a non-cancellable dialog with a title and HTML-formatted text, closed only by its confirm
 * button. When the title is the offline-notice text, confirming also clears the stored token and
 * logs out through PlatformManager before closing.
 */
package com.cyvatix.sdk.inner.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyvatix.sdk.inner.util.AppInstallChecker;
import com.cyvatix.sdk.inner.platform.PlatformManager;
import com.cyvatix.sdk.inner.ui.uiUtils;

/** 
 * 简易文本提示窗口
 */

public class TipDialog extends Dialog{
	private Context context;
	private TextView titleText;
	private TextView contentText;
	private Button confirmButton;
	
	private String content = "";
	private String title = "";
	
	/**
	 * Title and content are held until onCreate, when the views exist.
	 */
	public TipDialog(@NonNull Context context, String title, String content) {
		super(context);
		this.context = context;
		this.title = title;
		this.content = content;
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(uiUtils.getResId("com_6kwsdk_ui_tip", "layout"));
		titleText = (TextView)findViewById(uiUtils.getResId("com_hg6kw_tip_title", "id"));
		contentText = (TextView)findViewById(uiUtils.getResId("com_hg6kw_tip_content", "id"));
		confirmButton = (Button)findViewById(uiUtils.getResId("com_hg6kw_tip_confirm", "id"));
		
		titleText.setText(title);
		// Content is parsed as HTML, so markup in it is rendered instead of being shown literally.
		contentText.setText(Html.fromHtml(content));
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Compared against the exact title string; any other title just closes the dialog.
				if ("下线通知".equals(title)) {
					AppInstallChecker.putString(context, "token", "");
					//下线清空token
					PlatformManager.getInstance().logout();
				}
				dismiss();
			}
		});
		setCancelable(false);
	}
}
