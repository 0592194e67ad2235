/*
 * Runs a repeating timer that posts heartbeat messages to the websocket handler. After too many
 * ticks without a reset, it posts a timeout message instead. All state is static, so there is only
 * ever one heartbeat schedule. `startHeartbeats` always stops the previous timer first. The tick
 * counter is shared with the timer thread under the class lock. Callers clear it through
 * `resetHeartbeatCount` when the server answers.
 */
package com.pingan.pavideo.main.im;

import com.pingan.pavideo.crash.utils.PaPhoneLog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 心跳相关的
 *
 */
public class HeartBeatUtils {
	public static String TAG = "HeartBeatUtils";
	
	/**定时器*/
	private static Timer timer;
	/**定时器调度任务*/
	private static HeartbeatTask timerTask;
	/**心跳次数*/
	private static int heartbeatCount;
	/**心跳超时前允许的最大次数*/
	private static int HEARTBEAT_COUNT_RETRY = 5;
	/**心跳发送间隔（秒）*/
	private static int heartbeatDelay = 5;
	/**是否启用心跳功能*/
	private static boolean isEnableHeartbearts = true;
	
	/**
	 * 设置心跳发送间隔
	 */
	public static void setHeartbeatDelay(int second){
		heartbeatDelay = second;
	}
	/**
	 * 获得心跳发送间隔
	 */
	public static int getHeartbeatDelay(){
		return heartbeatDelay;
	}
	
	/**
	 * 重置心跳计数，非心跳消息时重启心跳
	 */
	public static void resetHeartbeatCount(boolean isHeartbeatType){
		// A non-heartbeat message restarts the schedule, so the next tick comes a full interval
		// after it. A heartbeat reply (true) only clears the counter and keeps the current timing.
		if(!isHeartbeatType){
			stopHeartbeats();
			startHeartbeats();
		}
		synchronized (HeartBeatUtils.class) {
			heartbeatCount=0;
		}
	}
	
	/**
	 * 开始心跳
	 */
	public static void startHeartbeats(){
		if(!isEnableHeartbearts){
			PaPhoneLog.d(TAG, "startHeartbeats 心跳模块关闭");
			return;
		}
		
		// A cancelled `Timer` or `TimerTask` cannot be scheduled again. `stopHeartbeats` nulls
		// both, so the checks below always build fresh ones.
		stopHeartbeats();
		
		if(timer == null){
			timer = new Timer();
		}

		if(timerTask == null){
			timerTask = new HeartbeatTask();
		}
		
		// The delay is in seconds. With the default of 5, the first tick fires at 5000 ms and then
		// every 5000 ms.
		timer.scheduleAtFixedRate(timerTask, heartbeatDelay*1000, heartbeatDelay*1000);
		
	}
	
	/**
	 * 停止心跳
	 */
	public static void stopHeartbeats(){
		PaPhoneLog.d(TAG, "stopHeartbeats");
		heartbeatCount = 0;
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		if(timerTask != null){
			timerTask.cancel();
			timerTask = null;
		}
	}
	
	/**
	 * 心跳任务调度器
	 *
	 */
	private static class HeartbeatTask extends TimerTask{
		 
		@Override
		public void run() {
			synchronized (HeartBeatUtils.class) {
				// With a limit of 5, ticks one to five send heartbeats and raise the count from 0
				// to 5. If nothing resets it, the sixth tick clears the count and posts the
				// timeout.
				if (heartbeatCount >= HEARTBEAT_COUNT_RETRY) {
					heartbeatCount = 0;
					PaPhoneWebSocketHandler.getInstance().sendEmptyMessage(PaPhoneWebSocketHandler.WS_HANDLER_SEND_HERATBEAT_TIMEOUT);
				} else {
					PaPhoneWebSocketHandler.getInstance().sendEmptyMessage(PaPhoneWebSocketHandler.WS_HANDLER_SEND_HERATBEAT);
					heartbeatCount++;
				}
			}
		}
		
	}

}
