package com.cyvatix.sdk.inner.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.security.MessageDigest;
import java.util.List;

import org.json.JSONObject;

/**
 * Device, package, settings and storage helpers of the company's SDK.
 */
public class AppInstallChecker {
    private static final String PREFS = "cyvatix_sdk";

    /**
     * Opens the system installer for the APK.
     */
    public static void install(File apk, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Tells the emulator images by their build values (generic fingerprints, goldfish and ranchu
     * hardware, SDK products).
     */
    public static boolean isEmulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || "goldfish".equals(Build.HARDWARE)
                || "ranchu".equals(Build.HARDWARE)
                || Build.PRODUCT.contains("sdk");
    }

    /**
     * @return the lower-case hex MD5 of service, app id, data and app secret
     */
    public static String sign(String service, String appId, String appSecret, JSONObject data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((service + appId + data.toString() + appSecret).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the app's setting (manifest meta-data) as text, or null when it is not set; aapt
     * stores numbers and booleans with their own types, so the value is read untyped
     */
    public static String getConfig(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Stores the accounts as one comma-separated value.
     */
    public static void saveAccounts(Context context, List<String> accounts) {
        putString(context, "accounts", TextUtils.join(",", accounts));
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
