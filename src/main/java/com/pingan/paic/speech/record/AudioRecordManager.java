/*
 * Keeps at most one live AudioRecord for the whole process. Each createRecorder call first
 * releases the recorder it handed out before, so any caller still holding that old object is left
 * with a released one.
 */
package com.pingan.paic.speech.record;

import android.media.AudioFormat;
import android.media.AudioRecord;

public final class AudioRecordManager {
    private AudioRecord recorder;
    private long lastCreateTime = 0;

    static final class InstanceHolder {
        final static AudioRecordManager INSTANCE = new AudioRecordManager();
    }

    public final synchronized AudioRecord createRecorder(int audioSource,
                                            int sampleRateInHz, int channelConfig, int bufferSizeInBytes) {
        // release takes the same monitor again, which Java allows, so the old recorder is freed
        // before the new one is built.
        release();
        recorder = new AudioRecord(audioSource, sampleRateInHz, channelConfig,
                AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes);
        lastCreateTime = System.currentTimeMillis();
        return recorder;
    }

    public final void release() {
        synchronized (this) {
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }

    }
}
