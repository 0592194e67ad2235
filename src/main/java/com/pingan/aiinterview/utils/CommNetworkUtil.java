/*
 * Answers questions about the device's connection from the ConnectivityManager's active network,
 * and separately scans the network interfaces for a VPN tunnel. isNetworkAvailable returns false
 * for a null context or service. The type checks call the service directly, so they need a valid
 * context. isVpnUsed needs no context.
 */
package com.pingan.aiinterview.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;

/**
 * 关于网络连接的工具类
 */
public class CommNetworkUtil {

    public static final String NETWORK_MODEL_WIFI = "WIFI";
    public static final String NETWORK_MODEL_MOBILE = "MOBILE";
    /**
     * 判断网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager mConnMgr =
                (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnMgr == null) {
            return false;
        }
        NetworkInfo aActiveInfo = mConnMgr.getActiveNetworkInfo(); // 获取活动网络连接信息
        // The network must be both connected and available; a network that is still connecting, or
        // no network at all, gives false.
        if (aActiveInfo == null || !aActiveInfo.isConnected()) {
            // 当前网络不可用
            return false;
        }
        // 当前网络可用
        return aActiveInfo.isAvailable();
    }

    /**
     * 获取网络类型
     *
     * @return NETWORK_MODEL_WIFI或者NETWORK_MODEL_MOBILE
     */
    public static String getNetWorkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();// 获取NetworkInfo对象
        // Any other type name, and the no-connection case, fall through to the default below, so
        // this method cannot tell callers the device is offline.
        if (networkInfo != null && networkInfo.isConnected()) {// 判断当前网络是否已经连接
            String typeName = networkInfo.getTypeName();
            if (NETWORK_MODEL_WIFI.equalsIgnoreCase(typeName)) {
                return NETWORK_MODEL_WIFI;
            } else if (NETWORK_MODEL_MOBILE.equalsIgnoreCase(typeName)) {
                return NETWORK_MODEL_MOBILE;
            }
        }
        // The fallback is WIFI, so a connection whose type name is neither WIFI nor MOBILE also
        // reports WIFI.
        return NETWORK_MODEL_WIFI;
    }

    /**
     * <pre>
     * 检测当前网络状态,是否为wifi
     * return false:此时网络环境为3g或异常,true:此时wifi可用
     * &#064;param context
     * </pre>
     */
    public static boolean isWifiNetwork(Context context) {
        boolean _3GNetwork;
        // 检测网络
        ConnectivityManager connec = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取当前活动网络
        NetworkInfo activeNetInfo = connec.getActiveNetworkInfo();
        // Only the type is compared, not whether it is connected; _3GNetwork holds true when the
        // type is Wi-Fi.
        if (activeNetInfo != null) {
            int localNetworkType = activeNetInfo.getType();
            // 判断当前网络类型是否为wifi
            if (ConnectivityManager.TYPE_WIFI == localNetworkType) {
                _3GNetwork = true;
            } else {
                _3GNetwork = false;
            }
        } else {// 无可连接网络
            _3GNetwork = false;
        }
        return _3GNetwork;
    }

    public static boolean isVpnUsed() {
        try {
            Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
            if(niList != null) {
                for (NetworkInterface intf : Collections.list(niList)) {
                    // Interfaces that are down or have no address are skipped, so only an active
                    // tunnel counts.
                    if(!intf.isUp() || intf.getInterfaceAddresses().size() == 0) {
                        continue;
                    }
                    // Only the exact names tun0 and ppp0 are matched.
                    if("tun0".equals(intf.getName())||"ppp0".equals(intf.getName())){
                        Log.d("vpncheck", "VPN is up!!!!!");
                        return true; // The VPN is up
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }


}
