package com.pingan.pavideo.main.videorecoder.encoder;

import android.content.Context;
import android.media.AudioManager;

import com.pingan.pavideo.crash.utils.PaPhoneLog;

/**
 * Second recorder manager of the video SDK: the microphone switch that the app uses while the
 * interviewer's speech plays.
 */
public class MediaCodec2Manager {
	private static final String TAG = "MediaCodec2Manager";
	private static MediaCodec2Manager instance;

	public static synchronized MediaCodec2Manager getInstance() {
		if (instance == null) {
			instance = new MediaCodec2Manager();
		}
		return instance;
	}

	/** Mutes or unmutes the device microphone. */
	public void setMicrophoneMute(Context context, boolean mute) {
		PaPhoneLog.d(TAG, "setMicrophoneMute--" + mute);
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setMicrophoneMute(mute);
	}
}
