/*
 * Judges whether the current connection is fast enough, keeping the verdict in isInfastNet along
 * with the last signal value and a network type label. A lazily created singleton sets everything
 * up in init. It stores a context and creates a PhoneStateListener that re-rates mobile signal
 * strength on each change. It also builds a broadcast receiver whose onReceive re-runs the wifi
 * check and an intent filter for connectivity and wifi actions, then takes a first reading. Wifi
 * is rated by RSSI and mobile by dBm against one threshold per generation, and no usable network
 * marks the connection slow.
 */
package com.pingan.aiinterview.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

// 网络质量决策
public class NetStatusUtil {

    //Wifi结果质量的阈值
    public static final int WIFI_GOOD_RSSI = -80;
    /**
     * A 4G reading at or above this dBm counts as fast, e.g. -95 is fast and -110 is slow.
     */
    public static final int MOBILE_4G_DBM =-102;
    /**
     * A 3G reading at or above this dBm counts as fast.
     */
    public static final int MOBILE_3G_DBM =-70;
    //2G信号强度阈值，大于等于该值视为良好
    public  static final int MOBILE_2G_DBM =0;

    private static final String TAG = "NetSignalStrengths";
    /**
     * Starts true, so isInfastNet() reports fast before any reading.
     */
    private boolean isInfastNet = true;
    private boolean mReceiverTag = false;
    private TelephonyManager telephonyManager;
    // 不同的网络类型有不同的电话信号强度获取方式
    private PhoneStateListener phoneStateListener;
    private NetWorkBroadCastReciver mNetWorkBroadCastReciver;
    private IntentFilter intentFilter;
    private Context context;

    /**
     * Returns the same instance on every call; the holder class is loaded, and the instance built,
     * on first use.
     */
    public static final NetStatusUtil getInstance() {
        return NetStatusUtil.LazyHolder.INSTANCE;
    }

    private NetStatusUtil() {
    }

    private int sinnal = 0;
    private String netTyep = "";
    public int mGsmSignalStrength;

    // 延迟加载的单例
    private static class LazyHolder {
        /**
         * The JVM initialises the holder class once and thread-safely, which gives lazy creation
         * without locks.
         */
        private static final NetStatusUtil INSTANCE = new NetStatusUtil();
    }



