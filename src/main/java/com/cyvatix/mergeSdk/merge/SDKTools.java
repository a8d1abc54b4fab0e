package com.cyvatix.mergeSdk.merge;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.cyvatix.mergeSdk.merge.log.LogUtil;

/**
 * Reads the app's settings, which are the meta-data entries of the manifest.
 */
public class SDKTools {

    /**
     * @return the meta-data value as text, or "" when the key is not set
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // aapt stores numbers and booleans with their own types, so the value is read untyped.
            if (appInfo.metaData != null && appInfo.metaData.get(key) != null) {
                return String.valueOf(appInfo.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("getMetaData " + key + ": " + e);
        }
        return "";
    }
}
