/*
 * Reads the screen width and height in pixels from the system Resources' display metrics.
 */
package com.pingan.paimkit.common.util;

import android.content.res.Resources;

/**
 * 屏幕尺寸（像素）
 */
public class CommScreenUtil {

    public static int getScreenW() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenH() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
