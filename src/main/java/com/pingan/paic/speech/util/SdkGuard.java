package com.pingan.paic.speech.util;

import com.pingan.paic.speech.constant.PAICSpeechError;
import com.pingan.paic.speech.login.InitSDK;

/**
 * Guards the audio path of the SDK: audio is processed only while InitSDK holds a config that
 * enables PAIC speech recognition. A failed check throws; its caller on the engine thread has no
 * try, so the throw ends that thread.
 */
public final class SdkGuard {

	public static void check() {
		if (!InitSDK.getPAICFunctionASR()) {
			throw new IllegalStateException(PAICSpeechError.START_ERROR_PERMISSION_DENIED_ASR_MSG);
		}
	}
}
