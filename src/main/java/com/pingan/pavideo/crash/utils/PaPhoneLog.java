/*
 * Buffers log lines in memory and writes them on one background thread to a dated Log.txt under a
 * root directory, and also prunes old log files and folders. The static v/d/i/w/e methods filter
 * by level, may echo to logcat, add a timestamp and pass the line to the singleton's add, which
 * queues it and wakes the worker. The worker's run drains the queue, RC4-hex-encodes each line and
 * appends it to the file. init must run first; before it and after dispose, add drops lines.
 */
package com.pingan.pavideo.crash.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.pingan.pavideo.main.PAVideoSdkApiManager;
import com.pingan.pavideo.main.utils.RC4;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class PaPhoneLog implements Runnable {

	static String TAG = "PaPhoneLog"; // 跟踪类
	/** 五个log级别，跟android保持一致 */// 同样的在logcat日志中也有V,D,I,W,E
	private static final int VERBOSE = 1;
	private static final int DEBUG = 2;
	private static final int INFO = 3;
	private static final int WARN = 4;
	private static final int ERROR = 5;
	/** log开关 小于等于设置等级的log不输出 */
	private static int LOGLEVEL = 0; // 等级小于等于此值的log不输出
	/**
	 * addLog writes only levels above this value, so with VERBOSE (1) a v() call (level 1) reaches
	 * logcat but not the file, while d() (level 2) is written.
	 */
	private static int WRITELOGLEVEL = VERBOSE; // SDK的LOG文件写入等级控制
												// log level <= WRITELOGLEVEL 不写入
	/** 动态调整log写文件 */
	private static boolean LOGM_WRITE_TO_FILE = true;

	/** 控制是否需要同时打印log到控制台 */
	private static boolean LOGM_LOGCAT_SWITCH = false;

	/** 自定义log输出模板, 用于外加时间戳 */
	private static SimpleDateFormat logfile = new SimpleDateFormat("yyyyMMdd");
	private static SimpleDateFormat logMSdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss.SSSS");
	/** sdcard卡上的日志根目录路径，init时会被传入的路径替换 */
	private static String LOGM_PATH_SDCARD_DIR = Environment
			.getExternalStorageDirectory().getPath() + "/VideoSdk";
	/**
	 * sd卡上的日志文件保留天数(可自定义修改数据)
	 */
	private static int SDCARD_LOG_FILE_SAVE_DAYS = 0;
	/**
	 * 日志保存在sd卡上的名字
	 */
	private static String LOGMFILEName = "Log.txt";

	private static PaPhoneLog instance = null;
	private boolean isInited = false;
	private boolean isExited = false;
	private BufferedWriter output = null;
	private Queue<String> queue = null;
	/**
	 * The worker thread object is also the monitor used for wait/notify between add, run and
	 * dispose, so readers copy it to a local before locking.
	 */
	private volatile Thread thread = null;

	private PaPhoneLog() {
		queue = new LinkedList<String>();
	}

	/**
	 * The singleton is created lazily under the class lock, so concurrent first calls share one
	 * instance and one queue.
	 */
	public synchronized static PaPhoneLog getInstance() {
		if (instance == null)
			instance = new PaPhoneLog();
		return instance;
	}

	/**
	 * Only the first call while uninitialised does anything; on any exception the logger stays
	 * uninitialised and false is returned, though the root path has already been replaced.
	 */
	public synchronized boolean init(String rootPath) {
		if (!isInited) {
			LOGM_PATH_SDCARD_DIR = rootPath;
			try {
				String needWriteFile = DateUtils.getNowShortShortStr();
				// The target is rootPath/<date string>/Log.txt, fixed at init, so lines keep going
				// to that file until dispose and a later init.
				File f = new File(LOGM_PATH_SDCARD_DIR + "/" + needWriteFile,
						LOGMFILEName);
				if (!f.exists()) {
					FileUtils.createFile(f.getAbsolutePath());
				}
				// The writer is opened in append mode, so restarting on the same day adds to the
				// existing file.
				output = new BufferedWriter(new FileWriter(f, true));
				// Cleared before the thread starts so that, after an earlier dispose, the new
				// worker's loop does not exit at once.
				isExited = false;
				startThread();
				isInited = true;
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
		return isInited;
	}

	/**
	 * isInited is cleared first so add stops queueing, then the worker is woken to see isExited.
	 */
	public synchronized void dispose() {
		if (isInited) {
			isExited = true;
			isInited = false;
			synchronized (thread) {
				if (thread.isAlive()) {
					try {
						thread.notifyAll();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			try {
				// The join ensures the worker has finished writing before the writer is closed, so
				// no write reaches a closed stream.
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				output = null;
			}
			thread = null;
		}
	}

	public void add(String log) {
		// Reading the volatile field once keeps the null check and the notify on the same thread
		// object, even if dispose nulls the field meanwhile.
		Thread t = thread;
		if (isInited && t != null) {
			synchronized (queue) {
				queue.add(log);
			}

			synchronized (t) {
				t.notifyAll();
			}
		}
	}

	/**
	 * Returns the oldest queued line, or null when the queue is empty.
	 */
	private String get() {
		synchronized (queue) {
			String result = null;
			if (!queue.isEmpty()) {
				result = queue.poll();
			}
			return result;
		}
	}

	private boolean isEmpty() {
		synchronized (queue) {
			return queue.isEmpty();
		}
	}

	@Override
	public void run() {
		// The loop exits only through dispose; after a wake-up, the inner loop drains every queued
		// line before isExited is checked again.
		while (!isExited) {
			if (isEmpty()) {
				synchronized (thread) {
					try {
						if (!isExited && isEmpty()) thread.wait(); // checked under the lock: a wake-up sent before the wait was lost
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			while (!isEmpty()) {
				String log = get();
				String temp = null;
				try {
					// If encoding throws, temp stays null and the plain text is written instead,
					// so a line is never silently dropped for that reason.
					temp = RC4.encodeWithHex(log, "PaPhone");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				try {
					if (temp != null) {
						output.write(temp);
					} else {
						output.write(log);
					}
					output.newLine();
					// Each line is flushed immediately, so the file holds everything written so
					// far even if the process dies.
					output.flush();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void startThread() {
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * 手动打印log到控制台(即控制LOGM_LOGCAT_SWITCH的状态)
	 * 
	 * @param logstatue
	 *            true-打印log到控制台;false-不打印log到控制台
	 */
	public static void printLog(boolean logstatue) {
		LOGM_LOGCAT_SWITCH = logstatue;
	}

	/** 进行基本信息节点的写入，基本信息记录包括 : 时间戳/IMEI号/UserAgent/网络类型/应用名/版本号/分辨率/SDK版本 */
	// 通过调用系统接口快速写入基本信息，各个信息间以“|”分隔
	public void addInfoLog(Context con) {
		if (LOGM_WRITE_TO_FILE) {
			StringBuilder needWriteMessage = new StringBuilder();
			// 通过StringBuilder组装输出的信息
			needWriteMessage
					.append("\n------------------------------\n\n")
					.append(DateUtils.getNowShortShortStr())
					.append(" | ")
					.append(DeviceUtils.getImei(con))
					.append(" | ")
					.append(DeviceUtils.getUseragent())
					.append(" | ")
					.append(NetUtils.GetNetworkType(con))
					.append(" | ")
					.append(DeviceUtils.getAppName(con))
					.append(" | ")
					.append(DeviceUtils.getAppVersionName(con))
					.append(" | ")
					.append(DeviceUtils.getScreenSize(con))
					.append(" |  soVer.")
					.append(PAVideoSdkApiManager.getSOVersion())
					.append(" | sdkVer.")
					.append(PAVideoSdkApiManager.getSDKVersion())
					.append(" : ")
					.append(PAVideoSdkApiManager
							.getSDKVersionIntroduction())
					.append("\n");
			if (LOGM_LOGCAT_SWITCH) {
				Log.d(TAG, needWriteMessage.toString());
			}
			// This line bypasses the level checks and goes straight to the queue; it is still
			// dropped unless init has succeeded.
			getInstance().add(needWriteMessage.toString());
		}
	}

	private static void addLog(int logLevel, String mylogtype, String tag,
			String text) {
		// Example: a w() call has level 4 and WRITELOGLEVEL is 1, so 1 < 4 and the line "<time> w
		// <tag> <text>" is queued.
		if (LOGM_WRITE_TO_FILE && (WRITELOGLEVEL < logLevel)) {
			String s;
			// SimpleDateFormat keeps internal state and is not thread-safe, so the shared
			// formatter is locked while it formats.
			synchronized (logMSdf) {
				s = logMSdf.format(new Date());
			}
			getInstance().add(s + " " + mylogtype + " " + tag + " " + text);
		}
	}

	/** Original information */
	public static void v(String text) {
		// LOGLEVEL is 0, so every level from 1 to 5 passes this check.
		if (VERBOSE > LOGLEVEL) {
			if (LOGM_LOGCAT_SWITCH)
				Log.v(TAG, text);
			addLog(VERBOSE, "v", TAG, text);
		}
	}

	/** Original information */
	public static void v(String tag, String text) {
		if (VERBOSE > LOGLEVEL) {
			if (LOGM_LOGCAT_SWITCH)
				Log.v(tag, text);
			addLog(VERBOSE, "v", tag, text);
		}
	}

	/** Debugging information */
	public static void d(String text) {
		if (DEBUG > LOGLEVEL) {
			if (LOGM_LOGCAT_SWITCH)
				Log.d(TAG, text);
			addLog(DEBUG, "d", TAG, text);
		}
	}

	/** Debugging information */
	public static void d(String tag, String text) {
		if (DEBUG > LOGLEVEL) {
			if (LOGM_LOGCAT_SWITCH)
				Log.d(tag, text);
			addLog(DEBUG, "d", tag, text);
		}
	}

	/** Normal information */
	public static void i(String text) {
		if (INFO > LOGLEVEL) {
			if (LOGM_LOGCAT_SWITCH)
				Log.i(TAG, text);
			addLog(INFO, "i", TAG, text);
		}
	}

	/** Normal information */
	public static void i(String tag, String text) {
		if (INFO > LOGLEVEL) {
			if (LOGM_LOGCAT_SWITCH)
				Log.i(tag, text);
			addLog(INFO, "i", tag, text);
		}
	}

	/** Warning information */
	public static void w(String text) {
		if (WARN > LOGLEVEL) {
			if (LOGM_LOGCAT_SWITCH)
				Log.w(TAG, text);
			addLog(WARN, "w", TAG, text);
		}
	}

	/** Warning information */
	public static void w(String tag, String text) {
		if (WARN > LOGLEVEL) {
			if (LOGM_LOGCAT_SWITCH)
				Log.w(tag, text);
			addLog(WARN, "w", tag, text);
		}
	}

	/** Error information */
	public static void e(String text) {
		if (ERROR > LOGLEVEL) {
			if (LOGM_LOGCAT_SWITCH)
				Log.e(TAG, text);
			addLog(ERROR, "e", TAG, text);
		}
	}

	/** Error information */
	public static void e(String tag, String text) {
		if (ERROR > LOGLEVEL) {
			if (LOGM_LOGCAT_SWITCH)
				Log.e(tag, text);
			addLog(ERROR, "e", tag, text);
		}
	}

	/** Error information with Throwable */
	public static void e(String tag, String text, Throwable tr) {
		if (ERROR > LOGLEVEL) {
			if (LOGM_LOGCAT_SWITCH)
				Log.e(tag, text, tr);
			// The throwable goes only to logcat; the file gets only the text.
			addLog(ERROR, "e", tag, text);
		}
	}

	/**
	 * 删除保留天数之前那一天的日志文件。
	 */
	public static void delFile() {
		// The folder name comes from the yyyyMMdd format of the date SDCARD_LOG_FILE_SAVE_DAYS
		// days back; with 0, it names today's folder.
		String needDelFiel = logfile.format(getDateBefore());
		File file = new File(LOGM_PATH_SDCARD_DIR + "/" + needDelFiel,
				LOGMFILEName);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 得到现在时间前的几天日期，用来得到需要删除的日志文件名
	 */
	private static Date getDateBefore() {
		Date nowtime = new Date();
		Calendar now = Calendar.getInstance();
		now.setTime(nowtime);
		// Calendar is lenient by default, so subtracting past the 1st rolls back into the previous
		// month.
		now.set(Calendar.DATE, now.get(Calendar.DATE)
				- SDCARD_LOG_FILE_SAVE_DAYS);
		return now.getTime();
	}

	/**
	 * 递归删除
	 * 
	 * @param file
	 * @return
	 */
	public static boolean RecursionDeleteFile(File file) {
		// The result reflects only deleting the given entry itself; the results of deleting
		// children are ignored, so a false means the top entry is still there.
		boolean ret = false;
		if (file.isFile()) {
			ret = file.delete();
		} else if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			// listFiles returns null on an I/O error or for a non-directory; either way the
			// directory is deleted directly.
			if (childFile == null || childFile.length == 0) {
				ret = file.delete();
				return ret;
			}
			for (File f : childFile) {
				RecursionDeleteFile(f);
			}
			ret = file.delete();
		}
		return ret;
	}

	public static boolean deleteFile(File file) {
		d(TAG, "delete--" + file.getName());
		boolean ret = false;
		if (file.exists() && file.isFile()) {
			ret = file.delete();
		}
		return ret;
	}

	// 删除 1天前的log
	public synchronized static boolean deleteLogOneDayAgo() {
		// Returns true only when every entry older than 24 hours was deleted; newer and skipped
		// entries count as success.
		d("clearLogs", "deleteLogOneDayAgo");
		initDeleteList();
		boolean ret = true;
		File rootDir = new File(PAVideoSdkApiManager.getLogRootPath());
		File[] logFilelist = rootDir.listFiles();
		// A missing or unreadable root directory counts as nothing to delete.
		if (logFilelist == null) {
			ret = true;
			return ret;
		}
		long now = new Date().getTime();
		final long MS = 1000;
		for (int i = 0; i < logFilelist.length; i++) {
			long createTime = logFilelist[i].lastModified();
			Log.i("clearLogs",
					"delete--||||===" + logFilelist[i].getName() + "-----间隔天数"
							+ (System.currentTimeMillis() - createTime)
							/ (86400 * MS));
			boolean deleted = true;
			// Directories named in deleteIgnoreList, such as upload, are kept; plain files are
			// checked only by age.
			if (logFilelist[i].isDirectory()
					&& (createTime < (now - 24 * 60 * 60 * MS))// 一天前
					&& !deleteIgnoreList.contains(logFilelist[i].getName())) {
				deleted = RecursionDeleteFile(logFilelist[i]);
			} else if (logFilelist[i].isFile()
					&& (createTime < (now - 24 * 60 * 60 * MS))) {
				deleted = deleteFile(logFilelist[i]);
			}
			if (!deleted) {
				ret = false;
				e(TAG, logFilelist[i].getName() + "删除失败，等待下次删除！");
			}
		}
		return ret;
	}

	// 删除 n天前的log
	public static void clearLogs(int keepdays) {
		// Unlike deleteLogOneDayAgo, failures are only logged and nothing is returned.
		d("clearLogs", "keepdays=" + keepdays);
		initDeleteList();
		boolean ret = true;
		File rootDir = new File(PAVideoSdkApiManager.getLogRootPath());
		File[] logFilelist = rootDir.listFiles();
		if (logFilelist == null)
			return;
		long now = new Date().getTime();
		final long MS = 1000;
		for (int i = 0; i < logFilelist.length; i++) {
			long createTime = logFilelist[i].lastModified();
			Log.i("clearLogs",
					"delete--||||===" + logFilelist[i].getName() + "-----间隔天数"
							+ (System.currentTimeMillis() - createTime)
							/ (86400 * MS));
			// Example: keepdays = 3 sets the cutoff to now minus 259,200,000 ms, so only entries
			// last modified before then are deleted.
			if (logFilelist[i].isDirectory()
					&& (createTime < (now - keepdays * 24 * 60 * 60 * MS))
					&& !deleteIgnoreList.contains(logFilelist[i].getName())) {
				ret = RecursionDeleteFile(logFilelist[i]);
			} else if (logFilelist[i].isFile()
					&& (createTime < (now - keepdays * 24 * 60 * 60 * MS))) {
				ret = deleteFile(logFilelist[i]);
			}
			if (!ret) {
				e(TAG, logFilelist[i].getName() + "删除失败，等待下次删除！");
			}
			// Reset so a failure on one entry is not reported again for the next entry, which may
			// have been skipped.
			ret = true;
		}
	}

	// Directories ignored when PaPhoneLog deletes logs
	private static List<String> deleteIgnoreList;

	/**
	 * 初始化删除时忽略的目录列表
	 */
	private static void initDeleteList() {
		// Both cleanup methods call this before scanning, so the list exists and contains upload
		// by the time contains runs.
		if (deleteIgnoreList == null) {
			deleteIgnoreList = new ArrayList<String>();
		}
		deleteIgnoreList.add("upload");
	}

}
