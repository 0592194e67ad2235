/*
 * Receives TTSWebSocket events: connection opened, connection closed, and errors with a short
 * message.
 */
package com.pingan.aiinterview.tts;

public interface TtsCallback {

    void onStartTranslate();

    void onTranslateEnd();

    void onTranslateError(String errorMsg);
}
