/*
 * Stand-in for the voice SDK's Speex file writer. No Java Speex codec is served by the registry,
 * so the stand-in keeps the sound as it is recorded: a file is the 4 bytes "SPXS", the sample rate
 * (a 4-byte big-endian int), then the 16-bit little-endian mono PCM frames in the order written.
 * SpeexDecoder reads the same format.
 */
package com.pingan.plugins.voice;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SpeexWriteClient {
    static final int MAGIC = 0x53505853; // "SPXS"
    private static final String TAG = "SpeexWriteClient";

    private int sampleRate = 8000;
    private DataOutputStream out;

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    /** Creates (or truncates) the file and writes its header. */
    public void start(String fileName) {
        try {
            // Unbuffered, so the file's length follows each frame (SpeexWriter pages by it).
            out = new DataOutputStream(new FileOutputStream(fileName));
            out.writeInt(MAGIC);
            out.writeInt(sampleRate);
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + fileName, e);
            out = null;
        }
    }

    /** Appends one frame of size bytes. */
    public void writeTag(byte[] buf, int size) {
        if (out == null) {
            return;
        }
        try {
            out.write(buf, 0, size);
        } catch (IOException e) {
            Log.e(TAG, "write failed", e);
        }
    }

    public void stop() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                Log.e(TAG, "close failed", e);
            }
            out = null;
        }
    }

    /** Closes the current file and goes on in a new one. */
    public void restartWriter(String fileName) {
        stop();
        start(fileName);
    }
}
