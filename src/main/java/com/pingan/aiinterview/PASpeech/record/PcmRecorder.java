/*
 * Captures mono PCM audio on its own thread and hands it to a listener in chunks of one interval,
 * 100 ms by default. startRecording stores the listener and starts the thread. run then builds the
 * AudioRecord through the RecorderManager singleton, starts it, and reads and sleeps in a loop
 * until stopRecord sets the exit flag. Any failure along the way reaches the listener as error
 * 20006. The recorder is released when the loop ends, and the listener saved by stopRecord gets
 * onRecordReleased once, either there or during a forced stop.
 */
package com.pingan.aiinterview.PASpeech.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.util.Log;

import com.pingan.paic.speech.constant.PAICSpeechError;
import com.pingan.paic.speech.util.PAICLogUtil;

public class PcmRecorder extends Thread {
    public static final int DEFAULT_SAMPLE_RATE = 8000; // 默认8000Hz
    public static final int DEFAULT_SAMPLE_BIT = 16;    // 默认16bit
    
    public static final String TAG = com.pingan.paic.speech.record.PcmRecorder.class.getSimpleName();
    
    protected byte[] mDataBuffer = null;
    
    protected AudioRecord mRecorder = null;
    protected PcmRecordListener mOutListener = null;
    protected PcmRecordListener mStopListener = null;
    /**
     * Written by the caller's thread in stopRecord and read by the recording loop; volatile makes
     * the change visible at the loop's next check.
     */
    protected volatile boolean exit = false;
    /**
     * Milliseconds of audio per read chunk, and also the sleep between reads in run.
     */
    protected int mInterval = 100;
    protected int mSampleRate = DEFAULT_SAMPLE_RATE;
    protected int mBitSample = DEFAULT_SAMPLE_BIT;
    protected int mChannels = 1;
    /**
     * Number of intervals the AudioRecord's internal buffer is sized for, before the platform
     * minimum is applied.
     */
    protected int mPeriod = 4;
    protected int mAudioSource;
    
    public PcmRecorder(int sampleRateInHz, int bitsPerSample,int audioSource) {
        mChannels = 1;
        this.mBitSample = bitsPerSample;
        this.mSampleRate = sampleRateInHz;
        this.mAudioSource = audioSource;
    }
    
    /**
     * Integer division cuts the rate to whole kHz first. At 8000 Hz mono 16-bit this gives
     * 1*8*16/8 = 16 bytes; at 44100 Hz it gives 44*16/8 = 88 rather than 88.2.
     */
    public int bytesPerMs() {
        return mChannels * mSampleRate / 1000 * mBitSample / 8;
    }
    
    protected void initRecord() throws PAICSpeechError {
        // Releases a recorder left over from an earlier call before building a new one.
        if (mRecorder != null) {
            release();
        }
        
        // With the defaults this gives 16000 bytes per second, 1600 bytes per 100 ms interval, and
        // a 6400-byte buffer holding four intervals.
        int bytesPerS = mChannels * mSampleRate * mBitSample / 8;
        int bytesPerInterval = mInterval * bytesPerS / 1000;
        int bufferSize = mPeriod * bytesPerInterval;
        
        int channels = mChannels == 1 ? AudioFormat.CHANNEL_CONFIGURATION_MONO
                : AudioFormat.CHANNEL_CONFIGURATION_STEREO;
        int encoding = AudioFormat.ENCODING_PCM_16BIT;
        int sampleRateInHz = mSampleRate;
        
        // The platform minimum wins when it is larger, because a buffer smaller than
        // getMinBufferSize makes AudioRecord fail to initialize.
        int minBuffer = AudioRecord.getMinBufferSize(sampleRateInHz, channels,
                encoding);
        if (bufferSize < minBuffer) {
            bufferSize = minBuffer;
        }
        // The manager releases whatever AudioRecord it held before it creates this one.
        mRecorder = RecorderManager.getInstance().newAudioRecord(mAudioSource, sampleRateInHz, channels,
                encoding, bufferSize);
        
        // Sized for one interval only, so each read returns at most 1600 bytes, or 100 ms at the
        // defaults.
        mDataBuffer = new byte[bytesPerInterval];
        
        // An uninitialized AudioRecord is reported with the same code and message as a missing
        // microphone permission.
        if (mRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
            throw (new PAICSpeechError(20006, "无麦克风权限"));
        }
    }
    
