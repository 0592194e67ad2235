package com.pingan.core.im.http.listener;

import com.pingan.core.im.http.HttpResponse;

/** Told when a request has finished, with its response. */
public interface HttpSimpleListener {
    void onHttpFinish(HttpResponse response);
}
