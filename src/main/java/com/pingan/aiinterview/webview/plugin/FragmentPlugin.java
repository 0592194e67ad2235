/*
 * Supplies a default for every web client, common and fragment callback, so a concrete plugin
 * overrides only the ones it needs and inherits BasePlugin's bridge helpers. Each void callback
 * does nothing. Each boolean callback returns false, except isNeedShowLoading, which returns true.
 * shouldOverrideUrlLoading returns 0, and both shouldInterceptRequest overloads return null.
 */
package com.pingan.aiinterview.webview.plugin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;

import com.pingan.aiinterview.webview.listener.PluginCommonListener;
import com.pingan.aiinterview.webview.listener.PluginFragmentListener;
import com.pingan.aiinterview.webview.listener.PluginWebClientListener;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

public class FragmentPlugin extends BasePlugin implements PluginWebClientListener, PluginCommonListener,
        PluginFragmentListener {

    /**
     * 页面开始加载
     *
     * @param webView
     * @param url
     * @param facIcon
     */
    @Override
    public void onPageStarted(WebView webView, String url, Bitmap facIcon) {

    }

    /**
     * 处理message消息
     *
     * @param msg
     * @return
     */
    @Override
    public boolean handleMessage(Message msg) {

        // Returns false unless a subclass overrides it to act on the message.
        return false;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {

    }


    @Override
    public int shouldOverrideUrlLoading(WebView view, String url) {

        // Returns 0 by default; what other codes mean is up to the caller of this interface.
        return 0;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

        // A null result means no substitute response is offered for this URL.
        return null;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {

        // Same default as the URL overload: no substitute response.
        return null;
    }

    /**
     * 页面加载进度的回调
     *
     * @param newProgress
     */
    @Override
    public void onProgressChanged(int newProgress) {

    }

    /**
     * Fragment::onCreate
     */
    @Override
    public void onPluginCreate() {
    }

    @Override
    public void onPluginResume() {

    }

    @Override
    public void onPluginStop() {

    }

    @Override
    public void onPluginPause() {

    }

    @Override
    public void onPluginDestory() {

    }

    @Override
    public void onActivityCreated() {
    }

    @Override
    public boolean onBackPressed() {

        // Returns false by default; a subclass can return true when it acts on the back press.
        return false;
    }

    @Override
    public boolean onCloseActivity() {

        // Returns false unless a subclass overrides it.
        return false;
    }

    /**
     * 默认显示加载框
     *
     * @return
     */
    @Override
    public boolean isNeedShowLoading() {
        return true;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for every request code unless a subclass overrides it.
        return false;
    }
}
