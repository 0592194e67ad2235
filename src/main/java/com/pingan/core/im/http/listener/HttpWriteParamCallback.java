package com.pingan.core.im.http.listener;

import java.net.HttpURLConnection;

/** A request body that writes itself to the connection. */
public interface HttpWriteParamCallback {
    void writeParam(HttpURLConnection connection) throws Exception;
}
