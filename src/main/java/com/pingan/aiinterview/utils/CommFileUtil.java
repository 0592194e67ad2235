package com.pingan.aiinterview.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's folders.
 */
public class CommFileUtil {

    /**
     * The app's folder on the external storage (Android/data/&lt;package&gt;/files), or its internal
     * files folder when there is no external storage. The folder exists on return.
     */
    public static File getExternalFileDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
