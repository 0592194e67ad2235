/*
 * Reads and writes single typed values in named SharedPreferences files, choosing the getter or
 * putter from the runtime class of the value or default passed in. Most other members are
 * file-name and key constants. A few key getters prefix the current IMClientConfig username so
 * that each account gets its own entry. A separate helper reads a preference file's raw XML from a
 * fixed app data path.
 */
package com.pingan.core.im.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.pingan.core.im.client.IMClientConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 工具类用来保存和读取系统的配置属性
 */
public class SharedPreferencesUtil {

	/**
	 * 设置sharedpreference
	 * @param spName
	 * @param key
	 * @param data
	 * @return 是否成功
	 */
	@SuppressLint("WorldWriteableFiles")
	public static boolean setValue(Context ctx, String spName, String key, Object data) {
		// The branch is chosen by the runtime class's simple name, so a null data throws
		// NullPointerException. An unsupported type such as Double writes nothing and returns
		// false.
		boolean boo = false;
		// MODE_PRIVATE limits the file to this app; the lint suppression above does not change the
		// mode.
		SharedPreferences sp = ctx.getSharedPreferences(spName, Context.MODE_PRIVATE);
		String type = data.getClass().getSimpleName();
		SharedPreferences.Editor editor = sp.edit();
		if (sp != null)
		{
			if ("String".equals(type)) {
				editor.putString(key, (String) data);
			} else if ("Integer".equals(type)) {
				editor.putInt(key, ((Integer) data).intValue());
			} else if ("Boolean".equals(type)) {
				editor.putBoolean(key, ((Boolean) data).booleanValue());
			} else if ("Long".equals(type)) {
				editor.putLong(key, ((Long) data).longValue());
			} else if ("Float".equals(type)) {
				editor.putFloat(key, ((Float) data).floatValue());
			} else {
				return false;
			}
			// commit writes synchronously and returns whether the values reached storage, which
			// becomes the method's result.
			boo = editor.commit();
		}
		return boo;
	}

	/**
	 * 获取sharedpreference
	 * @param spName
	 * @param key
	 * @param data 默认值，其类型决定读取的类型
	 * @return 读取到的值，类型不支持时返回null
	 */
	@SuppressLint("WorldWriteableFiles")
	public static Object getValue(Context ctx, String spName, String key, Object data) {
		// The default's runtime class picks the getter, and the default is returned when the key
		// is absent; for example, getValue(ctx, "set_sp", "textsize", Integer.valueOf(16)) gives
		// the stored int or 16, boxed. A null default throws NullPointerException, an unsupported
		// type such as Double returns null, and a key stored under a different type makes the
		// SharedPreferences getter throw ClassCastException.
		Object obj = null;
		SharedPreferences sp = ctx.getSharedPreferences(spName, Context.MODE_PRIVATE);
		String type = data.getClass().getSimpleName();
		if (sp != null) {
			if ("String".equals(type)) {
				obj = sp.getString(key, (String) data);
			} else if ("Integer".equals(type)) {
				obj = sp.getInt(key, ((Integer) data).intValue());
			} else if ("Boolean".equals(type)) {
				obj = sp.getBoolean(key, ((Boolean) data).booleanValue());
			} else if ("Long".equals(type)) {
				obj = sp.getLong(key, ((Long) data).longValue());
			} else if ("Float".equals(type)) {
				obj = sp.getFloat(key, ((Float) data).floatValue());
			}
		}
		return obj;
	}

