/*
 * Singleton that speaks text by sending it over a TTSWebSocket to a fixed TTS endpoint; the socket
 * plays the returned PCM through an AudioTrack made here. Text2Speech connects lazily. When no
 * connected socket exists, it releases the old track, closes the old socket, then builds a new
 * track and socket before sending. One callback is kept for all requests until a new one is passed
 * or stopSpeech clears it. Text2Speech and stopSpeech are synchronized, so a reconnect and a stop
 * never run at the same time.
 */
package com.pingan.aiinterview.tts;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pingan.core.im.http.HttpHelper;

import java.net.URI;

import javax.net.ssl.SSLSocketFactory;

public class TTSApi {

    /**
     * 16000 Hz mono 16-bit PCM: 4 is AudioFormat.CHANNEL_OUT_MONO and 2 is
     * AudioFormat.ENCODING_PCM_16BIT.
     */
    private int frequence = 16000;
    private int channelInConfig = 4;
    private int audioEncoding = 2;
    private int bufferSize = -1;
    private AudioTrack track = null;
    private final String URL_PATH = "wss://tts.example:10422/ISPS-CORE-SERVERMANAGE/ttssocket/";
    /**
     * The query string is appended straight to the path; the token comes from the system property
     * tts.token, read when the singleton is built.
     */
    private final String POST_PARAM = "token=" + System.getProperty("tts.token", "YOUR_TTS_TOKEN") + "&sceneId=AIInterview01&extendParam=vid=65600,spd=0&selfParam=endFlag=true";

    private TTSWebSocket mWebSocketClient;

    private static TTSApi instance;

    private TtsCallback mCallback;

    public static TTSApi getInstance(){
        synchronized (TTSApi.class){
            if (instance == null){
                instance = new TTSApi();
            }
        }
        return instance;
    }

    private void connectWebsocket(TtsCallback callback) {
        if (callback != null) {
            mCallback = callback;
        }
        // Each connect builds a fresh track with the minimum buffer size, and the new socket owns
        // it from then on.
        bufferSize = AudioTrack.getMinBufferSize(frequence, channelInConfig, audioEncoding);
        track = new AudioTrack(AudioManager.STREAM_MUSIC, frequence, channelInConfig, audioEncoding,
                bufferSize, AudioTrack.MODE_STREAM);
        URI wss_uri = URI.create(URL_PATH + POST_PARAM);

        mWebSocketClient = new TTSWebSocket(track, wss_uri);
        mWebSocketClient.setCallback(mCallback);
        try {

            trustSSL(mWebSocketClient);
            // connectBlocking waits for the handshake and returns whether it opened; that result
            // becomes the socket's connected flag, which onClose and onError clear later.
            mWebSocketClient.setConnected(mWebSocketClient.connectBlocking());
        } catch (Exception e) {
            // The error is reported here only when no callback came with this call. When
            // Text2Speech passes one, its "socket create fail" branch reports instead, so the
            // error is not reported twice.
            if (callback == null && mCallback != null) {
                mCallback.onTranslateError("connectWebsocket Exception");
            }
            Log.d("TTS_trace", "connectWebsocket Exception:" + Log.getStackTraceString(e));
        }

    }

    // 信任连接
    private static void trustSSL(TTSWebSocket appClient) {
        try {
            SSLSocketFactory trustFactoty = HttpHelper.getSSLSocketFactory();
            // Gives the socket one made by HttpHelper's SSL factory, so the wss handshake uses
            // that factory's settings; any failure is only printed.
            appClient.setSocket(trustFactoty.createSocket());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void Text2Speech(String text) {
        Text2Speech(text, null);
    }

    public synchronized void Text2Speech(String text, TtsCallback callback) {
        if (callback != null) {
            mCallback = callback;
        }
        Log.i("TTS_trace", "Text2Speech:" + text);
        // A missing socket, or one that closed or failed, means a full rebuild before sending.
        if (mWebSocketClient == null || !mWebSocketClient.isConnected()) {
            if (track != null) {
                track.release();
                track = null;
            }
            disconnectWebsocket();
            connectWebsocket(callback);
        }
        if (mWebSocketClient != null && mWebSocketClient.isConnected()) {
            mWebSocketClient.send(text);
            // Setting the callback again after sending lets a callback passed with this call
            // replace the one an already-connected socket had.
            mWebSocketClient.setCallback(mCallback);

        } else {
            if (callback != null) {
                callback.onTranslateError("socket create fail");
            }
        }
    }


    public synchronized void stopSpeech() {
        if (track!= null){
            track.release();
            track = null;
        }
        // With the shared callback cleared, later requests that pass no callback report to nobody
        // until one is given.
        mCallback = null;
        disconnectWebsocket();
    }


    // 关闭连接
    private void disconnectWebsocket() {
        // The socket reference is dropped after closing and releasing its track, so the next
        // Text2Speech builds a new connection.
        if (mWebSocketClient != null) {
            mWebSocketClient.close();
            mWebSocketClient.setCallback(null);
            mWebSocketClient.release();
            mWebSocketClient = null;
        }
    }




    private static final int CONNECT_WEBSOCKET = 1001;
    private static final int DISCONNECT_WEBSOCKET = 1002;
    private static final int MESSAGE_WEBSOCKET = 1003;
    private static final int ERROR_WEBSOCKET = 1004;

    private Handler mSendMessageHandler;
    private HandlerThread sendMessageThread;

    private TTSApi() {
    }

    private void init(){
        sendMessageThread = new HandlerThread("send");
        sendMessageThread.start();
        Looper looper = sendMessageThread.getLooper();
        mSendMessageHandler = new SendHandler(looper);
    }

    private static class SendHandler extends Handler {

        SendHandler(Looper looper){
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case CONNECT_WEBSOCKET:
                    break;
                case DISCONNECT_WEBSOCKET:
                    break;
                case MESSAGE_WEBSOCKET:
                    break;
                case ERROR_WEBSOCKET:
                    break;
            }

        }
    }
}
