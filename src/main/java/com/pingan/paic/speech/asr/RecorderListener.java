/*
 * Connects the PCM recorder to the recognizer. Recorded buffers are pushed through writeAudio as
 * they arrive, and recorder errors go through reportError so they reach the session's error path.
 * Start and release events are only logged.
 */
package com.pingan.paic.speech.asr;

import com.pingan.paic.speech.constant.PAICSpeechError;
import com.pingan.paic.speech.record.PcmRecorder;
import com.pingan.paic.speech.util.PAICLogUtil;

final class RecorderListener implements PcmRecorder.PcmRecordListener {
	
	final PAICRecognizer outer;

	RecorderListener(PAICRecognizer recognizer) {
		outer = recognizer;
	}

	@Override
	public final void onRecordBuffer(byte[] audioDatas, int readSize, int sampleRate) {
		outer.writeAudio(audioDatas, audioDatas.length);
	}

	@Override
	public final void onError(PAICSpeechError error) {
		// The error is reported before it is logged. In this class, reportError is the only way a
		// recorder failure reaches the recognizer.
		outer.reportError(error.getErrorCode(), error.getErrorDescription());
		PAICLogUtil.e(PAICRecognizer.LOG_TAG, "sdk recorder err:" + error.getErrorCode()
				+ ",errDes:" + error.getErrorDescription());
	}

	@Override
	public final void onRecordStarted(boolean success) {
		PAICLogUtil.d(PAICRecognizer.LOG_TAG, "sdk recorder onRecordStarted:" + success);
	}

	@Override
	public final void onRecordReleased() {
		PAICLogUtil.d(PAICRecognizer.LOG_TAG, "sdk recorder onRecordReleased");
	}
}
