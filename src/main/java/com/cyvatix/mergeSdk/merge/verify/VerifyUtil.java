package com.cyvatix.mergeSdk.merge.verify;

import com.cyvatix.mergeSdk.merge.log.LogUtil;
import com.cyvatix.sdk.inner.net.HttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the merge server: kind PAY verifies the order in data, kind CHANNEL_INFO fetches the info
 * of the channel type in data.
 */
public class VerifyUtil {
    public static final int PAY = 0;
    public static final int CHANNEL_INFO = 1;
    private static final String MERGE_URL = "https://merge-api.example";

    /**
     * @return the server's answer, or "" when the server cannot be reached
     */
    public static String verify(String data, int n) {
        Map<String, String> params = new HashMap<>();
        params.put("service", n == CHANNEL_INFO ? "merge.channel" : "merge.verify");
        params.put("data", data);
        try {
            return HttpClient.getInstance().post(MERGE_URL, params);
        } catch (Exception e) {
            LogUtil.e("verify " + n + ": " + e);
            return "";
        }
    }
}
