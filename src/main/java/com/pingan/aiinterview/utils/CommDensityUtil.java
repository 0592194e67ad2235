package com.pingan.aiinterview.utils;

import android.content.Context;

/**
 * Conversions between pixels and density-independent units of the device's display.
 */
public class CommDensityUtil {

    /** Scaled pixels to pixels, rounded: 12 sp at scaled density 3 gives 36. */
    public static int sp2px(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /** Pixels to density-independent pixels, rounded: 52 px at density 2 gives 26. */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
