/*
 * Feeds a file into the recognizer's push interface: each chunk read goes to writeAudio, a read
 * error goes to reportError, and the end of the file goes to stopWriteAudio.
 */
package com.pingan.paic.speech.asr;

import com.pingan.paic.speech.util.ReadFile;

final class FileRecognizeListener implements ReadFile.ReadFileListener {
	
	final PAICRecognizer outer;

	FileRecognizeListener(PAICRecognizer recognizer) {
		outer = recognizer;
	}
	
	@Override
	public final void onData(byte[] buf, int len) {
		outer.writeAudio(buf, len);
	}

	@Override
	public final void onError(int errCode, String errDesc) {
		outer.reportError(errCode, errDesc);
	}

	@Override
	public final void onFinish() {
		outer.stopWriteAudio();
	}

}
