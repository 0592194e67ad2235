/*
 * Stand-in for the video SDK's native media engine (a JNI library that captures, encodes and
 * carries the call's audio and video). This plain Java replacement reports the statuses the SDK
 * hands to it and keeps the capture settings it is given; it carries no media.
 */
package com.pingan.pavideo.jni;

import android.util.Log;

public class LDEngineDemo {
	private static final String TAG = "LDEngineDemo";

	/** Results of the microphone and camera checks. */
	public static boolean voiceHealthyFlag = true;
	public static boolean videoHealthyFlag = true;

	/** Receives the engine's call statuses. */
	public interface StatusListener {
		void onAVCallStatus(int code, Object obj);
	}

	public static volatile StatusListener statusListener;

	/** Reports a call status (e.g. 25 photo, 401 not authenticated, 1004 video path) to the app. */
	public static void outputAVCallStatus(int code, Object obj) {
		Log.i(TAG, "outputAVCallStatus " + code + ": " + obj);
		StatusListener listener = statusListener;
		if (listener != null) {
			listener.onAVCallStatus(code, obj);
		}
	}

	/** The engine's capture controls. */
	public static class LDVoiceEngAndroidAPI {
		public static int captureResolution = 3;
		public static int orientation = -1;
		public static int rotateCapturedFrames = 0;

		public static void SwitchCaptureResolution(int type) {
			captureResolution = type;
		}

		/** The last local frame at the capture size, in NV21; the stand-in's frames are mid-grey. */
		public static byte[] getLocalImageNv21(int type) {
			int[] size = size(captureResolution);
			byte[] frame = new byte[size[0] * size[1] * 3 / 2];
			java.util.Arrays.fill(frame, (byte) 128);
			return frame;
		}

		/** "width,height" of the frames getLocalImageNv21 returns. */
		public static String getNv21Wh() {
			int[] size = size(captureResolution);
			return size[0] + "," + size[1];
		}

		public static void setOrientation(int type) {
			orientation = type;
		}

		public static void setRotateCapturedFrames(int degrees) {
			rotateCapturedFrames = degrees;
		}

		/** Types 4 and 7 are 720P, the others 480P. */
		private static int[] size(int type) {
			return type == 4 || type == 7 ? new int[] {1280, 720} : new int[] {640, 480};
		}
	}
}
