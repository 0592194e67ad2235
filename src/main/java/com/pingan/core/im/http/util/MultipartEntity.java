/*
 * Builds a multipart body as two parallel lists: each addField or addFile appends a head (boundary
 * line and headers) and a content entry, null for a text field whose value already sits in its
 * head. getContentLength and writeTo walk the lists in the same order, so the reported total
 * matches the bytes written.
 */
package com.pingan.core.im.http.util;

import android.content.Context;

import com.pingan.core.im.http.HttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A multipart/form-data body of text fields and file parts, written with upload progress reported
 * to its request.
 */
public class MultipartEntity {

    private final HttpRequest request;
    /**
     * A new random boundary per entity; the Content-Type header must carry this same value.
     */
    private final String boundary = "----paim" + UUID.randomUUID().toString().replace("-", "");
    private final List<byte[]> heads = new ArrayList<>();
    private final List<InputStreamAt> contents = new ArrayList<>();
    private HttpURLConnection connection;

    public MultipartEntity(HttpRequest request, Context context) {
        this(request, context, false);
    }

    /** A paged body is one page of a file sent in several requests; its form is the same. */
    public MultipartEntity(HttpRequest request, Context context, boolean paged) {
        this.request = request;
    }

    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    public void setHttpUrlConnection(HttpURLConnection connection) {
        this.connection = connection;
    }

    public void addField(String name, String value) {
        heads.add(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
                + (value == null ? "" : value) + "\r\n").getBytes(StandardCharsets.UTF_8));
        contents.add(null);
    }

    public void addFile(String name, String mimeType, String fileName, InputStreamAt content) {
        heads.add(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\""
                + fileName + "\"\r\nContent-Type: " + mimeType + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        contents.add(content);
    }

    private byte[] tail() {
        return ("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
    }

    public long getContentLength() {
        long length = tail().length;
        for (int i = 0; i < heads.size(); i++) {
            // Each file part adds 2 for the CRLF after its content; e.g. a 60-byte field head plus
            // a 100-byte file head with 1000 bytes gives 60 + 100 + 1000 + 2 + the tail.
            length += heads.get(i).length + (contents.get(i) == null ? 0 : contents.get(i).length() + 2);
        }
        return length;
    }

    public void writeTo(OutputStream out) throws IOException {
        // File lengths are read here, before the data, so a file that changes size makes the
        // progress overshoot or fall short.
        long total = getContentLength();
        long done = 0;
        byte[] buffer = new byte[8192];
        for (int i = 0; i < heads.size(); i++) {
            out.write(heads.get(i));
            done += heads.get(i).length;
            InputStreamAt content = contents.get(i);
            if (content != null) {
                try (InputStream in = content.open()) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Progress is reported only while content is read; head bytes are counted
                        // but not reported until the next file chunk.
                        request.postUploadProgress(done, total);
                    }
                }
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
                done += 2;
                // Deletes a deleteAfterUse file, so such an entity can be written only once.
                content.close();
            }
        }
        out.write(tail());
        out.flush();
        // Reports completion even when the body has no file parts.
        request.postUploadProgress(total, total);
    }
}
