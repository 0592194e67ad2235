/*
 * Stand-in for the object-storage (IOBS) SDK: the storage server's answer to a failed request.
 */
package com.pingan.iobs;

public class NetworkResponse {
    public final int statusCode;
    public final byte[] data;

    public NetworkResponse(int statusCode, byte[] data) {
        this.statusCode = statusCode;
        this.data = data;
    }

    @Override
    public String toString() {
        return "NetworkResponse{" + statusCode + ", " + new String(data) + "}";
    }
}
