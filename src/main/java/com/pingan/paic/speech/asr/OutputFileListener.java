/*
 * Hands a finished output file back by posting a message, which ResultHandler turns into
 * onOutputFileCompleted on its own thread.
 */
package com.pingan.paic.speech.asr;

import android.os.Bundle;
import android.os.Message;

import com.pingan.paic.speech.util.PAICLogUtil;
import com.pingan.paic.speech.util.UploadListener;

final class OutputFileListener implements UploadListener {

	final PAICRecognizer.RecognizerHandler session;
	final PAICRecognizer outer;

	OutputFileListener(PAICRecognizer.RecognizerHandler session,
			PAICRecognizer recognizer) {
		this.session = session;
		outer = recognizer;
	}

	@Override
	public final void onOutputFile(boolean success, String filepath) {
		// The path travels under the "filepath" key that ResultHandler reads for code 20006. The
		// success flag is only logged, so the listener gets the path whether or not the output
		// succeeded.
		Message msg = Message.obtain();
		// 20006: output file message
		msg.what = 20006;
		Bundle bundle = new Bundle();
		bundle.putString("filepath", filepath);
		msg.setData(bundle);
		outer.handler.sendMessage(msg);
		PAICLogUtil.d(PAICRecognizer.LOG_TAG, "onOutputFile" + ",success:" + success + ",filepath" + filepath);
	}

}
