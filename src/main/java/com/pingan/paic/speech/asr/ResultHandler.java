/*
 * Delivers recognizer events to the PAICRecognizerListener on the thread of the given Looper,
 * switching on integer message codes and reading payloads from the message Bundle. It also drives
 * the silence timer: the timer starts at begin of speech and restarts on every partial result, so
 * TimeoutTimer fires only after a gap with no new partial result. An error message also stops
 * listening under the recognizer's lock.
 */
package com.pingan.paic.speech.asr;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pingan.paic.speech.util.PAICLogUtil;

final class ResultHandler extends Handler {

	final PAICRecognizer outer;

	ResultHandler(PAICRecognizer recognizer, Looper looper) {
		super(looper);
		outer = recognizer;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 20000: {
			PAICLogUtil.d(PAICRecognizer.LOG_TAG, "get ui ONRESULT");
			Bundle bundle = msg.getData();
			String speechString = bundle.getString("onResult");
			boolean isLast = bundle.getBoolean("isLast");
			// A final result does not restart the timer, so after isLast the countdown keeps
			// running from its last restart.
			if (!isLast) {
				if (outer.timeLimitTimer != null) {
					// restart the timeout for every partial result
					outer.timeLimitTimer.cancel();
					outer.timeLimitTimer.start();
				}
			}
			// Every case checks listener for null, so events that arrive while no listener is set
			// are dropped, not queued.
			if (outer.listener != null) {
				outer.listener.onResult(speechString, isLast);
			}
			break;
		}
		case 20001:
			PAICLogUtil.w(PAICRecognizer.LOG_TAG, "get ui ONBEGIN");
			if (outer.listener != null) {
				outer.listener.onBeginOfSpeech();
			}
			if (outer.timeLimitTimer != null) {
				outer.timeLimitTimer.start();
			}
			break;
		case 20002:
			PAICLogUtil.w(PAICRecognizer.LOG_TAG, "get ui ONEND");
			if (outer.listener != null) {
				outer.listener.onEndOfSpeech();
			}
			break;
		case 20003:
			PAICLogUtil.w(PAICRecognizer.LOG_TAG, "get ui ONTIMEOUT");
			if (outer.listener != null) {
				outer.listener.onReceiveSilenceMsg();
			}
			break;
		case 20004: {
			PAICLogUtil.e(PAICRecognizer.LOG_TAG, "get ui ONERROR");
			Bundle bundle = msg.getData();
			if (outer.listener != null) {
				outer.listener.onError(bundle.getInt("errCode"), bundle.getString("errDes"));
			}
			// Holding outer.lock makes the listening check, the stop and the reset one step. A
			// second error arriving later finds listening already false and does not stop again.
			synchronized (outer.lock) {
				if (outer.listening) {
					outer.stopListening();
					outer.listening = false;
				}
			}
			PAICLogUtil.e(PAICRecognizer.LOG_TAG, "errorCode:" + bundle.getInt("errCode")
					+ ",errorMsg:" + bundle.getString("errDes"));
			break;
		}
		case 20005: {
			PAICLogUtil.i(PAICRecognizer.LOG_TAG, "get ui ONVOL");
			Bundle bundle = msg.getData();
			if (outer.listener != null) {
				outer.listener.onVolumeChanged(bundle.getInt("vol"));
			}
			break;
		}
		case 20006:
			PAICLogUtil.w(PAICRecognizer.LOG_TAG, "get ui ONOUTPUTFILE");
			Bundle b = msg.getData();
			if (outer.listener != null) {
				outer.listener.onOutputFileCompleted(b.getString("filepath"));
			}
			break;
		default:
			break;
		}
	}
}
