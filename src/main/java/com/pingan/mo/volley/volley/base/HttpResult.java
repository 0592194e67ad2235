/*
 * Result callback: onSuccess is required, and the two-argument onError stores errStr on a non-null
 * error, then calls the single-argument onError, which does nothing unless overridden.
 */
package com.pingan.mo.volley.volley.base;

/**
 * 请求结果回调
 */
public abstract class HttpResult<T> {
    public abstract void onSuccess(T result);

    public void onError(HttpError httpError) {
    }

    public void onError(HttpError httpError, String errStr) {
        if (httpError != null) {
            httpError.setMessage(errStr);
        }

        onError(httpError);
    }
}
