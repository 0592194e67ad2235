package com.pingan.core.im.http.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The content of an upload part: a file or bytes, with its length known before it is read.
 */
public class InputStreamAt {

    private final File file;
    private final byte[] bytes;
    private final boolean deleteAfterUse;

    private InputStreamAt(File file, byte[] bytes, boolean deleteAfterUse) {
        this.file = file;
        this.bytes = bytes;
        this.deleteAfterUse = deleteAfterUse;
    }

    /** The file's content; with deleteAfterUse the file goes once it has been sent. */
    public static InputStreamAt fromFile(File file, boolean deleteAfterUse) {
        return new InputStreamAt(file, null, deleteAfterUse);
    }

    public static InputStreamAt fromString(byte[] bytes) {
        return new InputStreamAt(null, bytes, false);
    }

    public long length() {
        return file != null ? file.length() : bytes.length;
    }

    public InputStream open() throws IOException {
        return file != null ? new FileInputStream(file) : new ByteArrayInputStream(bytes);
    }

    void close() {
        if (deleteAfterUse && file != null) {
            file.delete();
        }
    }
}
