package com.pingan.pavideo.main.proxy.PARecognizer;

import android.content.Context;

import pingan.speech.asr.PARecognizerListener;

/**
 * Speech recognition of call audio, injected into PARecognizerManager.
 */
public interface IPARecognizer {
	/** 0 when started; PARecognizerManager answers -1 and -2 itself. */
	int initPARecognizer(Context context, PARecognizerListener paRecognizerListener);

	void prepareWriteAudio();

	void writeAudio(byte[] buf, int index, int len);

	void stopWriteAudio();

	void destroy();
}
