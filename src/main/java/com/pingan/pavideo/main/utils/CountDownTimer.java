/*
 * A countdown whose handler is bound to the main looper. start records the stop time and posts a
 * message. Each message works out how long is left, calls onTick or onFinish, and posts the next
 * message. cancel sets a flag and removes any pending message. cancel, start and the handler all
 * lock the timer object, and onTick and onFinish run while that lock is held.
 */
package com.pingan.pavideo.main.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * A count-down like android.os.CountDownTimer, but its callbacks always run on the main looper,
 * whatever thread creates it: onTick every interval until the time is up, then onFinish.
 */
public abstract class CountDownTimer {
	private static final int MSG = 1;

	private final long mMillisInFuture;
	private final long mCountdownInterval;
	private long mStopTimeInFuture;
	private boolean mCancelled = false;

	public CountDownTimer(long millisInFuture, long countDownInterval) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = countDownInterval;
	}

	public synchronized final void cancel() {
		mCancelled = true;
		mHandler.removeMessages(MSG);
	}

	public synchronized final CountDownTimer start() {
		mCancelled = false;
		// With no time to count, the timer calls onFinish directly on the main thread. From any
		// other thread it sets the stop time to now, so when the handler runs, millisLeft is at
		// most 0 and it calls onFinish without any onTick.
		if (mMillisInFuture <= 0) {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				onFinish();
			} else {
				mStopTimeInFuture = SystemClock.elapsedRealtime();
				mHandler.sendMessage(mHandler.obtainMessage(MSG));
			}
			return this;
		}
		mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
		mHandler.sendMessage(mHandler.obtainMessage(MSG));
		return this;
	}

	public abstract void onTick(long millisUntilFinished);

	public abstract void onFinish();

	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Holding the lock makes cancel from another thread wait for a tick in progress. A
			// long onTick therefore also blocks those callers.
			synchronized (CountDownTimer.this) {
				if (mCancelled) {
					return;
				}
				final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
				if (millisLeft <= 0) {
					onFinish();
					return;
				}
				long lastTickStart = SystemClock.elapsedRealtime();
				onTick(millisLeft);
				long lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart;
				long delay;
				// The last tick is aimed at the stop time. For example, with 300 ms left and a
				// tick that took 20 ms, the next message comes after 280 ms. In the other branch,
				// with a 1000 ms interval and a tick that took 2500 ms, the delay starts at -1500
				// and becomes 500 after adding the interval twice, so the missed ticks are
				// skipped.
				if (millisLeft < mCountdownInterval) {
					delay = millisLeft - lastTickDuration;
					if (delay < 0) {
						delay = 0;
					}
				} else {
					delay = mCountdownInterval - lastTickDuration;
					while (delay < 0) {
						delay += mCountdownInterval;
					}
				}
				// onTick may have called cancel, which finds no message to remove at that point,
				// so checking the flag again keeps the timer from posting once more.
				if (!mCancelled) {
					sendMessageDelayed(obtainMessage(MSG), delay);
				}
			}
		}
	};
}
