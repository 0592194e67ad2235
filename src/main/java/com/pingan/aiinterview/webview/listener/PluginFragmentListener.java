/*
 * Declares lifecycle callbacks for a plugin hosted in a fragment, plus boolean queries about
 * closing and showing loading.
 */
package com.pingan.aiinterview.webview.listener;

public interface PluginFragmentListener {

    void onActivityCreated();

    /**
     * 不同时机走的回调
     */
    void onPluginCreate();

    void onPluginResume();

    void onPluginStop();

    void onPluginPause();

    void onPluginDestory();

    boolean onCloseActivity();

    boolean isNeedShowLoading();
}
