/*
 * Declares basic web-to-native calls: a session callback, event reporting, and showing or hiding
 * loading.
 */
package com.pingan.aiinterview.webview.business.webinterface;

public interface BaseInterface {

    void getPasession(String callback);

    void sendTalkingData(String eventId, String eventParam);

    public void showLoading();

    public void hideLoading();
}
