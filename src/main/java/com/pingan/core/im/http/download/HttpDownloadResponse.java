/*
 * Holds a download's state code and, when a file was saved or a kept copy was found, its local
 * path. createSameResponse copies both onto another request, so one result can answer that request
 * too.
 */
package com.pingan.core.im.http.download;

import com.pingan.core.im.http.HttpRequest;
import com.pingan.core.im.http.HttpResponse;

/** The result of a download: the local path of the file. */
public class HttpDownloadResponse extends HttpResponse {

    private String mFilePath;

    /**
     * Used for error states and for content read into memory, so the path stays null.
     */
    public HttpDownloadResponse(int stateCode, HttpRequest request) {
        super(stateCode, request);
    }

    public HttpDownloadResponse(int stateCode, HttpRequest request, String filePath) {
        super(stateCode, request);
        mFilePath = filePath;
    }

    public String getFilePath() {
        return mFilePath;
    }

    @Override
    public HttpResponse createSameResponse(HttpRequest request) {
        return new HttpDownloadResponse(getStateCode(), request, mFilePath);
    }

    @Override
    public String toString() {
        return "mStateCode:" + getStateCode() + "  filePath:" + mFilePath;
    }
}
