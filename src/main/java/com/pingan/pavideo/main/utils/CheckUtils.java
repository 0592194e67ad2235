/*
 * Probes the microphone and every camera by briefly opening them, stores each outcome in the
 * shared static health flags on LDEngineDemo and returns that flag, so callers and any code
 * reading those flags see the same result. Each probe releases what it opened before returning. A
 * third helper reports whether a class can be loaded through the current thread's context class
 * loader.
 */
package com.pingan.pavideo.main.utils;

import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.pingan.pavideo.crash.utils.PaPhoneLog;
import com.pingan.pavideo.jni.LDEngineDemo;

/**
 * Camera&&Record check utils
 */
public class CheckUtils {
	
	private static final String TAG = "CheckUtils";

	/**
	 * check Microphone whether is ok
	 */
	public static boolean recordCheck() {

		// Probe settings are 11025 Hz, mono, 16-bit PCM, and the buffer length comes from the
		// platform minimum for those settings.
		AudioRecord record = null;
		int frequency = 11025;
		int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
		int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
		try {
			int bufferSize = AudioRecord.getMinBufferSize(frequency,
					channelConfiguration, audioEncoding);
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency,
					channelConfiguration, audioEncoding, bufferSize);
			short[] buffer = new short[bufferSize];
			record.startRecording();
			int bufferReadResult = record.read(buffer, 0, bufferSize);
			Log.e(TAG,"recUtils--readBytes=" + bufferReadResult);
			// The flag is set true first and cleared only if the read returned no data (zero or a
			// negative error code) or any step above threw.
			LDEngineDemo.voiceHealthyFlag = true;
			if (bufferReadResult <= 0) {
				PaPhoneLog.e(TAG, "录音功能异常");
				LDEngineDemo.voiceHealthyFlag = false;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			LDEngineDemo.voiceHealthyFlag = false;
			PaPhoneLog.e(TAG, "cameraCheck-recordCheck-IllegalArgumentException");
		} catch (IllegalStateException e) {
			e.printStackTrace();
			LDEngineDemo.voiceHealthyFlag = false;
			PaPhoneLog.e(TAG, "cameraCheck-recordCheck-IllegalStateException");
		} catch (Exception e) {
			e.printStackTrace();
			LDEngineDemo.voiceHealthyFlag = false;
			PaPhoneLog.e(TAG, "cameraCheck-recordCheck-Exception");
		} finally {
			// stop() has release() in a finally, so the recorder is released even if stop()
			// throws; an IllegalStateException there makes the method return false whatever the
			// read returned.
			try {
				if (record != null) {
					try {
						record.stop();
					} finally {
						record.release();
					}
				}
			} catch (IllegalStateException e) {
				LDEngineDemo.voiceHealthyFlag = false;
				e.printStackTrace();
				PaPhoneLog.e(TAG,"cameraCheck-recordCheck-release-Exception");
				return false;
			}
		}
		PaPhoneLog.e(TAG, "cameraCheck-LDEngineDemo.voiceHealthyFlag=" + LDEngineDemo.voiceHealthyFlag);
		return LDEngineDemo.voiceHealthyFlag;
	}

	/** check camera whether is ok */	
	public static boolean cameraCheck() {
		// Every camera is opened and released in turn, and each pass overwrites the flag, so the
		// returned value reflects the last camera probed; with zero cameras the flag keeps
		// whatever value it already had.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera mCamera = null;
			try {
				PaPhoneLog.e(TAG, "cameraCheck-open-start");
				mCamera = Camera.open(i);
				LDEngineDemo.videoHealthyFlag = true;
				PaPhoneLog.e(TAG, "cameraCheck-open-end");
			} catch (RuntimeException e) {
				e.printStackTrace();
				LDEngineDemo.videoHealthyFlag = false;
				PaPhoneLog.e(TAG, "cameraCheck-open-RuntimeException");
			} catch (Exception e) { 
				e.printStackTrace();
				LDEngineDemo.videoHealthyFlag = false;
				PaPhoneLog.e(TAG, "cameraCheck-open-Exception");
			} finally {
				try {
					mCamera.release();
				} catch (Exception e) {
					LDEngineDemo.videoHealthyFlag = false;
					e.printStackTrace();
					PaPhoneLog.e(TAG, "cameraCheck-release-Exception");
				}
			}
		}
		PaPhoneLog.e(TAG, "cameraCheck-LDEngineDemo.videoHealthyFlag="
				+ LDEngineDemo.videoHealthyFlag);
		return LDEngineDemo.videoHealthyFlag;
	}

	/**
	 * Returns true when loadClass succeeds and false on ClassNotFoundException.
	 */
	public static boolean isPresent(String className) {
		try {
			Thread.currentThread().getContextClassLoader().loadClass(className);
			return true;
		} catch (ClassNotFoundException ex) {
			return false;
		}
	}

}
