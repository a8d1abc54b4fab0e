/*
 * A modal progress dialog built in code: a spinner and one line of text joining the account and
 * the message with a space, which the back key and outside taps cannot close.
 */
package com.cyvatix.sdk.inner.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows a spinner and what is in progress, for whom, while a request runs.
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context, String account, String message) {
        super(context);
        // Must come before setContentView, because a window's features are fixed once content is
        // set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(32, 32, 32, 32);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(account + " " + message);
        layout.addView(text);
        setContentView(layout);
        setCancelable(false);
    }
}
