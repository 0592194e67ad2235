/*
 * Builds a multipart/form-data POST body in memory. getFormFields merges form fields from three
 * overridable sources. getBody writes each field as a text part, then the file as a binary part,
 * then the closing boundary, all split by mBoundary, which getBodyContentType also announces. The
 * response is decoded as a string, noting whether the server kept the connection alive, and is
 * handed to the listener unless cancelListener has cleared it.
 */
package com.pingan.mo.volley.volley.toolbox;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 文件上传请求：multipart/form-data，表单字段加一个文件
 */
public class FileUploadMultipartRequest extends Request<String> {

    private static final String CRLF = "\r\n";

    private Response.Listener<String> mListener;

    private final String mFilePartName;

    private final File mFile;

    private final Map<String, String> mParams;

    /**
     * Random for each request so the separator is unlikely to occur inside the file bytes; the
     * header and the body must use this same value.
     */
    private final String mBoundary = "----" + UUID.randomUUID().toString().replace("-", "");

    /**
     * 是否短连接状态
     */
    private boolean isSlink;

    public FileUploadMultipartRequest(String url, Response.ErrorListener errorListener,
                                      Response.Listener<String> listener, String filePartName, File file,
                                      Map<String, String> params) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mFilePartName = filePartName;
        mFile = file;
        mParams = params;
    }

    /**
     * Meaningful only after parseNetworkResponse has run; false before that.
     */
    public boolean isSlink() {
        return isSlink;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mParams;
    }

    /**
     * JSON形式的表单字段，默认没有
     */
    protected JSONObject getJSONParams() throws AuthFailureError {
        return null;
    }

    /**
     * 表单编码字符串（a=1&b=2）形式的表单字段，默认没有
     */
    protected String getStringParams() throws AuthFailureError {
        return null;
    }

    /**
     * 表单字段依次取自getParams、getJSONParams、getStringParams
     */
    private Map<String, String> getFormFields() throws AuthFailureError {
        // Insertion order is kept, and a key from a later source overwrites the same key from an
        // earlier one.
        Map<String, String> fields = new LinkedHashMap<String, String>();
        Map<String, String> params = getParams();
        if (params != null) {
            fields.putAll(params);
        }
        JSONObject json = getJSONParams();
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // A JSON null value becomes the text "null".
                fields.put(key, json.opt(key).toString());
            }
        }
        String form = getStringParams();
        if (!TextUtils.isEmpty(form)) {
            // The "?" prefix lets Uri parse the form text as a query, so "a=1&b=2" yields fields a
            // and b; only the first value of a repeated key is kept.
            Uri uri = Uri.parse("?" + form);
            for (String key : uri.getQueryParameterNames()) {
                fields.put(key, uri.getQueryParameter(key));
            }
        }
        return fields;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Each field part is a boundary line, a disposition line with the name, a text content
            // type in the params encoding, a blank line, then the value (null written as empty)
            // and a CRLF.
            for (Map.Entry<String, String> field : getFormFields().entrySet()) {
                write(out, "--" + mBoundary + CRLF
                        + "Content-Disposition: form-data; name=\"" + field.getKey() + "\"" + CRLF
                        + "Content-Type: text/plain; charset=" + getParamsEncoding() + CRLF + CRLF
                        + (field.getValue() == null ? "" : field.getValue()) + CRLF);
            }
            // Without a file, the body holds only the field parts and the closing boundary.
            if (mFile != null) {
                write(out, "--" + mBoundary + CRLF
                        + "Content-Disposition: form-data; name=\"" + mFilePartName + "\"; filename=\""
                        + mFile.getName() + "\"" + CRLF
                        + "Content-Type: application/octet-stream" + CRLF + CRLF);
                // The whole file is copied into memory, so the body size is bounded by available
                // heap.
                InputStream in = new FileInputStream(mFile);
                try {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                write(out, CRLF);
            }
            // The final boundary has two trailing dashes, which mark the end of the body.
            write(out, "--" + mBoundary + "--" + CRLF);
        } catch (IOException e) {
            // A read failure is reported as AuthFailureError, the only checked exception getBody
            // may throw.
            throw new AuthFailureError("read file error: " + e.getMessage());
        }
        return out.toByteArray();
    }

    private void write(ByteArrayOutputStream out, String text) throws UnsupportedEncodingException {
        byte[] bytes = text.getBytes(getParamsEncoding());
        out.write(bytes, 0, bytes.length);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // The charset comes from the Content-Type header, or UTF-8 when it names none; an
            // unknown charset falls back to the platform default.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        // Short link when the headers are missing or Connection is anything but Keep-Alive,
        // compared ignoring case.
        isSlink = response.headers == null || !"Keep-Alive".equalsIgnoreCase(response.headers.get("Connection"));
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    public void cancelListener() {
        // Clears the listener so deliverResponse drops any late response.
        onFinish();
        this.mListener = null;
    }
}
