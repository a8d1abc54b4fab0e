/*
 * Tests the download-complete broadcast. Only ids in DownloadRegistry.pending start the installer,
 * for the named file under the external download folder, and the id is removed afterwards.
 */
package com.cyvatix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;
import com.cyvatix.sdk.inner.ui.DownloadRegistry;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class InstallApkReceiverTest extends SdkTestCase {
    private Intent downloaded(long id) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Runs the queued receiver on the main looper before the started activity is read;
        // getNextStartedActivity gives null when nothing started.
        ShadowLooper.idleMainLooper();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void installsOnlyPendingDownload() {
        DownloadRegistry.pending.put(42L, "game.apk");
        Intent install = downloaded(42L);
        assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive", install.getAction() + " " + install.getType());
        assertEquals(Environment.getExternalStorageDirectory() + "/download/game.apk", install.getData().getPath());
        assertFalse(DownloadRegistry.pending.containsKey(42L));
        // 43 was never put in pending, so the broadcast starts nothing.
        assertNull(downloaded(43L));
    }
}
