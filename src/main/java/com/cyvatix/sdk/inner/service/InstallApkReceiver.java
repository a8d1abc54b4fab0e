/*
 * Reacts to download-complete broadcasts by installing the APK of any download id registered in
 * DownloadRegistry.pending, then dropping that entry.
 */
package com.cyvatix.sdk.inner.service;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;

import com.cyvatix.sdk.inner.util.AppInstallChecker;
import com.cyvatix.sdk.inner.ui.DownloadRegistry;

import java.io.File;

/**
 * 下载完成广播处理类，安装已下载的APK
 */
public class InstallApkReceiver extends BroadcastReceiver {
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without this extra yields -1, which the check below rejects unless -1 was
        // registered.
        long completeDownLoadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (!DownloadRegistry.pending.keySet().contains(completeDownLoadId)) {
            return;
        }
        String path = Environment.getExternalStorageDirectory() + "/download/" + DownloadRegistry.pending.get(completeDownLoadId);
        AppInstallChecker.install(new File(path), context);
        // Removing the id after installing makes a repeated broadcast for the same download return
        // at the contains check.
        DownloadRegistry.pending.remove(completeDownLoadId);
    }
}
