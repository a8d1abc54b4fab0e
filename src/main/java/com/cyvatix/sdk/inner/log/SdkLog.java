package com.cyvatix.sdk.inner.log;

import android.util.Log;

/**
 * Log output of the company's SDK.
 */
public class SdkLog {
    private static final String TAG = "CyvaTixSDK";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
