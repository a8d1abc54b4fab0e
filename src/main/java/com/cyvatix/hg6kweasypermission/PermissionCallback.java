package com.cyvatix.hg6kweasypermission;

import java.util.List;

/**
 * Results of a permission request made with PermissionRequester.
 */
public interface PermissionCallback {
    /**
     * Every requested permission was granted.
     */
    void onPermissionsGranted(int requestCode);

    void onPermissionsDenied(int requestCode, List<String> permissions);

    /**
     * @return true when handled, so onPermissionsDenied is not called
     */
    boolean onPermissionsNeverAskAgain(int requestCode, List<String> permissions);
}
