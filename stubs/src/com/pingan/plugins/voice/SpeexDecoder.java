/*
 * Stand-in for the voice SDK's Speex decoder and player: it plays a file written by
 * SpeexWriteClient (header, then 16-bit mono PCM) through an AudioTrack on the given stream,
 * until the file ends or the playing thread is interrupted.
 */
package com.pingan.plugins.voice;

import android.media.AudioFormat;
import android.media.AudioTrack;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class SpeexDecoder {
    private static final int FRAME_BYTES = 320;

    private volatile int streamType;
    private AudioTrack track;
    private int trackStreamType;
    private SpeexDecoderFinish speexDecoderFinish;

    public SpeexDecoder(int streamType) {
        this.streamType = streamType;
    }

    public void setSpeexDecoderFinish(SpeexDecoderFinish speexDecoderFinish) {
        this.speexDecoderFinish = speexDecoderFinish;
    }

    public SpeexDecoderFinish getSpeexDecoderFinish() {
        return speexDecoderFinish;
    }

    /** Plays the file on the calling thread. */
    public void decode(File file) throws Exception {
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
        try {
            if (in.readInt() != SpeexWriteClient.MAGIC) {
                throw new IOException("not a voice recording: " + file);
            }
            int sampleRate = in.readInt();
            byte[] frame = new byte[FRAME_BYTES];
            int count;
            while (!Thread.currentThread().isInterrupted() && (count = in.read(frame)) > 0) {
                if ((count & 1) != 0) {
                    // keeps whole 16-bit samples
                    in.readFully(frame, count, 1);
                    count++;
                }
                openTrack(sampleRate).write(frame, 0, count);
            }
        } finally {
            in.close();
        }
    }

    /** Moves the rest of the playback to another stream, e.g. from the speaker to the earpiece. */
    public void switchPlayMode(int mode) {
        streamType = mode;
    }

    public synchronized void releaseTrack() {
        if (track != null) {
            if (track.getState() == AudioTrack.STATE_INITIALIZED) {
                track.stop();
            }
            track.release();
            track = null;
        }
    }

    private synchronized AudioTrack openTrack(int sampleRate) {
        if (track != null && trackStreamType != streamType) {
            releaseTrack();
        }
        if (track == null) {
            trackStreamType = streamType;
            int minBuffer = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            track = new AudioTrack(trackStreamType, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, FRAME_BYTES * 4), AudioTrack.MODE_STREAM);
            track.play();
        }
        return track;
    }
}
