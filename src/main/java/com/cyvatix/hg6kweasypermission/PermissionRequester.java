/*
 * Keeps one shared registry of permission callbacks keyed by request code.
 * requestPermissionsWithCallback stores the callback and starts the system request. The host
 * Activity must forward its permission results to onPermissionResult, which removes the callback
 * and tells it which permissions were granted, denied, or denied with no rationale to show.
 * Request code 0 marks a request without a callback, and its result is ignored. hasPermissions and
 * shouldShowRationale wrap the support-library checks.
 */
package com.cyvatix.hg6kweasypermission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 权限申请管理器，收起权限申请，及权限申请回调结果处理
 *
 */
public class PermissionRequester {

    /**
     * Double-checked locking; volatile keeps other threads from seeing a half-built instance.
     */
    private static volatile PermissionRequester instance;

    private PermissionRequester() {
    }

    public static PermissionRequester getInstance() {
        if (instance == null) {
            synchronized (PermissionRequester.class) {
                if (instance == null) {
                    instance = new PermissionRequester();
                }
            }
        }
        return instance;
    }

    /**
     * Callbacks keyed by request code, created lazily. Reusing a code replaces its callback, and
     * a result removes the callback of its code.
     */
    private static volatile SparseArray<PermissionCallback> callbacks;

    /**
     * Uses the same class lock as getInstance and starts with capacity 1, growing as codes are
     * added.
     */
    private static SparseArray<PermissionCallback> getCallbacks() {
        if (callbacks == null) {
            synchronized (PermissionRequester.class) {
                if (callbacks == null) {
                    callbacks = new SparseArray<>(1);
                }
            }
        }
        return callbacks;
    }

    /**
     * 权限申请结果回调处理
     */
    public void onPermissionResult(int requestCode,
                                   @NonNull String[] permissions, int[] grantResults, @NonNull Activity activity) {
        if (requestCode == 0) {
            /*
             * 普通权限回调，无需处理，也不需要调用回调
             */
            return;
        }

        // Reads the field directly rather than through getCallbacks, so nothing is created when no
        // request has registered a callback.
        if (callbacks == null || callbacks.size() == 0) {
            return;
        }

        PermissionCallback callback = callbacks.get(requestCode);
        // Removed before the checks below, so each callback fires for at most one result, even
        // when those checks return early.
        callbacks.remove(requestCode);

        if (callback == null) {
            /*
             * 当前回调已被取消
             */
            return;
        }

        if (permissions.length <= 0) {
            /*
             * 没能获取当前回调申请的权限
             */
            return;
        }

        if (grantResults == null) {
            /*
             * 没有结果数组时按全部被拒绝处理
             */
            if (!callback.onPermissionsNeverAskAgain(requestCode, Arrays.asList(permissions))) {
                callback.onPermissionsDenied(requestCode, Arrays.asList(permissions));
            }
            return;
        }

        if (grantResults.length < permissions.length) {
            /*
             * 回调结果数组比权限数还要小，这就没法处理了...
             */
            return;
        }

        // Becomes true only when onPermissionsNeverAskAgain reports that it handled the case,
        // which then suppresses onPermissionsDenied.
        boolean handled = false;

        List<String> allGranted = new ArrayList<>();
        List<String> allDenied = new ArrayList<>();
        List<String> allNeverAskAgain = new ArrayList<>();
        for (int index = 0; index < permissions.length; index++) {
            String permission = permissions[index];
            if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                allGranted.add(permission);
            } else {
                allDenied.add(permission);
                // A denied permission with no rationale to show counts as never-ask-again and also
                // stays in allDenied. For example, results granted, denied, denied, where only the
                // third has no rationale, give two in allDenied and one in allNeverAskAgain; if
                // the never-ask callback returns false, onPermissionsDenied receives both.
                if (!shouldShowRationale(activity, permission)) {
                    allNeverAskAgain.add(permission);
                }
            }
        }

        if (!allNeverAskAgain.isEmpty()) {
            handled = callback.onPermissionsNeverAskAgain(requestCode, allNeverAskAgain);
        }

        if (!handled && !allDenied.isEmpty()) {
            callback.onPermissionsDenied(requestCode, allDenied);
        }

        // Granted fires only when every requested permission was granted, so a partial grant
        // reports only its denials.
        if (!allGranted.isEmpty() && allGranted.size() == permissions.length) {
            callback.onPermissionsGranted(requestCode);
        }
    }

    protected void requestPermissionsWithCallback(@NonNull Activity activity,
                                                  int requestCode, PermissionCallback callback, @NonNull String... permissions) {
        // Any nonzero code or non-null callback is stored; a null callback under a nonzero code
        // makes the result stop at the null check.
        if (requestCode != 0
                || callback != null) {
            getCallbacks().append(requestCode, callback);
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Uses code 0 with no callback, so onPermissionResult ignores its result.
     */
    protected void requestPermissions(@NonNull Activity activity, @NonNull String... permissions) {
        requestPermissionsWithCallback(activity,
                0, null, permissions);
    }

    /**
     * 检查当前是否是需要被申请权限的
     *
     * @param activity 当前 Activity
     * @param permission 权限
     * @return 表示当前申请回调被用户拒绝，需要用户的授权才能进行下一个操作
     */
    protected boolean shouldShowRationale(@NonNull Activity activity,
                                          String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity,
                permission);
    }

    protected boolean hasPermissions(@NonNull Context context,
                                     @NonNull String... permissions) {

        // Below API 23, permissions are granted at install time, so this reports true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            /*
             * 6.0以下不用申请权限
             */
            return true;
        }

        // Every listed permission must be granted, and an empty list returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }
}
