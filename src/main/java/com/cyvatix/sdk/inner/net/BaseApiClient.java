/*
 * Sends the phone login requests. Each public call builds a JSON payload, and postLogin wraps it
 * with the session's appId and androidId, a fixed SDK version and a signature, then posts it as a
 * form. The answer is split into an ApiResult. Any failure is logged and yields an ApiResult whose
 * state and data are both null, so callers must check state before reading it.
 */
package com.cyvatix.sdk.inner.net;

import com.cyvatix.sdk.inner.base.SdkSession;
import com.cyvatix.sdk.inner.log.SdkLog;
import com.cyvatix.sdk.inner.platform.PlatformManager;
import com.cyvatix.sdk.inner.util.AppInstallChecker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Calls of the login server, signed like the pay calls.
 */
public class BaseApiClient {
    private static final String LOGIN_URL = "https://login-api.example";

    /**
     * Asks the server to send a login code to the phone.
     */
    public ApiResult sendAuthCode(String phone) {
        JSONObject data = new JSONObject();
        try {
            data.put("phone", phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postLogin("sdk.user.sendCode", data);
    }

    /**
     * Logs in with the phone and the code that the server sent to it.
     */
    public ApiResult phoneLogin(String name, String phone, String code) {
        JSONObject data = new JSONObject();
        try {
            data.put("username", name);
            data.put("phone", phone);
            data.put("code", code);
            // The udid is read from PlatformManager's session, so it must be filled in before this
            // call or null is sent.
            data.put("udid", PlatformManager.getInstance().getSession().udid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postLogin("sdk.user.phoneLogin", data);
    }

    private ApiResult postLogin(String service, JSONObject data) {
        ApiResult result = new ApiResult();
        SdkSession session = PlatformManager.getInstance().getSession();
        try {
            Map<String, String> params = new HashMap<>();
            params.put("service", service);
            params.put("appid", session.appId);
            params.put("androidId", session.androidId);
            params.put("sdkVersion", "V4.0.0.001");
            params.put("data", data.toString());
            // The signature is computed from the same data object that is sent as text above it;
            // both read it unchanged, so they match.
            params.put("sign", AppInstallChecker.sign(service, session.appId, session.appSecret, data));

            // This blocks the calling thread until HttpClient's worker thread finishes or times
            // out.
            String res = HttpClient.getInstance().post(LOGIN_URL, params);
            SdkLog.info(service + ": " + res);
            // A body that is not a JSON object throws here and reaches the catch before state or
            // data are set.
            JSONObject jsonResp = new JSONObject(res);
            // optJSONObject returns null for a missing or non-object key, so a partial answer
            // leaves just that field null. Since nothing after the parse throws, state and data
            // are either both filled in or both null.
            result.state = jsonResp.optJSONObject("state");
            result.data = jsonResp.optJSONObject("data");
        } catch (Exception e) {
            SdkLog.info(service + " failed: " + e);
        }
        return result;
    }
}
