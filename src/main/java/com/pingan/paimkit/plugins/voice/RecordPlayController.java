/*
 * Plays a recorded Speex file on a background thread through one shared controller. play puts a
 * new playback thread in the thread field, which decodes the file to the chosen audio stream, and
 * stop or forceStop interrupt that thread. When decoding ends, normally or by exception, the
 * thread clears its playing flag, releases the track, fires the finish callback given to play and
 * then drops it. switchPlayMode forwards to the decoder of the current thread.
 */
package com.pingan.paimkit.plugins.voice;

import android.media.AudioManager;

import com.pingan.core.im.log.PALog;
import com.pingan.plugins.voice.SpeexDecoder;
import com.pingan.plugins.voice.SpeexDecoderFinish;

import java.io.File;

public class RecordPlayController {
    
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile RecordPlayController sInstance;

    /**
     * Replaced on each play and set to null by stop or forceStop; isPlaying and switchPlayMode
     * read it.
     */
    private RecordPlayThread thread;
    private static final String TAG = "Im";

    public static RecordPlayController getInstance() {
        if (sInstance == null) {
            synchronized (RecordPlayController.class) {
                if (sInstance == null) {
                    sInstance = new RecordPlayController();
                }
            }
        }
        return sInstance;
    }

    public boolean isPlaying(){
        return thread != null && thread.playing;
    }

    public void play(String filename, boolean useSpeakerMode, SpeexDecoderFinish speexDecodeFinish) {
        thread = new RecordPlayThread(filename, useSpeakerMode);
        thread.speexdec.setSpeexDecoderFinish(speexDecodeFinish);
        // Set before start so isPlaying reports true at once, before run gets to set it.
        thread.playing = true;
        thread.start();
    }

    public void stop() {
        // Acts only while the thread reports playing; forceStop below interrupts any thread still
        // referenced, even one that has finished.
        if (thread != null && thread.playing) {
            thread.interrupt();
            thread = null;
        }
    }

    public void forceStop(){
        if(thread != null){
            thread.interrupt();
            thread = null;
        }
    }
    public void switchPlayMode(int mode){
        if(thread != null){
            thread.speexdec.switchPlayMode(mode);
        }
    }
    static private class RecordPlayThread extends Thread {

        private String filename;
        private SpeexDecoder speexdec;
        private volatile boolean playing;

        public RecordPlayThread(String filename, boolean useSpeakerMode) {
            int streamType;
            // Speaker mode plays on the music stream; otherwise the voice-call stream is used.
            if(useSpeakerMode) {
                streamType = AudioManager.STREAM_MUSIC;
            } else {
                streamType = AudioManager.STREAM_VOICE_CALL;
            }

            PALog.i("audioTrace", "streamType==" + streamType);


            speexdec = new SpeexDecoder(streamType);
            this.filename = filename;
        }

        @Override
        public void run() {
            try {
                playing = true;
                speexdec.decode(new File(filename));
                PALog.i("audioTrace", "filename==" + filename);
            } catch (Exception e) {
                PALog.i("audioTrace", PALog.getExceptionAllinformation(e));
            }finally{
                PALog.i("audioTrace", "RecordPlayThread on finish");
                playing = false;
                speexdec.releaseTrack();
                speexdec.getSpeexDecoderFinish().onSpeexDecoderFinish();
                // Cleared after firing so the decoder keeps no reference to the caller's callback.
                speexdec.setSpeexDecoderFinish(null);
            }
        }
    }

}
