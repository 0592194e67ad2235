package com.pingan.core.im.http.listener;

import com.pingan.core.im.http.HttpRequest;
import com.pingan.core.im.http.HttpResponse;

/** Sees every request of the engine: its start, its end, and whether it is to be sent again. */
public interface HttpFilterListener {
    void onBeginFilter(HttpRequest request);

    void onFinishFilter(HttpRequest request);

    /** True to send the request once more after this response. */
    boolean onRepeatFilter(HttpRequest request, HttpResponse response);
}
