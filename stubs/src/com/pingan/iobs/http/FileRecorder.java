/*
 * Stand-in for the object-storage (IOBS) SDK: keeps a record file for each transfer in progress in
 * a folder, removed once the transfer has ended, so that transfers cut short can be found.
 */
package com.pingan.iobs.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileRecorder {
    private final File dir;

    public FileRecorder(String dir) {
        this.dir = new File(dir);
    }

    void set(String key, String record) {
        try {
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file(key));
            out.write(record.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            // A transfer goes on without its record.
        }
    }

    void del(String key) {
        file(key).delete();
    }

    private File file(String key) {
        return new File(dir, "iobs_" + key.replaceAll("[^A-Za-z0-9._-]", "_") + ".rec");
    }
}
