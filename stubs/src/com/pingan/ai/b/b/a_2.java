/*
 * Stand-in for the entry point of the face SDK's bundled HTTP client, an obfuscated copy of the
 * OkGo library, which no registry serves: common headers and POST requests, carried by okhttp3.
 * The obfuscated names are kept.
 */
package com.pingan.ai.b.b;

import okhttp3.OkHttpClient;

public final class a_2 {
    private static final a_2 INSTANCE = new a_2();

    /** Headers sent with every request, null until set. */
    public com.pingan.ai.b.b.i.a aT;

    final OkHttpClient client = new OkHttpClient();

    public static a_2 h() {
        return INSTANCE;
    }

    /** A POST request to url. */
    public static com.pingan.ai.b.b.j.a_2 e(String url) {
        return new com.pingan.ai.b.b.j.a_2(url, INSTANCE.client);
    }
}
