package com.pingan.core.im.http.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers of the HTTP engine and the log.
 */
public class FileUtil {

    /** The file at the path, with its parent directories made; the file itself isn't created. */
    public static File newFileWithPath(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file;
    }

    /** Empties the file. */
    public static void clearInfoForFile(String path) throws IOException {
        new FileOutputStream(path, false).close();
    }
}
