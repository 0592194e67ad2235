package com.pingan.paic.speech.asr;

/**
 * 语音识别器接口。
 */
public interface PAICRecognizerInterface {
	/**
	 * 准备通过writeAudio向识别器推送音频数据。
	 * @param listener listener of this session
	 */
	int prepareWriteAudio(PAICRecognizerListener listener);
	/**
	 * 向识别器推送音频数据。
	 * @param buf buffer with the audio data
	 * @param len the length of the data in the buffer
	 */
	int writeAudio(byte[] buf, int len);
	/**
	 * 调用这个方法来告诉识别器流数据传输结束。
	 */
	void stopWriteAudio();
	
	/**
	 * Starts a session fed by the recorder; results, volume and errors for it arrive through
	 * listener.
	 */
	int startListening(PAICRecognizerListener listener);
	
	int fileRecognizer(String path, PAICRecognizerListener listener);
	
	/**
	 * True while a session is in progress; an error message from the handler clears it.
	 */
	boolean isListening();
	/**
	 * 取消整个识别过程。
	 */
	void cancel();
	/**
	 * 停止整个识别过程。
	 */
	void stopListening();
	
	boolean setParams(String key, String value);

	void destroy();
}
