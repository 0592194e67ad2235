/*
 * Blocks a thread until an AlarmManager alarm fires or the wait is cancelled. init must run first,
 * because every static entry point goes through the singleton it builds, and init also registers a
 * receiver for an action tied to the app's package. WaitObject.waitLock arms an
 * ELAPSED_REALTIME_WAKEUP alarm whose intent carries the wait's key, files the object in
 * mLockedMap under that key and waits on its own lock. AlarmWaitReceiver finds the object by that
 * key and notifies it. The static wait runs all this on a new thread and then posts a Message, and
 * shutdownAll wakes every filed wait.
 */
package com.pingan.core.im.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.pingan.core.im.log.PALog;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 通过AlarmManager闹钟唤醒的等待工具
 */
public class AlarmWaitUtil {

	private static final String TAG = "AlarmWaitUtil";
	private static final String INTENT_PARAM_WAIT_TYPE = "waitType";
	private static final String INTENT_PARAM_WAIT_NUMBER = "waitNumber";
	private static final String INTENT_PARAM_WAIT_SEQUENCE_NUMBER = "waitSequenceNumber";

	/** 等待SOCKET建立 */
	public static final String WAIT_TYPE_SOCKET_CREATE = "socket_create";
	/** 等待登录会话 */
	public static final String WAIT_TYPE_LOGIN_SESSION = "socket_loginSession";
	/** 等待请求token */
	public static final String WAIT_TYPE_TOKEN = "request_token";
	/** 等待发送PING心跳包 */
	public static final String WAIT_TYPE_PING_SEND = "ping_send";
	/** 等待下一次ping */
	public static final String WAIT_TYPE_PING_NEXT = "ping_next";

	private static AlarmWaitUtil mInstance;

	/**
	 * Holds only waits that have armed an alarm and have not been woken yet, keyed by sequence
	 * number. Its monitor also guards the number counter.
	 */
	private ConcurrentHashMap<String, WaitObject> mLockedMap = 
			new ConcurrentHashMap<String, WaitObject>();
	private final String ACTION_ALARM_WAIT;
	private Context mContext;
	private AlarmWaitReceiver mAlarmWaitReceiver;
	/**
	 * Counter shared by all WaitObjects, so every wait gets a distinct key such as ping_next_7.
	 */
	private int number=0;
	/**
	 * Holds only the most recently started wait thread, and shutDown interrupts only that one.
	 */
	private Thread thread;
	
	private AlarmWaitUtil(Context context) {
		mContext = context;
		mAlarmWaitReceiver = new AlarmWaitReceiver();
		IntentFilter filter = new IntentFilter();
		
		ACTION_ALARM_WAIT = "action.com.pingan.core.alarm." + context.getApplicationInfo().packageName;
		
		filter.addAction(ACTION_ALARM_WAIT);
		context.registerReceiver(mAlarmWaitReceiver, filter);
	}

	public static void init(Context context) {
		
		if (context != null && mInstance == null) {
			mInstance = new AlarmWaitUtil(context);
		}
	}
	
	/**
	 * The Message is sent once the wait ends, whether by the alarm, by shutdownAll or by an
	 * interrupt, and it is delivered on the Handler's own thread.
	 */
	public static void wait(final String waitType, final long delayed, final Handler handler, final Message msg) {
		
		mInstance.waitAlarm(waitType, delayed,handler,msg);
	}
	
	public static WaitObject requestWait(String waitType) {
		PALog.e("wait_alarm", "requestWait 等待类型："+waitType);
		return mInstance.requestWaitAlarm(waitType);
	}
	
	public static void shutdownAll() {
		
		mInstance.shutDown();
	}

	/**
	 * Both branches return a new WaitObject, and it is not put in the map until waitLock() runs.
	 * The map lookup by wait type finds no entry, since keys also carry the wait number.
	 */
	private WaitObject requestWaitAlarm(String waitType) {
		WaitObject obj;

		WaitObject wait = getWaitObject(waitType);

		if (wait != null && ! waitType.equals(AlarmWaitUtil.WAIT_TYPE_SOCKET_CREATE)) {
			PALog.e("wait_alarm", "doConnection 等待类型："+waitType+"  已经存在相同的等待，为什么？");
			obj = new WaitObject(waitType);
		} else {
			obj = new WaitObject(waitType);
		}
		return obj;
	}

	private void waitAlarm(final String waitType, final long delayed, final Handler handler, final Message msg) {

		thread = new Thread(new Runnable() {
			@Override
			public void run() {

				requestWaitAlarm(waitType).waitLock(delayed);
				handler.sendMessage(msg);
				
			}
		});
		thread.start();
		
	}

	/**
	 * 注销广播并通知所有等待对象
	 */
	private void shutDown() {

		try {
			mContext.unregisterReceiver(mAlarmWaitReceiver);
		} catch (Exception e) {
			PALog.e("AlarmWaitUtil", e.toString());
		}

		// notifyLock removes entries while this loop runs. ConcurrentHashMap's weakly consistent
		// iteration allows that without a ConcurrentModificationException.
		if(mLockedMap != null && ! mLockedMap.isEmpty()) {
			Collection<WaitObject> waitObjects = mLockedMap.values();
			for (WaitObject waitObject : waitObjects) {
				waitObject.notifyLock();
			}
		}
		
		if(thread!=null){
			mLockedMap.clear();
			thread.interrupt();
		}


	}

