/*
 * Tests PermissionRequester with this class as its callback. Each test starts with a request for
 * camera and microphone under code 7. result feeds a permission result back and returns the
 * callbacks it caused, with the android.permission. prefix removed.
 */
package com.cyvatix.hg6kweasypermission;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.cyvatix.SdkTestCase;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;

public class PermissionRequesterTest extends SdkTestCase implements PermissionCallback {
    /**
     * The values of PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED.
     */
    private static final int G = 0, D = -1; // granted, denied
    private static final String[] BOTH = {CAMERA, RECORD_AUDIO};
    private final PermissionRequester requester = PermissionRequester.getInstance();
    private final List<String> calls = new ArrayList<>();
    private boolean handled;
    public void onPermissionsGranted(int code) { calls.add("granted" + code); }
    public void onPermissionsDenied(int code, List<String> p) { calls.add("denied" + code + p); }
    /**
     * The return value decides whether the denied callback follows, as deniedOrNeverAskAgain
     * shows.
     */
    public boolean onPermissionsNeverAskAgain(int code, List<String> p) { calls.add("never" + code + p); return handled; }

    private String result(int code, String[] perms, int... results) {
        calls.clear();
        requester.onPermissionResult(code, perms, results, activity);
        return calls.toString().replace("android.permission.", "");
    }

    @Before
    public void request() {
        requester.requestPermissionsWithCallback(activity, 7, this, BOTH);
    }

    @Test
    public void requestThenAllGranted() {
        var request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertArrayEquals(BOTH, request.requestedPermissions);
        assertEquals("[granted7]", result(7, BOTH, G, G));
    }

    @Test
    public void deniedOrNeverAskAgain() {
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        // Camera denied with a rationale to show counts as a plain denial, and the granted
        // microphone is left out.
        assertEquals("[denied7[CAMERA]]", result(7, BOTH, D, G));
        request();
        // Microphone denied with no rationale goes to never-ask-again; that callback returned
        // false, so the denied callback follows for both.
        assertEquals("[never7[RECORD_AUDIO], denied7[CAMERA, RECORD_AUDIO]]", result(7, BOTH, D, D));
        handled = true;
        request();
        // Once the never-ask-again callback returns true, the denied callback is not called.
        assertEquals("[never7[RECORD_AUDIO]]", result(7, BOTH, D, D));
    }

    @Test
    public void unusableResultsCallNothing() {
        // Each of these cases produces no callback: a code-0 request, a result for code 99 that
        // nobody asked for, an empty permission list with null results, and fewer results than
        // permissions.
        requester.requestPermissionsWithCallback(activity, 0, this, CAMERA);
        assertEquals("[]", result(0, BOTH, G, G));
        assertEquals("[]", result(99, BOTH, G, G));
        assertEquals("[]", result(7, new String[0], (int[]) null));
        request();
        assertEquals("[]", result(7, BOTH, G));
    }
}
