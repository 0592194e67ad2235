/*
 * Stand-in for the voice SDK's Speex recorder thread: it records 8 kHz mono sound from the
 * microphone in 20 ms frames and hands them to a SpeexWriter (which pages the file for the burst
 * upload), until recording is switched off; then it lets the writer finish and calls onEnd.
 */
package com.pingan.plugins.voice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class SpeexRecorder extends Thread {
    private static final int SAMPLE_RATE = 8000;
    private static final int FRAME_BYTES = 320;

    public interface Callback {
        void onEnd();
    }

    /** Handed in by the recording screen; the microphone state is read through getAudioPermisionState. */
    public interface PermissionListener {
    }

    private final String fileName;
    private final SpeexWriter.WriteListener writeListener;
    private final Object mutex = new Object();
    private volatile boolean isRecording;
    private volatile AudioRecord recordInstance;
    private volatile SpeexWriter writer;
    private volatile double amplitude;
    // 0 not started yet, 1 the microphone records, -1 it could not be opened (no permission)
    private volatile int audioPermisionState;
    private Callback callback;

    public SpeexRecorder(String fileName, SpeexWriter.WriteListener listener, PermissionListener pListener) {
        this.fileName = fileName;
        this.writeListener = listener;
    }

    @Override
    public void run() {
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), FRAME_BYTES * 10);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        recordInstance = record;
        if (record.getState() == AudioRecord.STATE_INITIALIZED) {
            record.startRecording();
        }
        if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioPermisionState = -1;
            setRecording(false);
            end();
            return;
        }
        audioPermisionState = 1;
        SpeexWriter speexWriter = new SpeexWriter(fileName, writeListener);
        speexWriter.setRecording(true);
        writer = speexWriter;
        Thread writerThread = new Thread(speexWriter, "SpeexWriter");
        writerThread.start();
        byte[] frame = new byte[FRAME_BYTES];
        while (isRecording()) {
            AudioRecord current = recordInstance;
            int count = current == null ? -1 : current.read(frame, 0, FRAME_BYTES);
            if (count < 0) {
                break;
            }
            if (count > 0) {
                amplitude = peak(frame, count);
                speexWriter.putData(frame, count);
            }
        }
        speexWriter.setRecording(false);
        try {
            writerThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        end();
    }

    private void end() {
        Callback c = callback;
        if (c != null) {
            c.onEnd();
        }
    }

    private static double peak(byte[] pcm, int count) {
        int max = 0;
        for (int i = 0; i + 1 < count; i += 2) {
            max = Math.max(max, Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))));
        }
        return max;
    }

    /** Goes on writing in a new file (the current one is closed and reported finished). */
    public void restartWriter(String fileName) {
        SpeexWriter speexWriter = writer;
        if (speexWriter != null) {
            speexWriter.restartWriter(fileName);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setRecording(boolean isRecording) {
        synchronized (mutex) {
            this.isRecording = isRecording;
        }
    }

    public boolean isRecording() {
        synchronized (mutex) {
            return isRecording;
        }
    }

    /** Peak level (0 to 32767) of the last frame recorded. */
    public double getAmplitude() {
        return amplitude;
    }

    public int getAudioPermisionState() {
        return audioPermisionState;
    }

    public AudioRecord getRecordInstance() {
        return recordInstance;
    }

    public void setRecordInstance(AudioRecord recordInstance) {
        this.recordInstance = recordInstance;
    }
}