	/**
	 * Keys are wait types with the wait number, as returned by getSequenceNumber(), so waits of the
	 * same type keep separate entries.
	 */
	private WaitObject getWaitObject(String sequenceNumber) {
		synchronized (mLockedMap) {
			return mLockedMap.get(sequenceNumber);
		}
	}

	private void putWaitObject(String sequenceNumber, WaitObject waitObject) {
		synchronized (mLockedMap) {
			mLockedMap.put(sequenceNumber, waitObject);
		}
	}

	private void removeWaitObject(String sequenceNumber) {
		synchronized (mLockedMap) {
			mLockedMap.remove(sequenceNumber);
		}
	}

	/**
	 * One wait, made of a private lock object, its alarm PendingIntent and a key fixed at
	 * construction from the type and a fresh number.
	 */
	public class WaitObject {

		private int mWaitNumber;
		private long mDelayed;
		private String mWaitType;
		private Object mLockObject;
		private PendingIntent mPendingIntent;
		private final String mSequenceNumber;

		public WaitObject(String waitType) {

			mWaitType = waitType;
			mLockObject = new Object();
			// Takes the map's monitor because number is shared by waits created on any thread.
			synchronized (mLockedMap) {
				mWaitNumber = ++number;
			}
			mSequenceNumber = mWaitType + "_" + mWaitNumber;
		}
		
		private String getSequenceNumber() {

			return mSequenceNumber;
		}
		
		private void notifyLock(boolean isByAlarm) {

			synchronized (mLockObject) {
				mLockObject.notify();
				// The lock order here is mLockObject then mLockedMap, the same as in waitLock, so
				// the two cannot deadlock each other.
				removeWaitObject(getSequenceNumber());
				
				// A wait not armed yet, or already woken, has no alarm to cancel (cancel(null)
				// throws on Android N and later).
				if(!isByAlarm && mPendingIntent != null){
					AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
					alarmManager.cancel(mPendingIntent);
				}
				
				mPendingIntent = null;
			}
		}
		
		public void notifyLock() {
			
			notifyLock(false);
		}
		
		public void waitLock(long delayed) {
			try {
				synchronized (this.mLockObject) {
					this.mDelayed = delayed;
					
					Intent intent = new Intent(ACTION_ALARM_WAIT);
					intent.putExtra(INTENT_PARAM_WAIT_TYPE, this.mWaitType);
					intent.putExtra(INTENT_PARAM_WAIT_NUMBER, this.mWaitNumber);
					intent.putExtra(INTENT_PARAM_WAIT_SEQUENCE_NUMBER, getSequenceNumber());
					
					// The request code is the wait number plus one, and wait numbers are distinct,
					// so FLAG_UPDATE_CURRENT never overwrites another wait's intent. The increment
					// changes mWaitNumber but not the key, which was fixed in the constructor.
					mPendingIntent = PendingIntent.getBroadcast(mContext, ++mWaitNumber, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
					// The alarm counts time since boot, including sleep, and wakes the device. For
					// example, delayed 30000 fires about 30 s from now.
					alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delayed, mPendingIntent);
					// The object is filed only while mLockObject is held, so the receiver or
					// shutDown can find it but cannot notify it until wait() releases the lock,
					// and no notify is lost.
					putWaitObject(getSequenceNumber(), this);
					PALog.i("wait_alarm", "doConnection 等待类型："+this.mWaitType+"  延迟时间："+this.mDelayed+"  等待序号："+this.mWaitNumber
							+"  正在等待");
					// An interrupt is caught below and only logged, so the thread in waitAlarm
					// still sends its Message.
					this.mLockObject.wait();
				}
			} catch (InterruptedException e) {
				PALog.e(TAG, "doConnection"+Log.getStackTraceString(e));
				e.printStackTrace();
			}
		}
	}
	
	private class AlarmWaitReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			String waitType = intent.getStringExtra(INTENT_PARAM_WAIT_TYPE);
			int waitNumber = intent.getIntExtra(INTENT_PARAM_WAIT_NUMBER, 0);
			String sequenceNumber = intent.getStringExtra(INTENT_PARAM_WAIT_SEQUENCE_NUMBER);
			PALog.i("wait_alarm", "doConnection 等待类型："+waitType+"  等待序号："+waitNumber+" sequenceNumber:"+sequenceNumber);
			
			// The key comes from the sequence-number extra, which matches putWaitObject's key. A
			// wait already removed by notifyLock finds nothing, and the alarm is only logged.
			WaitObject waitObject = getWaitObject(sequenceNumber);
			
			if(waitObject != null) {
				
				// Passing true skips cancelling, because this alarm has already fired.
				waitObject.notifyLock(true);
			} else {
				PALog.e("wait_alarm", "doConnection 等待类型："+waitType+"  等待序号："+waitNumber
						+"  闹钟无法找到想要唤醒的对象？");
			}
		}
	}
}
