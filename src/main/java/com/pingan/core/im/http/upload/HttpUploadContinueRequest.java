package com.pingan.core.im.http.upload;

import com.pingan.core.im.http.HttpRequest;

/**
 * A request that goes on with an upload sent in pages: it carries the file and business type
 * that its upload token is asked for with.
 */
public abstract class HttpUploadContinueRequest extends HttpRequest {

    private final String mFileType;
    private final String mBizType;

    public HttpUploadContinueRequest(String url, String fileType, String bizType) {
        super(url, REQUEST_METHOD_POST);
        mFileType = fileType;
        mBizType = bizType;
    }

    public String getFileType() {
        return mFileType;
    }

    public String getBizType() {
        return mBizType;
    }
}
