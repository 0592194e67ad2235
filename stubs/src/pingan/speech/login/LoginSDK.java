/*
 * Stand-in for the sign-in of the older speech SDK (pingan.speech): a plain stand-in that reports
 * the SDK as initialised at once.
 */
package pingan.speech.login;

import android.content.Context;

public class LoginSDK {
	private static InitSDKListener listener;

	public static void setOnCallInitSDKStateListener(InitSDKListener l) {
		listener = l;
	}

	public static void initialSDK(Context context) {
		if (listener != null) {
			listener.onInitSDKState(true, null);
		}
	}
}
