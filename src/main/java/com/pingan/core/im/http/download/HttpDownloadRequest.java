package com.pingan.core.im.http.download;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.core.im.http.HttpRequest;
import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.listener.TokenCallback;
import com.pingan.core.im.http.upload.AuthPolicy;
import com.pingan.core.im.http.util.DownloadFileSaveUtil;
import com.pingan.core.im.http.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * Downloads a file: into the save folder under its own name, or into memory when there is no
 * folder. With a token callback, the file's key (the URL given) is turned into the download URL
 * that the token names. The local copy is remembered under the key, and a remembered copy that is
 * still there is used instead of downloading.
 */
public class HttpDownloadRequest extends HttpRequest {

    protected Context mContext;
    /** The key the local copy is remembered under: the URL the request was made with. */
    protected String mCacheXmlUrl;
    protected long mContentLength;

    private final String mSavePath;
    private final String mStyleName;
    private final TokenCallback mTokenCallback;

    public HttpDownloadRequest(Context context, String url, String savePath) {
        this(context, url, savePath, null, null);
    }

    public HttpDownloadRequest(Context context, String url, String savePath, TokenCallback tokenCallback) {
        this(context, url, savePath, null, tokenCallback);
    }

    public HttpDownloadRequest(Context context, String ajaxUrl, String savePath, String style, TokenCallback tokenCallback) {
        super(ajaxUrl, REQUEST_METHOD_GET);
        mContext = context;
        mCacheXmlUrl = ajaxUrl;
        mSavePath = savePath;
        mStyleName = style;
        mTokenCallback = tokenCallback;
    }

    /** The file's name: the last part of the URL the request was made with. */
    public String getFileName() {
        return FileUtil.getFileName(mCacheXmlUrl);
    }

    public String getSavePath() {
        return mSavePath;
    }

    public String getStyleName() {
        return mStyleName == null ? "" : mStyleName;
    }

    public HashMap<String, String> getToken() {
        return mTokenCallback != null ? mTokenCallback.getToken(this) : AuthPolicy.getDefaultToken();
    }

    @Override
    public int getFirstLevel() {
        return mFirstLevel;
    }

    /** With a token callback the URL given is the file's key, turned into a URL before sending. */
    @Override
    public boolean isComplete() {
        return mTokenCallback != null ? !TextUtils.isEmpty(mCacheXmlUrl) : super.isComplete();
    }

    @Override
    public Object getParamData() {
        return null;
    }

    @Override
    public int getRequestType() {
        return REQUEST_TYPE_DOWNLOAD;
    }

    @Override
    public long getConnectTimeout() {
        return 30000L;
    }

    @Override
    public long getReadTimeout() {
        return 60000L;
    }

    @Override
    public void onPreExecute(HttpURLConnection conn) throws Exception {
    }

    @Override
    public HttpResponse onPreExecute() throws Exception {
        String cached = DownloadFileSaveUtil.getUsableCachePath(mContext, mCacheXmlUrl);
        if (cached != null) {
            return new HttpDownloadResponse(HttpURLConnection.HTTP_OK, this, cached);
        }
        if (mTokenCallback != null) {
            HashMap<String, String> token = getToken();
            if (token == null || TextUtils.isEmpty(token.get(TokenCallback.KEY_TOKEN))) {
                throw new Exception("no download token for " + mCacheXmlUrl);
            }
            setUrl(token.get(TokenCallback.KEY_TOKEN));
        }
        return null;
    }

    @Override
    public HttpResponse onDoingExecute(HttpURLConnection conn) throws Exception {
        mContentLength = conn.getContentLength();
        String extension = FileUtil.getExtensionName(getFileName());
        InputStream in = conn.getInputStream();
        try {
            if (TextUtils.isEmpty(mSavePath)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copy(in, out);
                return executeContent(out.toByteArray(), extension, mContentLength);
            }
            File file = FileUtil.newFileWithPath(mSavePath + File.separator + getFileName());
            try (OutputStream out = new FileOutputStream(file)) {
                copy(in, out);
            }
            return executeContent(file.getPath(), extension, mContentLength);
        } finally {
            in.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }

    /** The response for content read into memory. */
    public HttpResponse executeContent(byte[] data, String extension, long contentLength) {
        return new HttpDownloadResponse(HttpURLConnection.HTTP_OK, this);
    }

    /** The response for content saved to the file; the file is remembered under the key. */
    protected HttpResponse executeContent(String filePath, String extension, long contentLength) {
        DownloadFileSaveUtil.saveFile(mContext, mCacheXmlUrl, new DownloadFileSaveUtil.DownloadFileSave(filePath));
        return new HttpDownloadResponse(HttpURLConnection.HTTP_OK, this, filePath);
    }

    @Override
    public HttpResponse createErrorResponse(int state, HttpRequest request) {
        return new HttpDownloadResponse(state, request);
    }

    @Override
    public void onPostExecute(boolean isSuccess) {
    }
}
