package com.cyvatix.sdk.pay;

import com.cyvatix.sdk.pay.inner.base.LoginResult;

/**
 * Stand-in for the pay SDK (see CyvaTixPaySDK): the results it reports.
 */
public abstract class CyvaTixPayListener {
    public abstract void onInit();

    public abstract void onLoginResult(LoginResult result);

    public abstract void onResult(int state, String msg);

    public abstract void onPayResult(String result);

    public abstract void onIDVerification();

    public abstract void onEnterGameResult();

    public abstract void onLogout();
}
