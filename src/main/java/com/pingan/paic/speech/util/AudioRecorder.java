/*
 * Records microphone audio into one fixed file through a single shared MediaRecorder. getInstance
 * hands out the one lazily created instance, and startRecording builds and configures a new
 * recorder only when none is held, deleting any old file at the record path first. stopRecording
 * and a failed prepare both release the recorder and set it to null, so the next start builds a
 * new one. The recording flag stops a second start until stopRecording clears it.
 */
package com.pingan.paic.speech.util;

import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {

    private static final String TAG = AudioRecorder.class.getSimpleName();

    private MediaRecorder recorder;
    private boolean recording = false;
    private static AudioRecorder instance;

    public synchronized static AudioRecorder getInstance() {

        if (instance == null) {
            instance = new AudioRecorder();
        }

        return instance;
    }

    private AudioRecorder() {

    }

    /**
     * 开始录制
     *
     * @return 0 成功，101 正在录制，102 准备失败
     */
    public final int startRecording() {

        // The flag is cleared only in stopRecording, so every start after a successful one returns
        // 101 until stop is called.
        if (this.recording) {
            return 101;
        }
        // A held recorder is reused without setup; it is null on first use and after any stop or
        // failed prepare, so those starts configure from scratch.
        if (null == recorder) {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            File file = new File(getRecordFilePath());
            // Removes the previous recording so the new output does not mix with old data at the
            // same path.
            if (file.exists()) {
                file.delete();
            }
            recorder.setOutputFile(getRecordFilePath());
        }
        try {
            recorder.prepare();
            recorder.start();
            this.recording = true;
            return 0;
        } catch (IOException e) {
            PAICLogUtil.e(this.TAG, "---exception:" + Log.getStackTraceString(e));
            // Releasing and dropping the recorder here lets the next start rebuild and reconfigure
            // it.
            recorder.release();
            recorder = null;
            return 102;
        }
    }

    /**
     * 结束录制
     */
    public final void stopRecording() {
        // The flag is cleared before stopping, so a stop that throws still allows a later start.
        this.recording = false;
        if (this.recorder != null) {
            try {
                this.recorder.stop();
                this.recorder.release();
                this.recorder = null;
            } catch (Exception e) {
                PAICLogUtil.e(this.TAG, "---exception:" + Log.getStackTraceString(e));
                this.recorder.release();
                this.recorder = null;
            }
        } else {
            PAICLogUtil.d(this.TAG, "---mMediaRecorder---null");
        }
    }


    /**
     * 获取录制文件的大小
     */
    public static long getRecordDuration() {
        // Returns the byte size of the record file as reported by AudioFileUtil.getFileSize.
        long size = AudioFileUtil.getFileSize(getRecordFilePath());
        return size;
    }

    /**
     * 获取文件路径
     */
    public static String getRecordFilePath() {
        // The file name is the same on both branches; only the root differs, external storage when
        // mounted, otherwise the data directory.
        return AudioFileUtil.isExternalStorageMounted() ?
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/TestTempFile" :
                Environment.getDataDirectory().toString() + "/TestTempFile";
    }

}
