package com.pingan.core.im.http.listener;

import com.pingan.core.im.http.HttpRequest;

/** Also told when a request starts. */
public interface HttpListener extends HttpSimpleListener {
    void onHttpBegin(HttpRequest request);
}
