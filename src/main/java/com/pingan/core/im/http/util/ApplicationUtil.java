/*
 * Caches device and app details in static fields. init stores the application Context and the
 * caller's SDK version, fills the OS release and device model fields, then logs the app version
 * name. getAppVersionName reads through the stored Context, so init must run before it or
 * getAppInfo is called.
 */
package com.pingan.core.im.http.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.pingan.core.im.log.PALog;

/**
 * 获取手机 SDK 库版本号，系统名称，系统版本号，设备名称，APP版本号
 */
public class ApplicationUtil {
	public static String SDK_VERSION = null;
	public static String SYSTEM_VERSION_NAME = null;
	public static String SYSTEM_NAME = "android";
	public static String DEVICE_NAME = null;

	private static Context appContext;
	private static final String TAG = "ApplicationUtil";

	public static void init(Context app, String SDKVersion) {
		// Stored first because the log line below reaches getAppVersionName, which needs it.
		appContext = app;

		SDK_VERSION = SDKVersion;

		SYSTEM_VERSION_NAME = getSystemVersionName();
		DEVICE_NAME = getDeviceName();
		PALog.v(TAG, "应用信息:" + getAppInfo());
	}

	public static String getAppInfo() {
		String appInfo = getAppVersionName();
		return appInfo;
	}

	/**
	 * 获取系统版本
	 */
	public static String getSystemVersionName() {
		return Build.VERSION.RELEASE + "";
	}

	/**
	 * 获取设备名称
	 */
	public static String getDeviceName() {
		return Build.MODEL + "";
	}

	/**
	 * 获取AppVersionName
	 */
	public static String getAppVersionName() {
		String appVersionName = "";
		try {
			// If the package lookup fails, the stack trace is printed and "" is returned.
			PackageInfo pinfo = appContext.getPackageManager().getPackageInfo(
					appContext.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			appVersionName = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appVersionName;
	}

}
