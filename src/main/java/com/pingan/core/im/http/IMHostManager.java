/*
 * Singleton holding server host addresses read from PAConfig: the user host, user login host,
 * public-account host and a multi-device host with a VIP variant. All five values load when the
 * class initializes, and the first getInstance call reloads the user and login hosts and resets
 * the HTTP cookie. getMultiDeviceHost picks the VIP host from a flag kept in shared preferences.
 */
package com.pingan.core.im.http;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.PAConfig;
import com.pingan.core.im.utils.SharedPreferencesUtil;

public class IMHostManager {

	private static IMHostManager imHostManager;
	public static final String USER_HOST_KEY = "UserHost";
	public static final String MULTI_DEVICE_HOST_KEY = "MultiDeviceHost";
	public static final String MULTI_DEVICE_VIP_HOST_KEY = "MultiDeviceHost_VIP";
	public static final String PUB_HOST_KEY = "PublicHost";

	private static String userHost = PAConfig.getConfig(USER_HOST_KEY);
	private static String mUserLoginHost = PAConfig.getConfig("UserLoginHost");
	private static String pubHost = PAConfig.getConfig(PUB_HOST_KEY);
	private static String multiDeviceHost = PAConfig
			.getConfig(MULTI_DEVICE_HOST_KEY);
	private static String multiDeviceHostVip = PAConfig
			.getConfig(MULTI_DEVICE_VIP_HOST_KEY);

	/**
	 * 设置私有构造，保证只有当前类才能创建类
	 */
	private IMHostManager() {
	}

	/**
	 * IM环境管理单例
	 * 
	 * @return 当前的IM环境管理类
	 */
	public static IMHostManager getInstance() {
		// The first call creates the instance and reloads both hosts; later calls return the same
		// object without reloading.
		if (imHostManager == null) {
			imHostManager = new IMHostManager();
			//初始化默认通讯地址
			initHostList();
			initUserLoginHost();
		}
		return imHostManager;
	}
	
	/**
	 * 初始化用户通讯HOST地址
	 */
	public static void initHostList(){
		String userHostStr = PAConfig.getConfig(USER_HOST_KEY);
		// An empty or null config value keeps the host loaded when the class initialized.
		if(!TextUtils.isEmpty(userHostStr)){
			userHost = userHostStr;
		}
		//重置HTTP Cookie
		AppGlobal.getInstance().resetHttpCookie();
	}
	
	/**
	 * 获取用户通讯地址
	 */
	public String getUserHost(){
		return userHost;
	}
	
	/**
	 * 初始化用户登录HOST地址
	 */
	public static void initUserLoginHost(){
		String userLoginHost = PAConfig.getConfig("UserLoginHost");
		if(!TextUtils.isEmpty(userLoginHost)){
			mUserLoginHost = userLoginHost;
		}
		//重置HTTP Cookie
		AppGlobal.getInstance().resetHttpCookie();
	}
	
	/**
	 * 获取用户登录地址
	 */
	public String getUserLoginHost(){
		return mUserLoginHost;
	}

	/**
	 * 获取公众号地址
	 */
	public String getPubHost() {
		return pubHost;
	}

	/**
	 * 获取多设备服务器地址，VIP用户使用VIP地址
	 */
	public String getMultiDeviceHost() {
		Context app = AppGlobal.getInstance().getApplicationContext();
		// Reads key_isvip from the user_info_ preferences with a default of false; the cast
		// expects the stored value to be a Boolean.
		boolean isVip = (Boolean) SharedPreferencesUtil.getValue(app,
				"user_info_",
				"key_isvip", false);
		if (isVip) {
			return multiDeviceHostVip;
		}
		return multiDeviceHost;
	}
}
