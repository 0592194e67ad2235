package com.pingan.core.im.http.upload;

import android.net.Uri;

import java.util.HashMap;

/**
 * Upload authorization of the cloud bucket.
 */
public class AuthPolicy {

    /** The bucket of a cloud host: its first name label ("b" for http://b.qiniudn.com). */
    public static String getBucketName(String etc) {
        String host = Uri.parse(etc).getHost();
        if (host == null) {
            host = etc;
        }
        int dot = host.indexOf('.');
        return dot > 0 ? host.substring(0, dot) : host;
    }

    /** The token of a request made without a token callback: none, so nothing is authorized. */
    public static HashMap<String, String> getDefaultToken() {
        return new HashMap<>();
    }
}
