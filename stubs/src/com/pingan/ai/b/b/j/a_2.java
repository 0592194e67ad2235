/*
 * Stand-in for the POST request of the face SDK's bundled HTTP client (obfuscated OkGo, which no
 * registry serves), sent with okhttp3. The obfuscated names are kept.
 */
package com.pingan.ai.b.b.j;

import com.pingan.ai.b.b.c.c;
import com.pingan.ai.b.b.i.d;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public final class a_2 {
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");

    private final String url;
    private final OkHttpClient client;
    private Object tag;
    private JSONObject json;

    public a_2(String url, OkHttpClient client) {
        this.url = url;
        this.client = client;
    }

    /** Tags the request. */
    public a_2 c(Object tag) {
        this.tag = tag;
        return this;
    }

    /** Sends json as the body. */
    public a_2 a(JSONObject json) {
        this.json = json;
        return this;
    }

    /**
     * Sends the request with the client's common headers, on the calling thread, and hands the
     * answer to callback: a for a 2xx answer, b for another status, a bad URL or no answer.
     */
    public void a(c callback) {
        d<String> response = new d<>();
        try {
            Request.Builder request = new Request.Builder().url(url).tag(tag).post(RequestBody.create(JSON, json.toString()));
            com.pingan.ai.b.b.i.a headers = com.pingan.ai.b.b.a_2.h().aT;
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.cf.entrySet()) {
                    request.header(header.getKey(), header.getValue());
                }
            }
            try (Response raw = client.newCall(request.build()).execute()) {
                response.cE = new d.RawResponse(raw.code());
                response.cB = raw.body().string();
            }
        } catch (IOException | IllegalArgumentException e) {
            // No answer: cE stays null.
        }
        if (response.cE != null && response.cE.iu >= 200 && response.cE.iu < 300) {
            callback.a(response);
        } else {
            callback.b(response);
        }
    }
}
