/*
 * Stand-in for the init callback of the older speech SDK (pingan.speech).
 */
package pingan.speech.login;

import pingan.speech.constant.PASpeechSDKError;

public interface InitSDKListener {
	void onInitSDKState(boolean success, PASpeechSDKError error);
}
