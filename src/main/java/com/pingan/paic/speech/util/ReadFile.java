/*
 * Streams a file to a ReadFileListener in chunks of up to 3200 bytes, pausing 100 ms after each,
 * until end of file or cancel. An empty or missing path and any exception are reported through
 * onError. onFinish follows every run, including after cancel or error. With no listener set, the
 * file is still read but nothing is delivered.
 */
package com.pingan.paic.speech.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

public class ReadFile implements Runnable {

    private static final String TAG = ReadFile.class.getSimpleName();

    /**
     * 读写中断器
     */
    private volatile boolean cancelled;
    private final String filePath;

    private ReadFileListener listener;

    /**
     * File
     *
     * @param filePath 文件完整路径
     */
    public ReadFile(String filePath) {

        this.filePath = filePath;
    }

    /**
     * 取消
     */
    public final void cancel() {
        // Takes effect at the next loop check. A chunk already being delivered completes, and
        // onFinish still follows.
        cancelled = true;
    }

    public final void setListener(ReadFileListener l) {
        listener = l;
    }


    @Override
    public void run() {
        if (!cancelled) {
            try {
                if (null == filePath || "".equals(filePath)) {
                    if (listener != null) {
                        listener.onError(30001, "文件路径不能为空");
                    }
                } else if (!new File(filePath).exists()) {
                    if (listener != null) {
                        listener.onError(30002, "文件不存在");
                    }
                } else {
                    BufferedInputStream bis = new BufferedInputStream(new FileInputStream(
                            filePath));

                    byte[] bufferTemp = new byte[64 * 50];
                    int rdSize = -1;

                    // rdSize can be shorter than the array for the last chunk, so the listener
                    // must use len, not data.length. The same array is refilled each time, so data
                    // kept past onData must be copied.
                    while (!cancelled && (rdSize = bis.read(bufferTemp)) != -1) {
                        if (listener != null) {
                            listener.onData(bufferTemp, rdSize);
                        }
                        // An interrupt here throws InterruptedException, which is reported as
                        // error -1.
                        Thread.sleep(100);
                    }

                    bis.close();
                }
            } catch (Exception ex) {
                if (listener != null) {
                    // getMessage can be null, for example for an interrupt with no message.
                    listener.onError(-1, ex.getMessage());
                }
                PAICLogUtil.e(TAG, Log.getStackTraceString(ex));
            }
        }

        if (listener != null) {
            listener.onFinish();
        }

    }

    public interface ReadFileListener {
        void onData(byte[] data, int len);

        void onError(int errorCode, String errorMsg);

        void onFinish();
    }
}