	/* sharedPreference 基本信息  start */
	/**默认设置文件名*/
	public static final String NAME_SET_SP = "set_sp";
	/**默认设置文件名*/
	public static final String NAME_DETAILEDSET_SP = "detailed_set_sp";	
	/*登录IM时间 每次登录IM更新	*/
	public static final String KEY_LAST_UPDATE_TIME = "LastUpdateTime";
	/*本地最新版本 每次装APP更新  */
	public static final String KEY_LATEST_VERSION_CODE = "LocalLatestVersionCode";
	/* 需要清空老版本数据   以便修改完成IM清空数据时   可以设置清空时的版本号   */
	public static final String KEY_NEED_CLEAR_DATA_VERSION_CODE = "NeedClearDataVersionCode";
	/*自定义logo加载图片 */
	public static final String KEY_LOGO_LOADING = "Logo_Loading";
	/*自定义logo登录图片 */
	public static final String KEY_LOGO_LOGIN = "Logo_Login";
	/*自定义logo登录图片 是否显示 */
	public static final String KEY_LOGO_LOGIN_CONTROL = "Logo_login_enroll";
	/*自定义logo加载图片  是否显示*/
	public static final String KEY_LOGO_LOADING_CONTROL = "Logo_loading_enroll";
	/*登录相关参数   loading页显示  */
	public static final String KEY_MO_CORE_VIDEO = "param_mo_core_video";
	/*登录相关参数  */
	public static final String KEY_MI_MAIL = "param_mi_mail";
	/*登录相关参数    用以判断是否显示日历  */
	public static final String KEY_MO_CORE_CALENDAR = "param_mo_core_calendar";
	/*登录相关参数    用以判断是否显示文档  */
	public static final String KEY_MO_SDBAMS = "param_mo_sdbasm";
	/*登录相关参数    用以判断是否显示邮件  */
	public static final String KEY_MO_CORE_MAIL = "param_mo_core_mail_new";
	/*登录相关参数	   logo的icon是否显示*/
	public static final String KEY_LOGO_COMPART = ",demouser";
	/* 高级设置相关参数*/
	public static final String KEY_IS_PUBLIC_PUSH = "is_public_push"; // 是否在公众账号前都显示推送
	public static final String NAME_ENVIRONMENT = "name_environment";
	public static final String KEY_ENVIRONMENT = "key_environment"; // 当前选择的环境
	/**
	 * 按照回话列表排序间隔(单位毫秒), value int
	 */
	public static final String KEY_CHAT_LIMIT = "chat_limit_time";
	public static final String NAME_IM_DOMAIN_AND_IP = "name_im_domain_and_ip";
	public static final String KEY_IM_DOMAIN_AND_IP = "key_im_domain_and_ip_";
	
	public static final String NAME_PUBLIC_ACCOUNT_SESSION_ENTER = "name_public_account_session_enter";
	public static final String KEY_PUBLIC_ACCOUNT_SESSION_ENTER = "key_public_account_session_enter";			// 公众账号入口排序
	public static final String NAME_PUBLIC_ACCOUNT_SESSION_RED = "name_public_account_session_red";
	public static final String KEY_PUBLIC_ACCOUNT_SESSION_RED = "key_public_account_session_red";				// 公众账号入口红点标识, value int
	public static final String NAME_PUBLIC_ACCOUNT_SYNC_K6 = "name_public_account_sync_k6";
	public static final String KEY_PUBLIC_ACCOUNT_SYNC_K6 = "key_public_account_sync_k6";						// 公众号数据, value String
	public static final String NAME_PUBLIC_ACCOUNT_SYNC_K7 = "name_public_account_sync_k7";
	public static final long DEFAULT_SYNC_SERVER_T = 0;
	public static final String KEY_SYNC_SERVER_TIME_T = "key_sync_server_t";									// 上次更新公众号数据的id, value long
	public static final String KEY_PUBLIC_ACCOUNT_SYNC_K7 = "key_public_account_sync_k7";						// 上次更新公众号数据的更新时间, value long
	public static final String KEY_FOR_PUBLIC_ACCOUNT_DEFAULT_ATTENTION = "key_for_public_account_default_attention";					// 是否默认显示公众号推荐关注, value boolean
	public static final String KEY_DTMM_CODE = "key_dtmm_code";	// 保存当前的动态码
	public static final String KEY_DTMM_CODE_TIME = "key_dtmm_code_time";// 保存当前的动态码的生成时间
	
