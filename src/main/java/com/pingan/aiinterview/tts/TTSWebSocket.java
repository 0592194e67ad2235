/*
 * WebSocket client for one TTS session. Each binary frame from the server is played on the
 * AudioTrack given by TTSApi and written to a PCM file on external storage. The last ten bytes of
 * each frame are then checked for an end marker; finding it closes the socket and releases the
 * track. Opening maps to onStartTranslate, closing to onTranslateEnd and errors to
 * onTranslateError on the TtsCallback. TTSApi sets isConnected after its blocking connect; close
 * and error clear it.
 */
package com.pingan.aiinterview.tts;

import android.media.AudioTrack;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class TTSWebSocket extends WebSocketClient {

    private int frequence = 16000;
    private int channelInConfig = 4;
    private int audioEncoding = 2;
    private int bufferSize = AudioTrack.getMinBufferSize(frequence, channelInConfig, audioEncoding);

    private AudioTrack mTrack;
    private boolean isConnected = false;
    /**
     * Starts false per instance, so each new socket overwrites the PCM file on its first frame.
     */
    private boolean isAppend = false;

    private TtsCallback mCallback;

    public TTSWebSocket(AudioTrack track, URI serverUri){
        super(serverUri);
        mTrack = track;
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Log.d("TTS_trace", "websocket-onOpen");
        if (mCallback != null){
            mCallback.onStartTranslate();
        }
    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public synchronized void onMessage(final ByteBuffer bytes) {
        Log.d("TTS_trace", "websocket-onMessage-bytes:" + bytes+" Thread:"+ Thread.currentThread()
                .getName());
        if (bytes != null && !bytes.equals("")) {
            // trackPlay writes the whole backing array from index 0, so buffer position does not
            // affect playback. writeFile then consumes the buffer's remaining bytes, and the
            // array() call below ignores that moved position.
            trackPlay(mTrack, bytes);

            //保存一份PCM文件
            try {
                // The first frame of this socket replaces the file and each later frame is added
                // to it, so the file holds this session's speech.
                writeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PASpeechAPI/temp_tts" +
                        ".pcm", bytes);
            } catch (IOException e) {
                e.printStackTrace();
            }
            byte[] byteArray = bytes.array();
            String endSession = null;
            if (byteArray != null && byteArray.length >= 10) {
                Log.d("TTS_trace", "byteArray.length:" + byteArray.length + " byteArray:" + byteArray.length);
                // Only frames of at least ten bytes are checked. For example, a frame whose last
                // ten bytes are the ASCII text EndSession decodes to "EndSession" and ends the
                // session.
                byte[] temp = Arrays.copyOfRange(byteArray, byteArray.length - 10, byteArray.length);
                try {
                    endSession = new String(temp, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            Log.d("TTS_trace", "endSession:" + endSession);
            if (!TextUtils.isEmpty(endSession) && "EndSession".contains(endSession)) {
                // After release, mTrack is null, so any later frame is not played and a later
                // release() does nothing; onClose clears isConnected, so TTSApi reconnects next
                // time.
                close();
                if (mTrack != null) {
                    mTrack.release();
                }
                mTrack = null;
            }
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        // Clearing the flag here makes TTSApi's next Text2Speech rebuild the connection.
        isConnected = false;
        Log.d("TTS_trace", "websocket-onClose-reason:" + reason +" code:" +code+" remote:"+remote);
        if (mCallback != null){
            mCallback.onTranslateEnd();
        }
    }

    @Override
    public void onError(Exception ex) {
        isConnected = false;
        Log.d("TTS_trace", "websocket-onError-Exception" + Log.getStackTraceString(ex));
        if (mCallback != null){
            mCallback.onTranslateError("websocket-onError-Exception");
        }
    }



    /**
     * 以字节形式写入数据到文件
     *
     * @param outputFilePath 目标文件
     * @param data           写入的数据
     */
    public void writeFile(String outputFilePath, ByteBuffer data) throws IOException {
        File outputFile = new File(outputFilePath);
        if (!outputFile.exists()) {
            if (!outputFile.getParentFile().exists()) {
                outputFile.getParentFile().mkdirs();
            }
            outputFile.createNewFile();
        }

        FileChannel fout = null;
        try {
            // isAppend is set before the write, so every later frame of this socket appends even
            // if this write fails. A FileNotFoundException is only printed, but an IOException
            // from write or close reaches onMessage, which prints it.
            fout = new FileOutputStream(outputFile, isAppend).getChannel();
            isAppend = true;
            fout.write(data);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fout != null) {
                    fout.close();
                }
            } catch (IOException e) {
                throw e;
            }
        }
    }

    private void trackPlay(AudioTrack track, ByteBuffer dataByte) {

        if (track != null) {
            // play() is called on every frame. In stream mode write blocks until the bytes are
            // queued, and onMessage is synchronized, so frames play in arrival order.
            track.play();
            try {
                track.write(dataByte.array(), 0, dataByte.array().length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean isConnect) {
        isConnected = isConnect;
    }

    public TtsCallback getCallback() {
        return mCallback;
    }

    public void setCallback(TtsCallback mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * Synchronized with onMessage, so TTSApi cannot release the track while a frame is being
     * played or checked.
     */
    public synchronized void release(){
        if (mTrack != null) {
            mTrack.release();
            mTrack = null;
        }

    }
}
