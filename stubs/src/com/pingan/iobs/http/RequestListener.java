/*
 * Stand-in for the object-storage (IOBS) SDK: the outcome of an upload or download, called on the
 * request's worker thread.
 */
package com.pingan.iobs.http;

import com.pingan.iobs.NetworkResponse;

public interface RequestListener {
    /** The server's status and body (an upload: JSON with the object's "key"; a download: the saved path). */
    void onSuccess(int statusCode, String response);

    /** Bytes sent or received so far of the total. */
    void onProgress(double total, double current);

    /** The failure; the response is null when no server answered. */
    void onError(String message, NetworkResponse networkResponse);
}
