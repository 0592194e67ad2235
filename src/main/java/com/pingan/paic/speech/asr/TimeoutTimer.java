/*
 * A countdown that, after onRecvTimeOut milliseconds without a restart, posts code 20003 to the
 * recognizer's handler, which reports silence to the listener.
 */
package com.pingan.paic.speech.asr;

import android.os.CountDownTimer;

import com.pingan.paic.speech.util.PAICLogUtil;

final class TimeoutTimer extends CountDownTimer {

	final PAICRecognizer outer;

	TimeoutTimer(PAICRecognizer recognizer, long onRecvTimeOut) {
		super(onRecvTimeOut, 1000);
		outer = recognizer;
	}

	/**
	 * The one-second ticks are ignored; only the end of the countdown matters.
	 */
	@Override
	public final void onTick(long millisUntilFinished) {
	}

	@Override
	public final void onFinish() {
		if (outer.handler != null) {
			// 20003: timeout message
			outer.handler.obtainMessage(20003).sendToTarget();
			PAICLogUtil.w(PAICRecognizer.LOG_TAG,"---timer---onFinish");
	    }
	}

}
