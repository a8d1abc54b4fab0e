package com.cyvatix.mergeSdk.merge;

import android.content.Context;

import com.cyvatix.sdk.inner.util.AppInstallChecker;

/**
 * Reads the app's settings, which are the meta-data entries of the manifest.
 */
public class SDKTools {

    /**
     * @return the meta-data value as text, or "" when the key is not set
     */
    public static String getMetaData(Context context, String key) {
        String value = AppInstallChecker.getConfig(context, key);
        return value == null ? "" : value;
    }
}
