/*
 * Turns incoming broadcasts into calls on the PAIMApi singleton, first initializing it with the
 * receiving context if it has no application context yet. A packet broadcast is matched by the
 * base action plus a dot and this app's package name. Its packet is read from a serialized file
 * whose path is in the intent, or else from a parcelable extra, and is then passed to
 * processPacket. Connectivity changes trigger requestDisconnect or requestAccessLogin, each
 * throttled by a static timestamp. Package-restart and time or timezone broadcasts are only
 * logged.
 */
package com.pingan.core.im.client.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;

import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.utils.NetworkTool;
import com.pingan.core.im.utils.SerializableTool;

/**
 * PAIMBroadcastReceiver 负责接收包含要处理的数据包的广播
 * 
 */
public class PAIMBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = PAIMBroadcastReceiver.class
			.getSimpleName();
	/**
	 * 广播的Action，发送广播的时候一定要填对Action，否则无法处理！
	 */
	public static final String ACTION_COM_PINGAN_IM_RECPACKET = "action.com.pingan.core.im.client.app.PAIMBroadcastReceiver";

	/**
	 * 在Intent中存放包数据所使用的key
	 */
	public static final String INTENT_KEY_PAPACKET = "PAPacket";
	
	/**
	 * 在Intent中存放包数据所使用的key<br>
	 * 值是包序列化后所存放的文件路径<br>
	 */
	public static final String INTENT_KEY_PAPACKET_SERIALIZABLE_PATH = PAIMBroadcastReceiver.INTENT_KEY_PAPACKET + "SerializablePath";

	/**
	 * Minimum gap, in uptime milliseconds, between two reconnect requests; the disconnect throttle
	 * uses the same gap. The timestamps below are static, so the throttle holds across receiver
	 * instances.
	 */
	private static long keepRequestReconnectionTime = 10000;
	private static long lastRequestReconnection = 0;
	private static long lastRequestDisconnect = 0;

	private String actionName = null;
	
	private static final String ACTION_TIME_SET = "android.intent.action.TIME_SET";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Built here rather than at field initialization because the package name needs the
		// Context that only arrives in onReceive.
		if (actionName == null) {
			actionName = ACTION_COM_PINGAN_IM_RECPACKET + "."
					+ context.getApplicationInfo().packageName;
		}
		if (PAIMApi.getInstance().getApplicationContext() == null) {
			PAIMApi.getInstance().init(context);
		}
		PALog.i(TAG, "onReceive：" + intent.getAction());
		if (actionName.equals(intent.getAction())) { // 收到数据包
			String serPath = intent.getStringExtra(INTENT_KEY_PAPACKET_SERIALIZABLE_PATH); //从文件读取序列化之后的对象
			PAPacket p;
			// The file path takes precedence over the parcelable extra, and the file is deleted
			// right after it is read.
			if(serPath != null) {
				p = (PAPacket)SerializableTool.getSerializable(serPath);
				SerializableTool.deleteFile(serPath);
			}
			else {
				p = intent.getParcelableExtra(INTENT_KEY_PAPACKET); // 从数据包中获取数据(正常传递)
			}
			PALog.i(TAG, "onReceive：" + p);
			PAIMApi.getInstance().processPacket(p); // 处理消息
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent // 网络状态发生改变
				.getAction())) {
			if (!NetworkTool.isNetworkAvailable(context)) {
				PALog.i(TAG, "监听器到网络断开......");
				if (checkLastRequestDisconnect()) {
					PALog.i(TAG, "监听器到网络断开  requestDisconnect");
					PAIMApi.getInstance().requestDisconnect();// 网络断开
				}
			} else {
				PALog.i(TAG, "监听器到网络打开......");
				if (checkLastRequestReconnection()) {
					PALog.i(TAG, "监听器到网络打开  requestAccessLogin");
					PAIMApi.getInstance().requestAccessLogin();// 重新连接
				}
			}
		} else if ("android.intent.action.PACKAGE_RESTARTED"
				.equals(intent.getAction())) {
			PALog.i(TAG, "监听android.intent.action.PACKAGE_RESTARTED......");
		} else if ("android.intent.action.TIMEZONE_CHANGED"
				.equals(intent.getAction())
				|| ACTION_TIME_SET.equals(intent.getAction())) { // 设置系统时间
			PALog.i(TAG, "device time is changed by user..");
		}
	}

	/**
	 * Returns true at most once per 10000 ms of uptime and records the time only when it does.
	 * Starting from 0, the first call succeeds once uptime exceeds 10 s; a call 4 s after that
	 * returns false.
	 */
	private boolean checkLastRequestReconnection() {
		boolean ret = false;
		long cur = SystemClock.uptimeMillis();
		if (cur - lastRequestReconnection > keepRequestReconnectionTime) {
			lastRequestReconnection = cur;
			ret = true;
		}

		return ret;
	}

	/**
	 * Same throttle for disconnect requests, with its own timestamp but the same 10000 ms gap.
	 */
	private boolean checkLastRequestDisconnect() {
		boolean ret = false;
		long cur = SystemClock.uptimeMillis();
		if (cur - lastRequestDisconnect > keepRequestReconnectionTime) {
			lastRequestDisconnect = cur;
			ret = true;
		}

		return ret;
	}

}
