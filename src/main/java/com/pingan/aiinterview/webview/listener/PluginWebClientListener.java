/*
 * Declares the callbacks a plugin receives from a Tencent X5 WebView: page start and finish, URL
 * override, request interception and load progress.
 */
package com.pingan.aiinterview.webview.listener;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

public interface PluginWebClientListener {

    void onPageStarted(WebView webView, String url, Bitmap facIcon);

    void onPageFinished(WebView webView, String url);

    /**
     * Returns an int rather than a boolean, so callers can distinguish more than two outcomes.
     */
    int shouldOverrideUrlLoading(WebView view, String url);

    /**
     * The two overloads let an implementer intercept either by the plain URL string or by the full
     * request object.
     */
    WebResourceResponse shouldInterceptRequest(WebView view, String url);

    WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request);

    void onProgressChanged(int newProgress);
}
