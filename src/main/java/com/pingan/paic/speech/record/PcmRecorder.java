/*
 * Records PCM audio on its own thread and passes it to a PcmRecordListener in chunks of about one
 * sleepInterval of sound. startRecord stores the listener and starts the thread. run sizes the
 * buffers, gets a recorder from the shared AudioRecordManager, checks that it initialised and
 * started, then reads and sleeps in a loop until stopRecord raises stopped. stopRecord moves the
 * listener to pendingListener, so onRecordReleased is sent once: by stopRecord itself when the
 * thread is no longer alive, or by releaseRecord when run ends.
 */
package com.pingan.paic.speech.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.pingan.paic.speech.constant.PAICSpeechError;
import com.pingan.paic.speech.util.PAICLogUtil;

/**
 * 录音机封装类,采集录音数据(PCM格式)
 */
public class PcmRecorder extends Thread {
    public static final String TAG = PcmRecorder.class.getSimpleName();

    public interface PcmRecordListener {
        /**
         * 录音机开始录音
         *
         * @param isSuccess 录音机是否启用成功
         */
        void onRecordStarted(boolean isSuccess);

        /**
         * 录音机录音数据
         *
         * @param buffer 录音数据
         * @param offset 偏移量
         * @param size   数据长度
         */
        void onRecordBuffer(byte[] buffer, int offset, int size);

        /**
         * 录音机和AudioRecord对象释放完成
         */
        void onRecordReleased();

        /**
         * 录音发生异常
         *
         * @param e 异常错误
         */
        void onError(PAICSpeechError e);

    }

    /**
     * 读数据循环停止标志
     */
    protected volatile boolean stopped = false;
    /**
     * 每次读取数据队列长度(缓存)
     */
    protected byte[] buffer = null;

    /**
     * 录音机
     */
    protected AudioRecord audioRecord = null;

    /**
     * 录音监听器
     */
    protected PcmRecordListener listener = null;
    /**
     * 停止录音后等待释放回调的监听器
     */
    protected PcmRecordListener pendingListener = null;
    /**
     * 数据读取间隔时间,毫秒
     */
    protected int sleepInterval = 100;
    /**
     * 音频采样率,单位:赫兹
     **/
    protected int sampleRate = 16000;
    /**
     * 音频采样大小,单位:位
     **/
    protected int bitsPerSample = 16;
    /**
     * 音频声道数，单声道:1，双声道:2
     **/
    protected int channelCount = 1;

    /**
     * 音频源
     **/
    protected int audioSource;

    /**
     * The AudioRecord buffer holds this many read chunks, so with defaults it is 4 × 1600 = 6400
     * bytes, unless the platform minimum is larger.
     */
    protected int bufferFactor = 4;//audiorecord缓冲区片数

    public PcmRecorder() {
        // Field initialisers run before the constructor body, so this replaces the 16000
        // initialiser and recordings default to 8000 Hz.
        sampleRate = 8000;
        bitsPerSample = 16;
        channelCount = 1;
        audioSource = MediaRecorder.AudioSource.MIC;
    }

    /**
     * 录音机录音数据采集线程结束和停止
     */
    public final void stopRecord() {
        // Only the first stop since the last release fills pendingListener. A repeated call, made
        // after listener was nulled, keeps the saved listener instead of overwriting it with null.
        if (pendingListener == null) {
            pendingListener = listener;
        }
        // Clearing listener stops further onRecordBuffer calls and makes the loop skip reads at
        // once, even before it sees stopped.
        listener = null;
        this.stopped = true;

        try {
            PAICLogUtil.d(TAG, "sdk recorder---stopRecord...release");
            // 采集线程仍在运行时，由它在读循环结束后释放录音机
            if (!isAlive() && audioRecord != null) {
                // Handles a thread that has ended or was never started. releaseRecord does not
                // clear audioRecord, so after run ends this releases it again and reports the
                // release to a listener saved by this stop.
                audioRecord.release();
                if (pendingListener != null) {
                    pendingListener.onRecordReleased();
                    pendingListener = null;
                }
            }

        } catch (Exception ex) {
            PAICLogUtil.e(TAG, Log.getStackTraceString(ex));
        }
        PAICLogUtil.d(TAG, "sdk recorder---stop record");
    }

    /**
     * 录音机开始录音采集线程
     *
     * @param listener 录音机录音监听器
     */
    public final void startRecord(PcmRecordListener listener) {
        // An instance can start only once; a second startRecord makes Thread.start throw
        // IllegalThreadStateException.
        this.listener = listener;
        setPriority(Thread.MAX_PRIORITY);
        start();
    }

