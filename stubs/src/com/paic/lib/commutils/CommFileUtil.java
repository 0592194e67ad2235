/*
 * Stand-in for the vendor common-utils library (com.paic.lib.commutils): the app's cache folder.
 */
package com.paic.lib.commutils;

import android.content.Context;

import java.io.File;

public class CommFileUtil {

    /**
     * The app's cache folder on the external storage, or its internal cache folder when there is
     * no external storage; never null.
     */
    public static File getExternalCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }
}
