/*
 * Buffers audio chunks handed in by another thread and, from its own run loop, writes them to a
 * file through SpeexWriteClient, reporting each time the file grows past another page boundary.
 * putData copies each chunk into a synchronized queue, and run drains that queue while recording
 * is on or data remains. When run stops, stopWriter sends the remaining page callbacks and
 * onFinish; if restartWriter named a next file, the same thread switches the client to it and
 * loops again. The recording flag is read and written only under mutex.
 */
package com.pingan.plugins.voice;

import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 实时拿到音频byte数组
 * 分页保存音频的功能
 */
public class SpeexWriter implements Runnable {
    final private Object mutex = new Object();
    private SpeexWriteClient client = new SpeexWriteClient();
    private volatile boolean isRecording;
    private String fileName;
    private int currentPage = 0;// 默认是第0页
    public static int write_packageSize = 1024;// 每次写入文件分配的数组大小
    private int pageSize = 1024 * 5;// 默认是5K
    private boolean isAutonext = false;
    private String tempFilePath;// 自动续写时的下一个文件名
    private WriteListener listener;
    private List<processedData> list = Collections.synchronizedList(new LinkedList<processedData>());
    private processedData pData;

    public SpeexWriter(String fileName) {
        this(fileName, null);
    }

    public SpeexWriter(String fileName, WriteListener listener) {
        client.setSampleRate(8000);
        // The client is opened here, but the recording flag starts false, so setRecording(true)
        // must be called before run starts or run ends at once when the queue is empty.
        client.start(fileName);
        this.fileName = fileName;
        this.listener = listener;
    }

    @Override
    public void run() {
        boolean next;
        do {
            while (isRecording() || list.size() > 0) {
                if (list.size() > 0) {
                    pData = list.remove(0);
                    client.writeTag(pData.processed, pData.size);
                    // 判断是否达到 pageSize 大小
                    File file = new File(fileName);
                    // With pageSize 5120 and currentPage 0, onProgress fires once the file exceeds
                    // 5120 bytes, and the next threshold becomes 10240. At most one page advances
                    // per chunk here; stopWriter catches up on any skipped pages.
                    if (file.length() > (currentPage + 1) * pageSize) {
                        notifyWritePageProgress();
                        currentPage++;
                    }
                } else {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // This is read before stopWriter runs because stopWriter clears isAutonext when it
            // switches files.
            next = isAutonext && !TextUtils.isEmpty(tempFilePath);
            stopWriter();
        } while (next);
    }

    public void restartWriter(String fileName) {
        isAutonext = true;
        tempFilePath = fileName;
        setRecording(false);
    }

    private void stopWriter() {//结束写入数据
        client.stop();
        // The final callbacks for the old file are skipped if recording was switched back on
        // before this check.
        if (!isRecording()) {
            File file = new File(fileName);
            while (file.length() > (currentPage + 1) * pageSize) {
                notifyWritePageProgress();
                currentPage++;
            }
            // The 150 ms pause comes after client.stop and before onFinish is reported.
            SystemClock.sleep(150);
            notifyWritePageEnd();
        }
        if (isAutonext && !TextUtils.isEmpty(tempFilePath)) {
            // 切换到下一个文件继续写入
            isAutonext = false;
            // The listener hears autoNext before fileName and currentPage move to the new file.
            notifyAutoNext();
            client.restartWriter(tempFilePath);
            fileName = tempFilePath;
            currentPage = 0;
            setRecording(true);
            // run loops again in the current thread for the new file.
        }
    }

    // 通知 当前页达到 pageSize 大小后回调
    public void notifyWritePageProgress() {
        if (this.listener != null) {
            this.listener.onProgress(currentPage, pageSize, fileName);
        }
    }

    // 通知录音结束 总共多少页保存了 多少的大小
    public void notifyWritePageEnd() {
        if (this.listener != null) {
            // totalPage counts the last, partly filled page, so it is one more than currentPage.
            this.listener.onFinish(currentPage, currentPage + 1, pageSize, fileName);
        }
    }

    // 通知 切换到下一个文件
    private void notifyAutoNext() {
        if (this.listener != null) {
            this.listener.autoNext();
        }
    }

    public interface WriteListener {
        void onProgress(int page, int size, String fileName);// 当前页  分页大小 保存的文件名

        void onFinish(int page, int totalPage, int pageSize, String fileName);// 当前页  总页数 分页大小 保存的文件名

        void autoNext();// 切换到下一个文件时回调

    }

    public void putData(byte[] buf, int size) {
        processedData pData = new processedData();
        pData.size = size;
        // size must not exceed write_packageSize or arraycopy throws. The copy lets the caller
        // reuse buf right away.
        System.arraycopy(buf, 0, pData.processed, 0, size);
        list.add(pData);
    }


    static class processedData {
        private int size;
        /**
         * write_packageSize is read each time a chunk is created, so changing it only affects
         * chunks queued later.
         */
        private byte[] processed = new byte[write_packageSize];
    }

    public void setRecording(boolean isRecording) {
        synchronized (mutex) {
            this.isRecording = isRecording;
            if (this.isRecording) {
                mutex.notify();
            }
        }
    }

    public boolean isRecording() {
        synchronized (mutex) {
            return isRecording;
        }
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setListener(WriteListener listener) {
        this.listener = listener;
    }

    private String addSuffixName(String name, String suffix) {
        // The suffix goes before the last dot, so "a.spx" with "_1" gives "a_1.spx". A name with
        // no dot gets the suffix appended at the end.
        int index = name.lastIndexOf(".");
        if (index >= 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(name.substring(0, index)).append(suffix).append(name.substring(index));
            return sb.toString();
        }
        return name + suffix;
    }


}