	public static final long DEFAULT_SYNC_SERVER_TIME = 0L ; // 默认同步时间
	public static final String KEY_SYNC_SERVER_TIME = "key_sync_server_time"; // 上次更新同步时间
	/** 
	 * @return String 删除消息的时候如果删除的是最后一条消息,
	 * 重置本地的K7为自己消息的发送时间(如果自己没发消息,为接收到消息的时间),
	 * 如果仍然比服务器的K7还大，就重置服务器时间，以便支持撤回, value string - formart yyyy/MM/dd HH:mm:ss
	 */
	public static String getSyncServerTimeKey(){
		// Prefixes the username with no separator, so user "u1" gets "u1key_sync_server_time", and
		// accounts on one device keep separate values.
		return IMClientConfig.getInstance().getUsername() + KEY_SYNC_SERVER_TIME;
	}
	/**
	 * Uses the same per-user scheme for the id key, so "u1" gives "u1key_sync_server_t".
	 */
	public static String getSyncServerTKey(){
		return IMClientConfig.getInstance().getUsername() + KEY_SYNC_SERVER_TIME_T;
	}
	
	// 用来保存是否第一次使用撤回，第一次使用弹出提示框
	public static final String KEY_IS_FIRST_USE_RECALL = "key_is_first_use_recall"; 

	/**
	 * Per-user key, so "u1" gives "u1key_is_first_use_recall" and each account sees the first-use
	 * prompt once.
	 */
	public static String getIsFirstUseRecallKey() {
		return IMClientConfig.getInstance().getUsername()
				+ KEY_IS_FIRST_USE_RECALL;
	}

	public static final String NAME_FRIEND_CIRLCE = "friend_circle_";
	public static final String NAME_LOGO_PICTURE = "logo_picture";
	public static final String NAME_USER_INFO = "user_info_";
	public static final String NAME_TEXT_SIZE = "text_size_";
	public static final String NAME_UPDATE_APP = "update_app";
	public static final String KEY_TEXTSIZE = "textsize";
	public static final String KEY_FIRSTLOGIN = "firstLogin"; // 第一次登陆显示详细指南
	public static final String KEY_FIRSTVIPENTERAPPLYLIST = "firstVipEnterApplyList"; // 第一次登陆vip可以进入申请好友
	public static final String KEY_IS_VIP_LOGIN = "key_isvip"; // 是否vip帐号登陆

	/**
	 * Per-user key built the same way, for example "u1firstVipEnterApplyList".
	 */
	public static String getDisturbVipFirstEnterApplyFriend() {
		return IMClientConfig.getInstance().getUsername()
				+ KEY_FIRSTVIPENTERAPPLYLIST;
	}

	public static final String KEY_LOG_FILE_TIME = "log_file_time_flag";

 
	/*免打扰相关参数  alert   */
	public static final String KEY_ALERT_FLAG = "AlertFlag";
	

	/** 
	 * 读取shared_prefs下对应xml文件的内容,失败返回null 
	 */
	@SuppressLint("SdCardPath")
	public static String SharedPreferencesTransfromXmlString(String name) {

		String returnString = null;
		// The directory is fixed to one package's data path, so for name "set_sp" it reads
		// ".../shared_prefs/set_sp.xml" and finds files only when the app runs under that package.
		String filePath = "/data/data/com.pingan.mobilewallet/shared_prefs/"
				+ name + ".xml";
		File file = new File(filePath);

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			if (fis != null) {
				BufferedReader br = new BufferedReader(
						new InputStreamReader(fis));

				StringBuffer sb = new StringBuffer();
				String line = new String("");
				// readLine strips line breaks and they are not added back, so the XML comes back
				// joined onto one line.
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				returnString = sb.toString();
			} else {
				return null;
			}
		} catch (Exception e) {
			// A missing or unreadable file ends here, and the method returns null because
			// returnString is only set after the whole file has been read.
			e.printStackTrace();
		} finally {
			// The stream is closed on every path; closing fis releases the file even though the
			// reader wrapping it is not closed.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return returnString;
	}

	/** 
	 * 获取im环境key(结尾必须为下划线)
	 */
	public static String getKeyImDomainAndIp() {
		// Returns the constant unchanged, so the trailing underscore that the doc comment requires
		// is already part of KEY_IM_DOMAIN_AND_IP.
		return KEY_IM_DOMAIN_AND_IP;
	}

	public static String getChatLimitTimeKey() {
		return KEY_CHAT_LIMIT;
	}
 
	
}
