package com.pingan.core.im.http.upload;

import android.util.Base64;

/**
 * Helpers of the cloud (QiNiu) upload form.
 */
public class HttpUploadUtil {

    /** The cloud's upload host, used when the token names a cloud bucket. */
    public static String UP_HOST_URL = "http://up.qiniu.example";

    /** URL-safe Base64 without line breaks. */
    public static String urlsafeEncodeString(byte[] data) {
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
