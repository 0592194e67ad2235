/*
 * Process-wide holder of a single AudioRecord. Creating a new one releases the previous one first,
 * so at most one instance made here is live at a time.
 */
package com.pingan.aiinterview.PASpeech.record;

import android.media.AudioRecord;

public class RecorderManager {
    private AudioRecord audioRecord;
    private long newTime = 0;
    /**
     * JVM class initialization creates the instance once, on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final RecorderManager INSTANCE = new RecorderManager();
    }
    
    public static final RecorderManager getInstance() {
        return SingletonHolder.INSTANCE;
    }
    
    public long getNewTime() {
        return newTime;
    }
    
    public AudioRecord newAudioRecord(int audioSource, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes){
        stop();
        audioRecord = new AudioRecord(audioSource,sampleRateInHz,channelConfig,audioFormat,bufferSizeInBytes);
        // Wall-clock milliseconds of the last creation; getNewTime returns 0 until one exists.
        newTime = System.currentTimeMillis();
        return audioRecord;
    }
    
    public void stop(){
        synchronized (this) {
            if(audioRecord != null){
                audioRecord.release();
                audioRecord = null;
            }
        }
        
    }
    
    
    
}