    private int readRecordData() throws PAICSpeechError {
        int bytesReaded = 0;
        if (mRecorder != null) {
            // Reads happen only while a listener is set, so after stopRecord clears it no further
            // data is pulled.
            if (null != mOutListener) {
                bytesReaded = mRecorder.read(mDataBuffer, 0,
                        mDataBuffer.length);
                if (bytesReaded > 0 && mOutListener != null) {
                    mOutListener.onRecordBuffer(mDataBuffer, 0, bytesReaded);
                }
            }
        }
        // Returns 0 when nothing was read or no recorder or listener is set; run ignores the
        // value.
        return bytesReaded;
    }
    
    public void stopRecord(boolean forceRelease) {
        // The loop ends after its current sleep, and the thread then releases the recorder itself.
        this.exit = true;
        // Keeps the first listener as the one to notify of release, so a repeated stop call does
        // not replace it.
        if (mStopListener == null) {
            mStopListener = mOutListener;
        }
        // Clearing it stops further buffers and keeps run from sending onError after the stop.
        mOutListener = null;
        // A forced stop releases through the manager at once instead of waiting for the thread.
        // The listener is cleared afterwards so that release in run does not notify it a second
        // time.
        if (forceRelease) {
            try {
                if (mRecorder != null) {
                    RecorderManager.getInstance().stop();
                    if (mStopListener != null) {
                        mStopListener.onRecordReleased();
                        mStopListener = null;
                    }
                }
            } catch (Exception e) {
                PAICLogUtil.e(TAG, Log.getStackTraceString(e));
            }
        }
    }
    
    public void startRecording(PcmRecordListener outListener)
            throws PAICSpeechError {
        // The listener must be set before start so that run sees it. Like any Thread, this object
        // can be started only once; a second call throws IllegalThreadStateException.
        mOutListener = outListener;
        setPriority(Thread.MAX_PRIORITY);
        start();
    }
    
    @Override
    public void run() {
        try {
            initRecord();
            if (mRecorder != null) {
                // startRecording can return without actually recording, so the state is checked
                // and a failure becomes error 20006.
                this.mRecorder.startRecording();
                if (this.mRecorder.getRecordingState()
                        != AudioRecord.RECORDSTATE_RECORDING) {
                    throw (new PAICSpeechError(20006, "无麦克风权限"));
                }
            }
            
            if (null != mOutListener) {
                mOutListener.onRecordStarted(true);
            }
            
            // Each pass reads one interval of data, then sleeps for the length of an interval.
            while (!this.exit) {
                readRecordData();
                
                sleep(mInterval);
            }
        } catch (Exception e) {
            PAICLogUtil.e(TAG, Log.getStackTraceString(e));
            if (null != mOutListener) {
                mOutListener.onError(new PAICSpeechError(20006, "无麦克风权限"));
            }
        }
        // Runs both after a normal exit and after a caught exception.
        release();
    }
    
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
    
    /**
     * Releases this recorder's own AudioRecord, not whatever RecorderManager holds by now: a newer
     * PcmRecorder's may have replaced it.
     */
    private void release() {
        try {
            if (mRecorder != null) {
                mRecorder.release();
                // Only stopRecord sets mStopListener, so a run that ends in error without a stop
                // call releases the recorder without notifying anyone.
                if (mStopListener != null) {
                    mStopListener.onRecordReleased();
                    mStopListener = null;
                }
            }
        } catch (Exception e) {
            PAICLogUtil.e(TAG, Log.getStackTraceString(e));
        }
    }
    
    /**
     * Callbacks arrive on the recording thread. The exception is onRecordReleased after a forced
     * stop, which runs on the thread that called stopRecord.
     */
    public interface PcmRecordListener {
        
        void onRecordReleased();
        
        void onRecordStarted(boolean isNewInited);
        
        void onRecordBuffer(byte[] data, int offset, int readedBytes);
        
        void onError(PAICSpeechError error);
        
    }
    
}
