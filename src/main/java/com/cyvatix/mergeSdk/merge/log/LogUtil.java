package com.cyvatix.mergeSdk.merge.log;

import android.util.Log;

/**
 * Log output of the merge layer.
 */
public class LogUtil {
    private static final String TAG = "MergeSDK";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
