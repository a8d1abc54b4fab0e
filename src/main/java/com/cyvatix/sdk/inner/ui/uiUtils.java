package com.cyvatix.sdk.inner.ui;

import android.content.Context;

import com.cyvatix.sdk.inner.platform.PlatformManager;

/**
 * Looks up the SDK's resources by name, in the package of the app that hosts it.
 */
public class uiUtils {
    public static int getResId(String name, String type) {
        Context context = PlatformManager.getInstance().getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