    private void init(Context context) {
        this.context = context;
        // context is stored before the null check; with null, init returns before creating the
        // listener, receiver or filter.
        if(context ==null){
            Log.i(TAG, "Get devironment content is null, you need load MoEnvironment first !!!");
            return ;
        }
        this.telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCellLocationChanged(CellLocation location) {
                int cellId;
                if (location instanceof GsmCellLocation) {
                    cellId = ((GsmCellLocation) location).getCid();
                    // 2G <bid>基站编号
                } else if (location instanceof CdmaCellLocation) {
                    cellId = ((CdmaCellLocation) location).getBaseStationId();
                    // 3G <bid>基站编号
                }
                Log.i(TAG, "网络location：" + location.toString());
            }

            // 基站状态改变函数的回调
            @Override
            public void onServiceStateChanged(ServiceState serviceState) {
                super.onServiceStateChanged(serviceState);
                Log.i(TAG, "网络ServiceState：" + serviceState);
            }

            //电话信号 强度改变函数的回调
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                //仅在非wifi网络时处理
                if(!isWifiNetWork()){
                    // Following the code's comments, type 13 is treated as 4G and types 8, 10, 9
                    // and 3 as 3G; any other type falls to 2G.
                    int dataNetworkType = telephonyManager.getNetworkType();
                    if (dataNetworkType == 13) {//4g
                        int phoneSignalStrength = 0;
                        try {
                            // getLteDbm is looked up by reflection; if the lookup or the call
                            // fails, the value stays 0, which is at or above the 4G threshold and
                            // so rates as fast.
                            Method method = signalStrength.getClass().getMethod("getLteDbm");
                            phoneSignalStrength = (int) method.invoke(signalStrength);
                            Log.i(TAG, "网络：4G 信号值：" + phoneSignalStrength);
                        } catch (NoSuchMethodException e) {
                            Log.i(TAG, "获取网络：4G 信号值异常：NoSuchMethodException e: " + e.toString());
                        } catch (IllegalAccessException e) {
                            Log.i(TAG, "获取网络：4G 信号值异常：IllegalAccessException e: " + e.toString());
                        } catch (InvocationTargetException e) {
                            Log.i(TAG, "获取网络：4G 信号值异常：InvocationTargetException e: " + e.toString());
                        }
                        is4GInFastDbm(phoneSignalStrength);
                    }else{//2g 3g
                        // asu 换算为 dBm
                        int CdmaDbm = signalStrength.getGsmSignalStrength()*2-113;
                        // HSDPA、HSPA、HSUPA、UMTS 视为3G
                        if(dataNetworkType == 8||  dataNetworkType == 10 || dataNetworkType == 9||  dataNetworkType == 3){
                            // ASU is converted as dBm = 2 * asu - 113, e.g. asu 20 gives -73 dBm,
                            // below the 3G threshold of -70, so slow.
                            is3GInFastDbm(CdmaDbm);
                            Log.i(TAG, "网络：3G 信号值：" + CdmaDbm);
                        }else{
                            // e.g. asu 31 gives -51 dBm, below the 2G threshold of 0, so slow.
                            is2GInFastDbm(CdmaDbm);
                            Log.i(TAG, "网络：2G 信号值：" + CdmaDbm);
                        }
                    }
                    super.onSignalStrengthsChanged(signalStrength);
                }
            }
        };
        // The receiver and filter are only built here; onReceive re-runs the connectivity check.
        mNetWorkBroadCastReciver = new NetWorkBroadCastReciver();
        // 声明广播接收器，监听网络的变化
        intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.addAction("android.net.wifi.RSSI_CHANGED");
        // Seeds the fields with a first reading before any callback arrives.
        getCurrentNetType();
    }

    private void getCurrentNetType() {

        // On wifi or with no network, isWifiNetWork has already set the fields; only an active
        // mobile network reaches the fixed defaults below.
        if(!isWifiNetWork()){
            int dataNetworkType = telephonyManager.getNetworkType();
            if (dataNetworkType == 13) {//4g
                // Fixed values, not measurements: 4G starts as fast and 3G or 2G as slow until a
                // signal callback re-rates them.
                isInfastNet = true;
                sinnal = -90;
                netTyep = "4G";
            }else{
                if(dataNetworkType == 8||  dataNetworkType == 10 || dataNetworkType == 9||  dataNetworkType == 3){
                    isInfastNet = false;
                    sinnal = -75;
                    netTyep = "3G";
                }else{
                    isInfastNet = false;
                    sinnal = -75;
                    netTyep = "2G";
                }
            }
        }

    }

    /**
     * 判断是否网络可用，若是wifi，额外判断强度
     */
    private boolean isWifiNetWork() {
        // Returns true for wifi and also when no network is available, so callers go on to the
        // mobile checks only when an active non-wifi network exists.
        boolean is = true;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {

            int netType = info.getType();
            if (ConnectivityManager.TYPE_WIFI == netType) {
                isWifiInFastRssi();
            }else{
                is = false;
            }
        } else {
            // 目前网络不可用
            sinnal = -200;
            // With no usable network the fields get fixed values and the connection counts as
            // slow.
            netTyep = "net error";
            isInfastNet = false;
            Log.i(TAG, "info.isAvailable()：false");

        }
        return is;
    }
    /**
     * 判断是否在wifi WIFI_GOOD_RSSI范围内
     */
    private void isWifiInFastRssi() {

        WifiManager locationManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = locationManager.getConnectionInfo();
        int rssi = wifiInfo.getRssi();
        sinnal = rssi;
        netTyep = "wifi";
        // Wifi RSSI is in dBm, so 0 down to -80 counts as fast, e.g. -65 is fast and -85 is slow.
        if (rssi <= 0 && rssi >= WIFI_GOOD_RSSI) {
            isInfastNet = true;
        } else {
            isInfastNet = false;
        }
    }

    /**
     * 判断是否在4G可信区间
     */
    private void is4GInFastDbm(int rssi) {
        // Each rating method records the reading and the type label along with the verdict.
        sinnal = rssi;
        netTyep = "4G";
        if (MOBILE_4G_DBM <= rssi ) {
            isInfastNet = true;
        } else {
            isInfastNet = false;
        }
    }

    /**
     * 判断是否在3G可信区间
     */
    private void is3GInFastDbm(int rssi) {
        sinnal = rssi;
        netTyep = "3G";
        if (MOBILE_3G_DBM <= rssi ) {
            isInfastNet = true;
        } else {
            isInfastNet = false;
        }
    }

    /**
     * 判断是否在2G可信区间
     */
    private void is2GInFastDbm(int rssi) {
        sinnal = rssi;
        netTyep = "2G";
        if (	rssi >= MOBILE_2G_DBM ) {
            isInfastNet = true;
        } else {
            isInfastNet = false;
        }
    }

    //结果是否可信
    public boolean isInfastNet() {
        return isInfastNet;
    }

    /**
     * An inner class so onReceive can call the outer instance's isWifiNetWork, which re-rates wifi
     * or marks the network down; its return value is ignored here.
     */
    class NetWorkBroadCastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            isWifiNetWork();
        }

    }
}
