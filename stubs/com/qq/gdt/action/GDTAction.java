package com.qq.gdt.action;

import android.content.Context;

/**
 * Stand-in for the GDT ad-action SDK, which cannot be had here: it keeps the ids it is started
 * with and reports nothing to any ad server.
 */
public class GDTAction {
    private static String actionSetId;
    private static String secretKey;

    public static void init(Context context, String userActionSetId, String appSecretKey, String channel) {
        actionSetId = userActionSetId;
        secretKey = appSecretKey;
    }

    public static String getActionSetId() {
        return actionSetId;
    }

    public static String getSecretKey() {
        return secretKey;
    }
}
