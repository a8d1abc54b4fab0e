package com.cyvatix.sdk;

import com.cyvatix.sdk.inner.base.LoginResult;

/**
 * Results of the company's SDK, handed in by the channel layer at PlatformManager's start.
 */
public abstract class CyvaTixChannelListener {
    public abstract void onInit();

    public abstract void onLoginResult(LoginResult loginResult);

    public abstract void onLogout();

    public abstract void onPayResult(String result);

    public abstract void onResult(int code, String msg);

    public abstract void onIDVerification();

    public abstract void onEnterGameResult();
}
