package com.pingan.paic.speech.asr;

/**
 * 识别回调方法
 */
public interface PAICRecognizerListener {
	/**
	 * @param isLast false表示有中间结果,true表示最终结果
	 */
	void onResult(String result, boolean isLast);
	
	/**
	 * 回调录音后文件的路径
	 */
	void onOutputFileCompleted(String filePath);
	
	/**
	 * 在流式识别（stream）中，检测到首帧。
	 */
	void onBeginOfSpeech();
	
	/**
	 * 在流式识别（stream）中，检测本地VAD后端点。
	 */
	void onEndOfSpeech();
	
	/**
	 * 识别结束时发生的错误，结束后不应再识别
	 */
	void onError(int errorCode, String errorMsg);
	
	/**
	 * 识别超时：在设定时间内没有收到新的识别结果
	 */
	void onReceiveSilenceMsg();

	/**
	 * @param volume 音量
	 */
	void onVolumeChanged(int volume);
}
