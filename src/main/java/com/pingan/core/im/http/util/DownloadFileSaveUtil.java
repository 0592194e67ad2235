package com.pingan.core.im.http.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * Remembers where a downloaded or uploaded file lies, under its download key, so that the file is
 * not fetched again while it is there.
 */
public class DownloadFileSaveUtil {

    private static final String PREFS = "download_file_save";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The local path kept for the key, or null when none is kept or the file is gone. */
    public static String getUsableCachePath(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        String path = prefs(context).getString(key, null);
        return path != null && new File(path).isFile() ? path : null;
    }

    public static void saveFile(Context context, String key, DownloadFileSave fileSave) {
        if (context != null && key != null && fileSave.path != null) {
            prefs(context).edit().putString(key, fileSave.path).apply();
        }
    }

    /** A kept file. */
    public static class DownloadFileSave {
        final String path;

        public DownloadFileSave(String path) {
            this.path = path;
        }
    }
}
