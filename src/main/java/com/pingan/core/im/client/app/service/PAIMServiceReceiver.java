/*
 * Started service that handles intents sent with the action base plus this app's package name and
 * an int extra "type". Type 7 carries a status packet, which is read from a serialized file on a
 * ThreadPools thread or directly from a parcelable extra. It is converted with
 * StatusPacket.changeToStatusPacket and passed to PAIMApi.processStatusPacket. Type 1 runs
 * PAIMApi.startService on a pool thread. Other actions fall through to the default Service
 * handling.
 */
package com.pingan.core.im.client.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.client.app.receiver.PAIMBroadcastReceiver;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packets.model.PAPacket;
import com.pingan.core.im.packets.model.StatusPacket;
import com.pingan.core.im.utils.SerializableTool;
import com.pingan.core.im.utils.ThreadPools;

public class PAIMServiceReceiver extends Service {
	private static final String TAG = PAIMServiceReceiver.class
			.getSimpleName();
	public static final String ACTION_COM_PINGAN_IMSERVICE_IMSERVICERECEIVER_RECPACKET = "action.com.pingan.imservice.IMServiceReceiver";
	private String actionName = null;
	/**
	 * token login type
	 */
	public static final String LOGIN_TYPE = "loginType";

	public static final String LOGIN_TYPE_TOKEN = "token";

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		if (actionName == null) {
			actionName = ACTION_COM_PINGAN_IMSERVICE_IMSERVICERECEIVER_RECPACKET + "."
					+ getApplicationInfo().packageName;
		}
		
		/** 如果Intent为空 就不处理 */
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		
		if(actionName.equals(intent.getAction())) {
			int type = 0;
			// A missing or unreadable extra leaves type at 0, which matches no branch, so such an
			// intent is only acknowledged.
			try { type = intent.getIntExtra("type", 0); } catch (Exception e) {}
			if(type == 7) { //收到状态包
				
				String serPath = null;
				try { serPath = intent.getStringExtra(PAIMBroadcastReceiver.INTENT_KEY_PAPACKET_SERIALIZABLE_PATH); }
				catch (Exception e) {}
				// The path is copied to a final local for the Runnable. Reading and deleting the
				// file happen on a pool thread, whereas the parcelable case is processed inline on
				// the calling thread.
				if(serPath != null) { //从文件读取序列化之后的对象
					final String finalSerPath = serPath;
					ThreadPools.execute(new Runnable() {
						
						@Override
						public void run() {
							StatusPacket sp = (StatusPacket)SerializableTool.getSerializable(finalSerPath);
							SerializableTool.deleteFile(finalSerPath);
							PAIMApi.getInstance().processStatusPacket(StatusPacket.changeToStatusPacket(sp));
						}
					});
				}
				else { //从数据包中获取数据(正常传递)
					PAPacket p = null;
					try { p = (PAPacket) intent.getParcelableExtra(PAIMBroadcastReceiver.INTENT_KEY_PAPACKET);
					} catch (Exception e) {}
					PAIMApi.getInstance().processStatusPacket(StatusPacket.changeToStatusPacket(p));
				}
			}
			else if(type == 1) { //请求建立连接
				PALog.d(TAG, "onStartCommand INTENT_TYPE_REQUEST_CONNECTION 启动服务！");
				ThreadPools.execute(new Runnable() {
                    @Override
                    public void run() {
                    	PAIMApi.getInstance().startService();
                    }
                });
			}
			
			// Matching intents return START_NOT_STICKY, so the system does not recreate the
			// service with a null intent after killing it.
			return START_NOT_STICKY;
		}
		
		return super.onStartCommand(intent, flags, startId);
	}

}
