/*
 * Answers a file download from a local copy when one is already recorded under this request's
 * cache key, so no network read is needed. Otherwise it replaces the request URL with the token
 * callback's "Token" entry and returns null instead of a response.
 */
package com.pingan.core.im.http.download;

import android.content.Context;

import com.pingan.core.im.http.HttpResponse;
import com.pingan.core.im.http.listener.TokenCallback;
import com.pingan.core.im.http.util.DownloadFileSaveUtil;
import com.pingan.core.im.http.util.Tools;
import com.pingan.core.im.log.PALog;

import java.net.HttpURLConnection;

public class HttpFileDownloadRequest extends HttpDownloadRequest{
    private static final String TAG = HttpFileDownloadRequest.class.getSimpleName();

    public HttpFileDownloadRequest(Context context, String url, String folderPath, TokenCallback tokenCallback) {
        super(context, url, folderPath, tokenCallback);
    }

    @Override
    public HttpResponse onPreExecute() throws Exception {
        HttpDownloadResponse httpResponse = null;
        // The lookup uses mCacheXmlUrl from the parent class, and null means no usable local file
        // was found.
        String usableCachePath = DownloadFileSaveUtil.getUsableCachePath(mContext, mCacheXmlUrl);
        if(usableCachePath != null) {
            // 说明之前已经下载了该文件,不再重新下载
            PALog.i(TAG,"httpFrame  " + getClass().getSimpleName() + "  threadName:" + Thread.currentThread().getName() + " 已经找到本地路径的文件无需下载",
                    PALog.FILE_NAME_DEFAULT, Tools.getHttpFileLogName(this));
            // Reports HTTP 200 with the cached path in place of downloaded data.
            httpResponse = new HttpDownloadResponse(HttpURLConnection.HTTP_OK, this, usableCachePath);
        } else {
            //说明本地没有下载数据，去获取token
            setUrl(getToken().get(TokenCallback.KEY_TOKEN));
        }
        return httpResponse;
    }
}
