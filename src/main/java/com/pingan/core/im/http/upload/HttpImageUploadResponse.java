/*
 * Builds a picture upload result from the server JSON, using its key as the file name and as the
 * download URL base, plus its hash, the size and the small local image path.
 */
package com.pingan.core.im.http.upload;

import android.text.TextUtils;

import com.pingan.core.im.http.HttpRequest;

import org.json.JSONObject;

public class HttpImageUploadResponse extends HttpUploadResponse {

    protected HttpImageUploadResponse(int resultCode, HttpRequest request, String smallImagePath, JSONObject json, String hostUrl,int width,int height) {
        super(resultCode, request);
        String key = json.optString("key");
        mFileName = key;
        // With hostUrl H and key K the URL is H/userplatforms/rest/file/download?key=K. Without a
        // host, the bare key is used.
        if(!TextUtils.isEmpty(hostUrl)){
            mDownloadUrl = hostUrl + "/userplatforms/rest/file/download?key="+key;
        }else{
            mDownloadUrl = key;
        }
        mImageLocalPath = smallImagePath;
        mHash = json.optString("hash");
        mImageWidth = width;
        mImageHeight = height;
    }
}
