/*
 * Stand-in for the object-storage (IOBS) SDK: runs uploads and downloads against the storage hosts
 * of the configuration's zone, over HTTP(S), each on a worker thread, reporting progress.
 * Protocol of the stand-in: POST /iobs/<bucket>/<key> with the token in Authorization stores an
 * object (?part=<n> stores one part of it, ?finish joins the parts); GET /download/<bucket>/<key>
 * fetches it.
 */
package com.pingan.iobs.http;

import com.pingan.iobs.NetworkResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class RequestManager {
    private static final RequestManager INSTANCE = new RequestManager();
    private static final int TIMEOUT = 30000;

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Future<?>> running = new ConcurrentHashMap<String, Future<?>>();

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    /** Uploads the file as bucket/key; returns the request's tag. */
    public String uploadFile(String bucket, String key, String filePath, String token, Configuration config,
            RequestListener listener) {
        return uploadFile(bucket, key, filePath, token, "", config, listener);
    }

    public String uploadFile(String bucket, final String key, final String filePath, String token, String params,
            Configuration config, RequestListener listener) {
        File file = new File(filePath);
        return upload(config, objectPath(bucket, key), token, params, file, null, key, listener);
    }

    /** Uploads one part (page) of an object, from the data or else from the file. */
    public String durativeUpload(String bucket, String key, String filePath, byte[] data, String token,
            String pageNo, String params, Configuration config, RequestListener listener) {
        String path = objectPath(bucket, key) + "?part=" + encode(pageNo);
        return upload(config, path, token, params, data == null ? new File(filePath) : null, data,
                key + "." + pageNo, listener);
    }

    /** Joins the uploaded parts of key into the object fileName, checking the size and MD5 digest. */
    public String finishUpload(String bucket, String key, String digest, String fileName, String token,
            String fileSize, String params, Configuration config, RequestListener listener) {
        String path = objectPath(bucket, key) + "?finish&name=" + encode(fileName) + "&size=" + encode(fileSize)
                + "&digest=" + encode(digest);
        return upload(config, path, token, params, null, new byte[0], key, listener);
    }

    /** Downloads /download/<partFile> into filePath + fileName. */
    public String downloadFile(final String partFile, final String filePath, final String fileName,
            final Configuration config, final RequestListener listener) {
        return submit(new Transfer(config, listener, fileName) {
            @Override
            String run(String base) throws IOException, HttpError {
                HttpURLConnection connection = open(base + "/download/" + partFile);
                int status = connection.getResponseCode();
                if (status != 200) {
                    throw new HttpError(status, read(connection.getErrorStream()));
                }
                long total = connection.getContentLengthLong();
                File target = new File(filePath + fileName);
                target.getParentFile().mkdirs();
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(target);
                try {
                    copy(in, out, total);
                } finally {
                    out.close();
                    in.close();
                }
                return target.getPath();
            }
        });
    }

    /** Stops the request with this tag; its listener hears onError("cancelled", null). */
    public void cancel(String tag) {
        Future<?> future = tag == null ? null : running.get(tag);
        if (future != null) {
            future.cancel(true);
        }
    }

    private String upload(Configuration config, final String path, final String token, final String params,
            final File file, final byte[] data, String recordKey, RequestListener listener) {
        return submit(new Transfer(config, listener, recordKey) {
            @Override
            String run(String base) throws IOException, HttpError {
                long total = file != null ? file.length() : data.length;
                HttpURLConnection connection = open(base + path);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(total);
                connection.setRequestProperty("Authorization", token == null ? "" : token);
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                if (params != null && !params.isEmpty()) {
                    connection.setRequestProperty("X-Iobs-Params", params);
                }
                InputStream in = file != null ? new FileInputStream(file) : new ByteArrayInputStream(data);
                try {
                    OutputStream out = connection.getOutputStream();
                    copy(in, out, total);
                    out.close();
                } finally {
                    in.close();
                }
                int status = connection.getResponseCode();
                if (status != 200) {
                    throw new HttpError(status, read(connection.getErrorStream()));
                }
                return new String(read(connection.getInputStream()), "UTF-8");
            }
        });
    }

    private String submit(final Transfer transfer) {
        final String tag = UUID.randomUUID().toString();
        synchronized (running) {
            running.put(tag, executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        transfer.execute();
                    } finally {
                        synchronized (running) {
                            running.remove(tag);
                        }
                    }
                }
            }));
        }
        return tag;
    }

    private static String objectPath(String bucket, String key) {
        return "/iobs/" + encode(bucket) + "/" + encode(key);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8").replace("+", "%20");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
        }
        return out.toByteArray();
    }

    private static class HttpError extends Exception {
        final NetworkResponse response;

        HttpError(int status, byte[] body) {
            super(new String(body));
            response = new NetworkResponse(status, body);
        }
    }

    /** One request, tried on each host of the zone until one answers. */
    private abstract static class Transfer {
        private final Configuration config;
        private final RequestListener listener;
        private final String recordKey;

        Transfer(Configuration config, RequestListener listener, String recordKey) {
            this.config = config;
            this.listener = listener;
            this.recordKey = recordKey;
        }

        abstract String run(String base) throws IOException, HttpError;

        void execute() {
            if (config.recorder != null) {
                config.recorder.set(recordKey, recordKey + " " + System.currentTimeMillis());
            }
            String result = null;
            IOException lastError = null;
            try {
                for (String host : config.zone.hosts) {
                    try {
                        result = run((config.useHttps ? "https://" : "http://") + host);
                        lastError = null;
                        break;
                    } catch (IOException e) {
                        lastError = e;
                        if (Thread.currentThread().isInterrupted()) {
                            break;
                        }
                    }
                }
            } catch (HttpError e) {
                finish();
                listener.onError(e.getMessage(), e.response);
                return;
            }
            finish();
            if (Thread.currentThread().isInterrupted()) {
                listener.onError("cancelled", null);
            } else if (result == null) {
                listener.onError(String.valueOf(lastError), null);
            } else {
                listener.onSuccess(200, result);
            }
        }

        private void finish() {
            if (config.recorder != null) {
                config.recorder.del(recordKey);
            }
        }

        HttpURLConnection open(String url) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            return connection;
        }

        void copy(InputStream in, OutputStream out, long total) throws IOException {
            byte[] buffer = new byte[16384];
            long done = 0;
            for (int n; (n = in.read(buffer)) > 0; ) {
                if (Thread.currentThread().isInterrupted()) {
                    throw new IOException("cancelled");
                }
                out.write(buffer, 0, n);
                done += n;
                listener.onProgress(total, done);
            }
        }
    }
}
