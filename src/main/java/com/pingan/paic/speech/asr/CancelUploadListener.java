/*
 * Receives the output-file outcome of an upload and only logs it; it posts no message, so the
 * recognizer listener never hears about that file.
 */
package com.pingan.paic.speech.asr;

import com.pingan.paic.speech.util.PAICLogUtil;
import com.pingan.paic.speech.util.UploadListener;

final class CancelUploadListener implements UploadListener {
	final PAICRecognizer.RecognizerHandler session;

	CancelUploadListener(PAICRecognizer.RecognizerHandler session) {
		this.session = session;
	}

	@Override
	public final void onOutputFile(boolean success, String filepath) {
		PAICLogUtil.d(PAICRecognizer.LOG_TAG, "cancel onOutputFile" + ",success:" + success + ",filepath" + filepath);
	}

}
