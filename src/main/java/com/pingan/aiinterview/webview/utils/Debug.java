/*
 * Reports debug switches by asking whether a log tag is enabled at VERBOSE level, so they can be
 * toggled on a device without rebuilding; the WebView switch is always on.
 */
package com.pingan.aiinterview.webview.utils;

import android.util.Log;

public class Debug {

	public static final boolean isDebugSubscription() {
		return Log.isLoggable("MoSubscription", Log.VERBOSE);
	}

	public static boolean isDebugBootActivity() {
		return Log.isLoggable("MoBootActivity", Log.VERBOSE);
	}

	public static boolean isDebugShowContactBoot() {
		return Log.isLoggable("MoShowContactTip", Log.VERBOSE);
	}

	public static boolean isDebugCookie() {
		return Log.isLoggable("MoCookie", Log.VERBOSE);
	}

	public static boolean isDebugWebview(){

		return true;
	}

}