    @Override
    public void run() {
        try {
            if (audioRecord != null) {
                releaseRecord();
            }
            // With the constructor's values, 8000 × 1 × 16 / 8 = 16000 bytes per second, so a 100
            // ms sleepInterval gives a perFrameSize of 1600 and a perPeriodSize of 6400.
            int bytesPerSecond = sampleRate * channelCount
                    * bitsPerSample / 8;
            int perFrameSize = bytesPerSecond * sleepInterval / 1000;
            int perPeriodSize = bufferFactor * perFrameSize;

            int channel = channelCount == 1 ?
                    AudioFormat.CHANNEL_CONFIGURATION_MONO : AudioFormat.CHANNEL_CONFIGURATION_STEREO;
            int minBufSize = AudioRecord.getMinBufferSize(sampleRate,
                    channel, AudioFormat.ENCODING_PCM_16BIT);
            // The recorder buffer is never smaller than the minimum that getMinBufferSize reports
            // for this rate and channel layout.
            if (perPeriodSize < minBufSize) {
                perPeriodSize = minBufSize;
            }
            // The shared manager first releases any recorder it created earlier, including one
            // still held by another PcmRecorder.
            audioRecord = AudioRecordManager.InstanceHolder.INSTANCE.createRecorder(audioSource, sampleRate,
                    channel, perPeriodSize);
            // Each read asks for one frame, 1600 bytes by default.
            buffer = new byte[perFrameSize];

            PAICLogUtil.d(TAG, "sdk recorder config:"
                    + "\nSampleRate:" + sampleRate
                    + "\nChannelConfig:" + channel
                    + "\nFormat:" + AudioFormat.ENCODING_PCM_16BIT
                    + "\nperFrame:" + perFrameSize
                    + "\nperPeriod:" + perPeriodSize
                    + "\nMinBufferSize:" + minBufSize
                    + "\nActualBufferSize:" + buffer.length
                    + "\n");

            PAICLogUtil.d(TAG, "sdk recorder getState:"
                    + audioRecord.getState());
            // A recorder that did not initialise, or did not enter the recording state, ends setup
            // through the catch below. That catch reports onError instead of onRecordStarted.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                PAICLogUtil.d(TAG, "sdk recorder---create AudioRecord error");
                throw new PAICSpeechError(20006,
                        "\u65e0\u9ea6\u514b\u98ce\u6743\u9650");
            }

            if (audioRecord != null) {
                audioRecord.startRecording();
                PAICLogUtil.d(TAG, "sdk recorder---getRecordingState:" + audioRecord.getRecordingState());
                if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    throw new PAICSpeechError(20006,
                            "\u65e0\u9ea6\u514b\u98ce\u6743\u9650");
                }

            }

            // onRecordStarted is only ever called with true; failures arrive through onError.
            if (listener != null) {
                listener.onRecordStarted(true);
            }

            while (!stopped) {
                // Reads are skipped once stopRecord has nulled listener. The check is repeated
                // after read because stopRecord may run on another thread while read is in
                // progress.
                if (audioRecord != null && listener != null) {
                    int len = audioRecord.read(buffer, 0, buffer.length);
                    if (len > 0 && listener != null) {
                        listener.onRecordBuffer(buffer, 0, len);
                    }
                }
                // An interrupt during sleep throws InterruptedException, which the catch reports
                // as an error, the same way as a setup failure.
                sleep(sleepInterval);
            }

        } catch (Exception ex) {
            PAICLogUtil.e(TAG, Log.getStackTraceString(ex));
            // After stopRecord the listener is null, so failures that happen while stopping are
            // only logged.
            if (listener != null) {
                listener.onError(new PAICSpeechError(20006,
                        "\u65e0\u9ea6\u514b\u98ce\u6743\u9650"));
            }

        }
        // Runs both after the loop ends and after any caught exception. onRecordReleased fires
        // here only if stopRecord has already filled pendingListener.
        releaseRecord();
    }

    @Override
    protected void finalize() {
        try {
            PAICLogUtil.d(TAG, "sdk recorder---release record over ---finalize ");
            super.finalize();
        } catch (Throwable throwable) {
            // super.finalize declares Throwable, which this override cannot declare. Routing it
            // through rethrowUnchecked passes it on unchanged.
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Releases the recorder without clearing the field, then sends the release to the saved
     * pendingListener once. Errors from release are only logged.
     */
    private void releaseRecord() {
        try {
            if (audioRecord != null) {

                audioRecord.release();
                if (pendingListener != null) {
                    pendingListener.onRecordReleased();
                    pendingListener = null;
                }

                PAICLogUtil.d(TAG, "sdk recorder---release record over");
            }

        } catch (Exception ex) {
            PAICLogUtil.e(TAG, Log.getStackTraceString(ex));
        }
    }

    // 不经包装地重新抛出任意异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the
        // original Throwable is thrown unwrapped and needs no throws clause. The method never
        // returns normally.
        throw (T) thrown;
    }

}
