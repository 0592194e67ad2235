/*
 * Stand-in for the error of the older speech SDK (pingan.speech).
 */
package pingan.speech.constant;

public class PASpeechSDKError {
	private final int errorCode;

	public PASpeechSDKError(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
