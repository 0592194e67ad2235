/*
 * Stand-in for the voice SDK's playback end callback.
 */
package com.pingan.plugins.voice;

public interface SpeexDecoderFinish {
    void onSpeexDecoderFinish();
}
