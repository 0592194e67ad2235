package com.pingan.pavideo.main.im;

/**
 * The app's callback for signalling events: 1 text, 2 incoming call ("appIdFrom-from"), 3 answer,
 * 4 ready, 5 end of call, 6 error, 7 offline, 10 custom file, 11 send timeout, 1003 connected
 * ("200") or authentication failed, 1004 disconnected, 1005 photo.
 */
public interface PaPhoneMsgSocketCallback {
	void msgCallback(int code, Object param);
}
