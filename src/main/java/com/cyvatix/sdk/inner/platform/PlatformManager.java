package com.cyvatix.sdk.inner.platform;

import android.content.Context;
import android.provider.Settings;

import com.cyvatix.sdk.CyvaTixChannelListener;
import com.cyvatix.sdk.inner.base.LoginResult;
import com.cyvatix.sdk.inner.base.SdkSession;
import com.cyvatix.sdk.inner.service.PayOrderService;
import com.cyvatix.sdk.inner.util.AppInstallChecker;

/**
 * Start and state of the company's SDK; its results go to the channel listener handed in at init.
 */
public class PlatformManager {
    private static PlatformManager instance;
    private final SdkSession session = new SdkSession();
    private final PayOrderService apiClient = new PayOrderService();
    private Context context;
    private CyvaTixChannelListener listener;

    public static synchronized PlatformManager getInstance() {
        if (instance == null) {
            instance = new PlatformManager();
        }
        return instance;
    }

    /**
     * The SDK's start: the app's ids come from its settings (CYVATIX_APPID, CYVATIX_APPSECRET,
     * CYVATIX_CHANNEL), the device's from its Android id. The screens are shown on this context.
     */
    public void init(Context context, CyvaTixChannelListener listener) {
        this.context = context;
        this.listener = listener;
        session.appId = AppInstallChecker.getConfig(context, "CYVATIX_APPID");
        session.appSecret = AppInstallChecker.getConfig(context, "CYVATIX_APPSECRET");
        session.channel = AppInstallChecker.getConfig(context, "CYVATIX_CHANNEL");
        session.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        session.udid = session.androidId;
        listener.onInit();
    }

    public SdkSession getSession() {
        return session;
    }

    public Context getContext() {
        return context;
    }

    public PayOrderService getApiClient() {
        return apiClient;
    }

    public void notifyLoginSuccess(LoginResult loginResult) {
        listener.onLoginResult(loginResult);
    }

    public void notifyLoginFailed(int code, String msg) {
        listener.onResult(code, msg);
    }

    /**
     * Ends the login of this session.
     */
    public void logout() {
        session.sid = null;
        session.uid = null;
        session.loginResult = null;
        listener.onLogout();
    }
}
