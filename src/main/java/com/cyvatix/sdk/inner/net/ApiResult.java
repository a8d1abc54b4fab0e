package com.cyvatix.sdk.inner.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server answer: state holds code and msg, data the payload. Both stay null when the call
 * failed before an answer was read.
 */
public class ApiResult {
    public JSONObject state;
    public JSONObject data;

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("state", state);
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
