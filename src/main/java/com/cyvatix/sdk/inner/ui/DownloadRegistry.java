package com.cyvatix.sdk.inner.ui;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * State that outlives the SDK's screens.
 */
public class DownloadRegistry {
    /**
     * Downloads in progress: the download id and the file's name in the download folder.
     */
    public static final Map<Long, String> pending = new ConcurrentHashMap<>();
    /**
     * When the last login code was asked for, in milliseconds.
     */
    public static long codeSentTime;
    /**
     * The phone whose password is to be changed, "" when none.
     */
    public static String pendingPhone = "";
}
