package com.cyvatix.sdk.inner.platform;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cyvatix.sdk.inner.ui.dialog.LoginPhoneDialog;
import com.cyvatix.sdk.inner.ui.dialog.OtherLoginDialog;
import com.cyvatix.sdk.inner.ui.dialog.TipDialog;

/**
 * Opens the SDK's screens. One login screen is on show at a time.
 */
public class ControlUI {
    public enum LOGIN_TYPE {
        LOGIN, REG, REG_PHONE, FORGET
    }

    public enum WEB_TYPE {
        USER_AGREEMENT("https://login-api.example/web/agreement"),
        GET_PWD("https://login-api.example/web/getpwd");

        final String url;

        WEB_TYPE(String url) {
            this.url = url;
        }
    }

    private static ControlUI instance;
    private Dialog loginDialog;

    public static synchronized ControlUI getInstance() {
        if (instance == null) {
            instance = new ControlUI();
        }
        return instance;
    }

    /**
     * Closes the login screen on show and opens the phone login for REG_PHONE, the other ways
     * for every other type.
     */
    public void showLoginView(Context context, LOGIN_TYPE type) {
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
        loginDialog = type == LOGIN_TYPE.REG_PHONE ? new LoginPhoneDialog(context) : new OtherLoginDialog(context);
        loginDialog.show();
    }

    /**
     * Opens the page of the type in the browser; from tells the server which screen asked.
     */
    public void showWebView(Context context, WEB_TYPE type, String from) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(type.url + "?from=" + from));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void showTip(String title, String msg) {
        new TipDialog(PlatformManager.getInstance().getContext(), title, msg).show();
    }

    /**
     * Takes the login screen off the screen while the login request runs; a failure opens it anew.
     */
    public void prepareLogin() {
        if (loginDialog != null) {
            loginDialog.hide();
        }
    }
}
