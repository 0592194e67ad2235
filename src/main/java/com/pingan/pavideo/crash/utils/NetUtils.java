package com.pingan.pavideo.crash.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The network type for the head of the SDK log.
 */
public class NetUtils {

	/** "WIFI", "MOBILE" (with its subtype, e.g. "MOBILE-LTE") or "NONE". */
	public static String GetNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "NONE";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		return info.getTypeName() + "-" + info.getSubtypeName();
	}
}
