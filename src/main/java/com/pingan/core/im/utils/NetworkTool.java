/*
 * Reads the active network from ConnectivityManager and reduces it to "wifi", "mobile" or "".
 * netType maps that string to the enum, and newProxy uses it to decide whether the system HTTP
 * proxy applies.
 */
package com.pingan.core.im.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.pingan.core.im.AppGlobal;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

/**
 * The device's network state.
 */
public class NetworkTool {

    public enum NetType {
        WIFI, MOBILE, NONE
    }

    /**
     * Null when the connectivity service is unavailable or no network is active.
     */
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /** "wifi" or "mobile" for a connected network, "" when there is none. */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        // Any connected type other than Wi-Fi, Ethernet for example, reports "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * Uses the application context from AppGlobal, so callers need no context of their own.
     */
    public static NetType netType() {
        String type = getNetworkType(AppGlobal.getInstance().getApplicationContext());
        return "wifi".equals(type) ? NetType.WIFI : TextUtils.isEmpty(type) ? NetType.NONE : NetType.MOBILE;
    }

    /** The system's HTTP proxy on Wi-Fi, or null when none is set. */
    public static SocketAddress newProxy() {
        String host = System.getProperty("http.proxyHost");
        // Off Wi-Fi the proxy is ignored; the port defaults to 80 when only the host is set.
        if (netType() != NetType.WIFI || TextUtils.isEmpty(host)) {
            return null;
        }
        return new InetSocketAddress(host, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
    }
}
