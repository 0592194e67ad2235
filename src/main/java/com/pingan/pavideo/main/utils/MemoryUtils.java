/*
 * Logs JVM heap figures either once on demand or every ten seconds through one static Timer and
 * task pair. The periodic task also requests garbage collection when free heap drops to 1 MB or
 * less. Starting always tears down the previous timer first, so these methods keep at most one
 * schedule running.
 */
package com.pingan.pavideo.main.utils;

import com.pingan.pavideo.crash.utils.PaPhoneLog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description: JVM memory check util
 */
public class MemoryUtils {
	private static final String TAG = "MemoryUtils";
	private static Timer timeCheckMemory;
	private static TimerTaskCheckMemory taskCheckMemory;

	/**
	 * 打印应用程序内存信息（单位M）
	 */
	public static void printAppMemory() {
		// Max and total are logged in megabytes and free in kilobytes; for example, 3145728 free
		// bytes logs as 3072kb.
		int maxMemory = (int) Runtime.getRuntime().maxMemory() / 1024 / 1024;
		long totalMemory = (int) Runtime.getRuntime().totalMemory() / 1024 / 1024;
		long freeMemory = (int) Runtime.getRuntime().freeMemory() / 1024;
		PaPhoneLog.d(TAG, "MemoryUtils---> maxMemory=" + maxMemory + "M,totalMemory=" + totalMemory
				+ "M,freeMemory=" + freeMemory + "kb");
	}

	/**
	 * 每10秒定期打印应用程序内存情况
	 */
	public static void startTimerCheckMemory() {
		PaPhoneLog.d(TAG, "startTimerRefresh--开始内存检测");
		// A cancelled TimerTask cannot be scheduled again, so stop clears both fields and fresh
		// instances are created below.
		stopTimerCheckMemory();
		if (timeCheckMemory == null)
			timeCheckMemory = new Timer();
		if (taskCheckMemory == null)
			taskCheckMemory = new TimerTaskCheckMemory();
		// The first run comes after 10 ms, then one every 10000 ms.
		timeCheckMemory.scheduleAtFixedRate(taskCheckMemory, 10, 1000 * 10);
	}

	public static void stopTimerCheckMemory() {
		PaPhoneLog.d(TAG, "stopTimerRefresh--停止内存检测");
		if (timeCheckMemory != null) {
			timeCheckMemory.cancel();
			timeCheckMemory = null;
		}
		if (taskCheckMemory != null) {
			taskCheckMemory.cancel();
			taskCheckMemory = null;
		}
	}

	/**
	 * 定时打印应用程序内存，并尝试释放内存给JVM
	 */
	private static class TimerTaskCheckMemory extends TimerTask {

		@Override
		public void run() {
			// 应用程序最大可用内存
			int maxMemory = (int) Runtime.getRuntime().maxMemory() / 1024 / 1024;
			// 应用程序已获得内存
			long totalMemory = (int) Runtime.getRuntime().totalMemory() / 1024 / 1024;
			// 应用程序已获得内存中未使用内存
			long freeMemory = (int) Runtime.getRuntime().freeMemory() / 1024;
			PaPhoneLog.i(TAG, "MemoryUtils---> maxMemory=" + maxMemory + "M,totalMemory=" + totalMemory
							+ "M,freeMemory=" + freeMemory + "kb");
			// freeMemory is in kilobytes, so 1024 is the 1 MB threshold.
			if (freeMemory <= 1024) {
				PaPhoneLog.e(TAG, "内存不足1M，主动释放内存。");
				System.gc();
			}
		}
	}
}
