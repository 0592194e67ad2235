/*
 * Checks runtime permissions of the running app through the support-library PermissionChecker,
 * with camera and location shortcuts built on one general check.
 */
package com.pingan.aiinterview.utils;

import android.content.Context;
import android.support.v4.content.PermissionChecker;

/**
 * 权限判断
 */
public class PermissionUtils {

    /**
     * 是否有相机权限
     *
     * @return true可以使用camera，false需要申请该权限
     */
    public static boolean cameraPermission(Context context) {
        return checkPermissionGranted(context, "android.permission.CAMERA");
    }

    /**
     * 位置权限，若两个权限其中任意一个已被授权，则返回true
     */
    public static boolean locationPermission(Context context) {
        // Either coarse or fine location is enough; the fine check runs only if coarse is not
        // granted.
        return checkPermissionGranted(context, "android.permission.ACCESS_COARSE_LOCATION") ||
                checkPermissionGranted(context, "android.permission.ACCESS_FINE_LOCATION");
    }

    /**
     * 权限是否已授予
     */
    public static boolean checkPermissionGranted(Context context, String permission) {
        // Uses the application context and this process's pid, uid and package name, so any
        // Context gives the same answer.
        return PermissionChecker.checkPermission(context.getApplicationContext(), permission, android.os.Process.myPid(), android.os.Process.myUid(), context.getApplicationContext().getPackageName()) == PermissionChecker.PERMISSION_GRANTED;
    }


}
