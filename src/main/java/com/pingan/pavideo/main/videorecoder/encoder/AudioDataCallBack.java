package com.pingan.pavideo.main.videorecoder.encoder;

/**
 * The microphone's PCM (16-bit mono) while recording, as it is captured.
 */
public interface AudioDataCallBack {
	void audioDataCallBack(byte[] data, int len);
}
