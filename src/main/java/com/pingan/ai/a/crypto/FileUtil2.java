package com.pingan.ai.a.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The face SDK's log files.
 */
public final class FileUtil2 {

    /**
     * The file's text, or "" when it can't be read.
     */
    public static String readFile(String dir, String name) {
        File file = new File(dir, name);
        byte[] content = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            for (int n; read < content.length && (n = in.read(content, read, content.length - read)) > 0; ) {
                read += n;
            }
            return new String(content, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Creates the folder and the empty file when they don't exist.
     */
    public static void prepareFile(String dir, String name) {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
