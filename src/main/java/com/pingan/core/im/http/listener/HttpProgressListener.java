package com.pingan.core.im.http.listener;

import com.pingan.core.im.http.HttpRequest;

/** Also told how far an upload has got: percent, bytes sent and bytes in all. */
public interface HttpProgressListener extends HttpListener {
    void onProgress(HttpRequest request, float percent, long doneLength, long sumLength);
}
