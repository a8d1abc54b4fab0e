/*
 * A non-cancelable dialog that gives a user other ways to proceed when normal sign-in fails. It
 * offers contact channels: dialing a hotline, opening a QQ chat, or copying a WeChat ID. It also
 * offers jumps to the login, registration, phone-registration and password-recovery screens
 * through the ControlUI singleton. onCreate inflates a layout resolved by name, binds the views
 * and registers the dialog as every view's click listener. onClick then matches the clicked view
 * by reference against those fields, so the fields stay null until onCreate has run.
 */
package com.cyvatix.sdk.inner.ui.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvatix.sdk.inner.util.AppInstallChecker;
import com.cyvatix.sdk.inner.platform.ControlUI;
import com.cyvatix.sdk.inner.ui.uiUtils;

public class OtherLoginDialog extends Dialog implements View.OnClickListener {
  private Context context;

  private ImageView backButton;
  private TextView findPasswordView, hotLineView, qqView, wechatView;
  private Button phoneButton, registerButton, accountButton;

  public OtherLoginDialog(Context context) {
    super(context);
    this.context = context;
    // Window features must be requested before any content is set, which is why this happens in
    // the constructor ahead of setContentView in onCreate.
    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    // A transparent window background lets the layout's own shape and margins show instead of the
    // default dialog frame.
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
  }

  @Override
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public void onClick(View view) {
    // The back arrow switches to the FORGET login view rather than simply dismissing this dialog.
    if (view == this.backButton) {
      ControlUI.getInstance().showLoginView(this.context, ControlUI.LOGIN_TYPE.FORGET);
      return;
    }

    if (view == this.qqView) {
      // The QQ number is taken from the visible text, trimmed, and placed into the chat URI.
      String qq = this.qqView.getText().toString().trim();
      if (AppInstallChecker.isAppInstalled(this.context, "com.tencent.mobileqq")) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1"));
        this.context.startActivity(intent);
        return;
      }

      // When the QQ package is not found, only a toast is shown and no intent is fired.
      Toast.makeText(this.context, "本机未安装QQ应用", Toast.LENGTH_SHORT).show();
      return;
    }

    if (view == this.registerButton) {
      ControlUI.getInstance().showLoginView(this.context, ControlUI.LOGIN_TYPE.REG);
      return;
    }

    if (view == this.phoneButton) {
      ControlUI.getInstance().showLoginView(this.context, ControlUI.LOGIN_TYPE.REG_PHONE);
      return;
    }

    if (view == this.hotLineView) {
      String hotLine = this.hotLineView.getText().toString().trim();
      Intent intent = new Intent();
      // ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
      intent.setAction(Intent.ACTION_DIAL);
      intent.setData(Uri.parse("tel:" + hotLine));
      this.context.startActivity(intent);
      return;
    }

    if (view == this.wechatView) {
      // The ID copied is whatever text the view displays, trimmed, and the toast echoes it back.
      String wechatId = this.wechatView.getText().toString().trim();
      ((ClipboardManager)this.context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(wechatId);
      Toast.makeText(this.context, "已复制" + wechatId + "于剪切板中！", Toast.LENGTH_SHORT).show();
      return;
    }

    if (view == this.findPasswordView) {
      ControlUI.getInstance().showWebView(this.context, ControlUI.WEB_TYPE.GET_PWD, "0");
      return;
    }

    if (view == this.accountButton) {
      ControlUI.getInstance().showLoginView(this.context, ControlUI.LOGIN_TYPE.LOGIN);
      return;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(uiUtils.getResId("com_6kwsdk_ui_other", "layout"));
    this.backButton = (ImageView)findViewById(uiUtils.getResId("com_hg6kw_iv_other_back", "id"));
    this.findPasswordView = (TextView)findViewById(uiUtils.getResId("com_hg6kw_et_other_find_pass", "id"));
    this.hotLineView = (TextView)findViewById(uiUtils.getResId("com_hg6kw_et_other_hot_line", "id"));
    this.qqView = (TextView)findViewById(uiUtils.getResId("com_hg6kw_et_other_qq", "id"));
    this.wechatView = (TextView)findViewById(uiUtils.getResId("com_hg6kw_et_other_wechat", "id"));
    this.phoneButton = (Button)findViewById(uiUtils.getResId("com_hg6kw_bt_other_phone", "id"));
    this.registerButton = (Button)findViewById(uiUtils.getResId("com_hg6kw_bt_other_register", "id"));
    this.accountButton = (Button)findViewById(uiUtils.getResId("com_hg6kw_bt_other_acc", "id"));
    this.hotLineView.setOnClickListener(this);
    this.qqView.setOnClickListener(this);
    this.wechatView.setOnClickListener(this);
    this.findPasswordView.setOnClickListener(this);
    // The back key and outside touches cannot close the dialog, so the user leaves it only through
    // the listed actions.
    setCancelable(false);
    this.phoneButton.setOnClickListener(this);
    this.registerButton.setOnClickListener(this);
    this.accountButton.setOnClickListener(this);
    this.backButton.setOnClickListener(this);
  }
}
