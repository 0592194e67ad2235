/*
 * Runs HTTP requests either on a shared pool of four threads or on the caller's thread. An
 * incomplete request is failed at once through postHttpError on both paths. For asynchronous
 * sends, the RUNNING list holds the requests in flight. A new request that a running one reports
 * as a repeat is attached to that one with addSameRequest and is never executed itself.
 */
package com.pingan.core.im.http;

import android.content.Context;

import com.pingan.core.im.http.listener.HttpFilterListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs HTTP requests: asynchronously on a worker pool, or on the caller's thread. A request that
 * repeats one still running waits for that one's response instead of going out again.
 */
public class HttpConnector {

    private static final ExecutorService WORKERS = Executors.newFixedThreadPool(4);

    /**
     * Guarded by its own monitor. Requests stay in it from submission until excuteHttp returns or
     * throws.
     */
    private static final List<HttpRequest> RUNNING = new ArrayList<>();

    private static HttpFilterListener sHttpFilterListener;

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void setHttpFilterListener(HttpFilterListener listener) {
        sHttpFilterListener = listener;
    }

    public static HttpFilterListener getHttpFilterListener() {
        return sHttpFilterListener;
    }

    public static void sendHttpRequest(final HttpRequest request) {
        if (!request.isComplete()) {
            request.postHttpError();
            return;
        }
        // The search and the add happen under one lock, so two identical requests sent at the same
        // time cannot both start.
        synchronized (RUNNING) {
            for (HttpRequest running : RUNNING) {
                if (running.isRepeatRequest(request)) {
                    running.addSameRequest(request);
                    return;
                }
            }
            RUNNING.add(request);
        }
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpCore.excuteHttp(request);
                } finally {
                    synchronized (RUNNING) {
                        // Removing the request in finally frees its slot even when excuteHttp
                        // throws, so later repeats are not attached to a dead request.
                        RUNNING.remove(request);
                    }
                }
            }
        });
    }

    /**
     * The synchronous path skips RUNNING, so it neither waits for nor shares responses with
     * asynchronous repeats.
     */
    public static HttpResponse sendSynHttpRequest(HttpRequest request) {
        if (!request.isComplete()) {
            return request.postHttpError();
        }
        return HttpCore.excuteHttp(request);
    }
}
