package com.pingan.pavideo.main.proxy.speechrecognizer;

import com.pingan.paai.recorder.ResultListener;

/**
 * Speech recognition of call audio through the recorder SDK, injected into
 * SpeechRecognizerManager.
 */
public interface ISpeechRecognizer {
	int initSpeechRecognizer(String speechAppid, String speechAppScene, String speechAppIdKey, boolean isProd);

	int startSpeechRecognizer(String speechUserId, int third_id, ResultListener resultListener);

	void addSpeechRecognizerBuffer(byte[] bytes);

	int stopSpeechRecognizer();

	/** The sample rate in Hz, 16000 or 8000. */
	void setSampleBitrate(int rate);
}
