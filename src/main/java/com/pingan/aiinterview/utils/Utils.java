package com.pingan.aiinterview.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Small app-wide helpers.
 */
public class Utils {

    /** The app's versionName from its package info, "" when it can't be read. */
    public static String getLocalVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
