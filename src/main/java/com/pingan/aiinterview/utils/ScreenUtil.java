/*
 * One shared instance, holding the application context, is made by the first getInstance call;
 * later calls ignore their context argument.
 */
package com.pingan.aiinterview.utils;

import android.content.Context;

/**
 * The display's size.
 */
public class ScreenUtil {

    private static ScreenUtil instance;
    private final Context context;

    private ScreenUtil(Context context) {
        // Keeping the application context means the long-lived instance never holds on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized ScreenUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenUtil(context);
        }
        return instance;
    }

    /** The display width in pixels in the current orientation. */
    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
