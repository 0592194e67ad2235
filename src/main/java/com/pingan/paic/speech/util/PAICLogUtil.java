/*
 * Static logger shared by the SDK. Each level method prefixes the message with the thread name and
 * the caller's source line. It prints to logcat when printing is on and the print threshold is
 * above that level's number. It appends to a single log file when saving is on and the save
 * threshold is above it. setSaveFlag opens that file and starts a LogFileCleanTask that removes
 * old files with LOGFILE_HEAD in their name. The setters take no lock; only file writes are
 * serialised.
 */
package com.pingan.paic.speech.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志记录类：<br> 输出日志到控制台<br> 输出日志到文件
 */
public class PAICLogUtil {

    private static final String TAG = PAICLogUtil.class.getSimpleName();

    private static final String LOGFILE_HEAD = "PASpeechSDK_android_Log_";
    private static final String DEVIDER = "/";

    /**
     * A message of level L is kept only when the threshold is greater than L, so 5 keeps all five
     * levels and 0 keeps none.
     */
    private static int mlogLevel = 5; // 日志记录级别,默认完全记录
    /**
     * With 2, only w, e and both s methods reach logcat; v, d and i do not.
     */
    private static int mprintLevel = 2; // 打印日志级别,默认仅记录重要信息
    // 打印标志
    private static boolean printFlag = false;

    // 保存标志
    private static boolean saveFlag = false;

    // debug flag
    private static boolean debugFlag = false;

    // 日志文件存放路径
    private static String mLogPath;

    /**
     * Stays null until openFile succeeds. writeFile drops messages while it is null.
     */
    private static RandomAccessFile mFileAccess;
    /**
     * Lower numbers are more severe; the methods compare these against mprintLevel and mlogLevel.
     */
    private static final int VERBOSE = 4, DEBUG = 3, INFO = 2, WARN = 1,
            ERROR = 0;

    private static final String X_CODE = "PASpeechSDK77777";
    /**
     * Serialises file writes so records from different threads do not interleave their bytes.
     */
    private static final Object lock = new Object();

    /**
     * On by default, so the first setSaveFlag call already starts cleaning.
     */
    private static boolean autoCleanFlag = true;
    // 日志文件保留最大天数
    private static int cleanDayMax = 7;


    /**
     * 设置是否打印log: <br>
     * 该接口非线程安全，建议在刚初始化Window的时候调用此方法
     *
     * @param printFlag true:打印log false:不打印log
     */
    public static void setPrintLog(boolean printFlag) {
        PAICLogUtil.printFlag = printFlag;
    }

    /**
     * 设置是否打印保存日志，以及日志级别:<br>
     * 该接口非线程安全，建议在刚初始化Window的时候调用此方法
     *
     * @param printFlag     true:打印log false:不打印log
     * @param logPrintLevel 日志级别
     */
    public static void setPrintLog(boolean printFlag, int logPrintLevel) {
        setPrintLog(printFlag);
        // No range check is made; 0 or below stops all printing.
        mprintLevel = logPrintLevel;
    }

    /**
     * 设置debug标志:<br>
     * 该接口非线程安全，建议在刚初始化Window的时候调用此方法
     *
     * @param flag debug标志
     */
    public static void setDebugFlag(boolean flag) {
        debugFlag = flag;
    }

    /**
     * 设置是否保存日志到文件,以及日志级别:<br>
     * 该接口非线程安全，建议在刚初始化Window的时候调用此方法
     *
     * @param saveFlag      true:保存log false:不保存log
     * @param logPrintLevel 日志级别
     */
    public static void setSaveFlag(boolean saveFlag, String logpath,
                                   int logPrintLevel) {
        // A level of 0 or below ignores the whole call, so saveFlag, the path and the level all
        // stay as they were.
        if (logPrintLevel > 0) {
            mlogLevel = logPrintLevel;
            setSaveFlag(saveFlag, logpath);
        }

    }

    /**
     * 设置是否保存日志到文件:<br>
     * 该接口非线程安全，建议在刚初始化Window的时候调用此方法
     *
     * @param saveFlag true:保存log false:不保存log
     */
    public static void setSaveFlag(boolean saveFlag, String logPath) {
        PAICLogUtil.saveFlag = saveFlag;
        mLogPath = logPath;
        // Only the first enabling call opens a file. Later calls with a new path keep writing to
        // the file already open, and turning saving off leaves it open while writes stop.
        if (PAICLogUtil.saveFlag && mFileAccess == null) {
            openFile();
        }

        //日志文件自动清理操作
        if (autoCleanFlag) {
            // 24L forces long arithmetic. The default 7 days gives 604800000 ms, while an int
            // product would overflow from 25 days upward.
            long timeToDel = cleanDayMax * 24L * 60 * 60 * 1000;
            try {
                LogFileCleanTask fileCleanTask = new LogFileCleanTask();
                fileCleanTask.setSrcDir(PAICLogUtil.mLogPath);
                fileCleanTask.setMaxAgeMillis(timeToDel);
                // Filtering on LOGFILE_HEAD limits deletion to files named by openFile.
                fileCleanTask.setNameFilter(LOGFILE_HEAD);
                fileCleanTask.execute(new String[0]);
                PAICLogUtil.i(TAG, "del Log file...");
            } catch (Exception e) {
                PAICLogUtil.e(TAG, "delete log file error:" + Log.getStackTraceString(e));
            }
        }

    }

    /**
     * 设置是否保存日志到文件:<br>
     * 该接口非线程安全，建议在刚初始化Window的时候调用此方法
     *
     * @param saveFlag true:保存log false:不保存log
     */
    public static void setSaveFlag(boolean saveFlag) {
        // Uses AudioFileUtil's log directory as the path.
        setSaveFlag(saveFlag, AudioFileUtil.getLogDirPath());

    }


    public static int v(String tag, String msg) {

        int ret = 0;
        // Gives, for example, "[Thread:main][Line:N]---msg". The caller's line comes from a stack
        // walk made on every call, and d, i, w, e and s build their messages the same way.
        String message = "[Thread:" + Thread.currentThread().getName() + "][Line:" + getLine() + "]---" + msg;
        if (printFlag && mprintLevel > VERBOSE) {
            ret = Log.v(tag, message);
        }
        if (saveFlag && mlogLevel > VERBOSE) {
            writeFile(tag, message, "v");

        }
        return ret;
    }

    public static int d(String tag, String msg) {

        int ret = 0;
        String message = "[Thread:" + Thread.currentThread().getName() + "][Line:" + getLine() + "]---" + msg;
        if (printFlag && mprintLevel > DEBUG) {
            ret = Log.d(tag, message);
        }
        if (saveFlag && mlogLevel > DEBUG) {
            writeFile(tag, message, "d");

        }
        return ret;
    }

    public static int i(String tag, String msg) {

        int ret = 0;
        String message = "[Thread:" + Thread.currentThread().getName() + "][Line:" + getLine() + "]---" + msg;
        if (printFlag && mprintLevel > INFO) {
            ret = Log.i(tag, message);
        }
        if (saveFlag && mlogLevel > INFO) {
            writeFile(tag, message, "i");
        }
        return ret;
    }

    public static int w(String tag, String msg) {

        int ret = 0;
        String message = "[Thread:" + Thread.currentThread().getName() + "][Line:" + getLine() + "]---" + msg;
        if (printFlag && mprintLevel > WARN) {
            ret = Log.w(tag, message);
        }
        if (saveFlag && mlogLevel > WARN) {
            writeFile(tag, message, "w");
        }
        return ret;
    }

    public static int e(String tag, String msg) {

        int ret = 0;
        String message = "[Thread:" + Thread.currentThread().getName() + "][Line:" + getLine() + "]---" + msg;
        if (printFlag && mprintLevel > ERROR) {
            ret = Log.e(tag, message);
        }
        if (saveFlag && mlogLevel > ERROR) {
            writeFile(tag, message, "e");
        }
        return ret;
    }

    /**
     * Uses the same gates as e, but prints through Log.w and marks file records with "s".
     */
    public static int s(String tag, String msg) {

        int ret = 0;
        String message = "[Thread:" + Thread.currentThread().getName() + "][Line:" + getLine() + "]---" + msg;
        if (printFlag && mprintLevel > ERROR) {
            ret = Log.w(tag, message);
        }
        if (saveFlag && mlogLevel > ERROR) {
            writeFile(tag, message, "s");
        }
        return ret;
    }

    // 打开文件
    private static void openFile() {

        String tmpPath;
        // An empty path falls back to AudioFileUtil's log directory.
        if (!TextUtils.isEmpty(mLogPath)) {
            tmpPath = mLogPath;
        } else {
            tmpPath = AudioFileUtil.getLogDirPath();
        }

        File dir = new File(tmpPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String time = getDateTime();
        // Name is the directory, "/", LOGFILE_HEAD, a yyyyMMddHHmmss timestamp and ".txt", so
        // openings in different seconds get different files.
        String filename = tmpPath + DEVIDER + LOGFILE_HEAD + time + ".txt";
        File mFile = new File(filename);
        try {

            // 文件不存在则创建
            if (!mFile.exists()) {
                mFile.createNewFile();
            }
            // Mode "rw" opens the file at offset 0.
            mFileAccess = new RandomAccessFile(mFile, "rw");

        } catch (Exception e) {
            // On failure mFileAccess stays null. The e call then skips the file and does not
            // re-enter openFile.
            PAICLogUtil.e(TAG, "---create log file fail,err：" + Log.getStackTraceString(e));
        }

    }

    private static void writeFile(String tag, String msg, String level) {

        // Checked before taking the lock, so logging costs little while no file is open.
        if (mFileAccess != null) {

            synchronized (lock) {
                try {

                    int n;
                    byte[] buffer;
                    String strBuffer = rebuildLogData(tag, msg, level);
                    // UTF-8 keeps non-ASCII message text intact in the file.
                    buffer = strBuffer.getBytes("utf-8");
                    n = buffer.length;
                    mFileAccess.write(buffer, 0, n);

                } catch (IOException e) {
                    // Uses Log directly instead of PAICLogUtil.e, so a failing write does not call
                    // writeFile again.
                    Log.e(TAG, "---exception：" + Log.getStackTraceString(e));
                }

            }
        }
    }

    // 关闭文件
    private synchronized static void closeFile() {

        if (!saveFlag) {
            return;
        }
        if (mFileAccess != null) {
            try {
                mFileAccess.close();
            } catch (IOException e) {
                PAICLogUtil.e(TAG, "---exception：" + Log.getStackTraceString(e));
            } finally {
                mFileAccess = null;
            }
        }
    }

    /**
     * 获得日期
     */
    private static String getDateTime() {
        Date now = new Date();
        // SimpleDateFormat is not thread-safe, so each call builds its own instead of sharing one
        // across logging threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        return format.format(now);
    }

    /**
     * 获取日志文件
     */
    public static RandomAccessFile getAccessFile() {
        // Returns null while saving is off or if opening failed.
        return mFileAccess;
    }

    /**
     * 重新构建日志
     */
    private static String rebuildLogData(String tag, String msg, String level) {

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[").append(getLogTime()).append("]");
        stringBuilder.append("[").append(tag).append("]");
        stringBuilder.append("[").append(level).append("]");
        // A record reads "[time][tag][level]msg" plus CRLF, and the trailing space makes the next
        // record start with a space.
        stringBuilder.append(msg).append("\r\n").append(" ");


        return stringBuilder.toString();
    }

    /**
     * 获得日志时间
     */
    private static String getLogTime() {
        Date now = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
        return format.format(now);
    }


    /**
     * If start was taken 250 ms earlier, this logs "[250]msg" under tag RESULT at debug level. The
     * default print level of 2 does not print that, though saving does.
     */
    public static void result(long start, String msg) {

        long used = System.currentTimeMillis() - start;


        d("RESULT", new StringBuilder().append("[").append(used).append("]").append(msg).toString());

    }

    /**
     * Ignores both flags and prints the stack trace to standard error.
     */
    public static void e(Throwable ex) {
        if (ex != null) {
            ex.printStackTrace();
        }
    }

    private static String generateTag(String content) {
        StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
        int index = callerIndex(traceElements);
        String caller = traceElements[index].getClassName();
        // lastIndexOf returns -1 when there is no dot, so the whole name is kept; nested classes
        // keep their "Outer$Inner" form.
        String callerClazzName = caller.substring(caller.lastIndexOf(".") + 1);
        // Produces, for example, "[PcmRecorder][run](Line:N)".
        String tag = String.format("[%s][%s](Line:%d)", callerClazzName, traceElements[index].getMethodName(), traceElements[index].getLineNumber());
        tag = TextUtils.isEmpty(content) ? tag : content + " " + tag;
        return tag;
    }

    private static int getLine() {
        StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
        int index = callerIndex(traceElements);
        return traceElements[index].getLineNumber();
    }

    // The caller is the first frame after this class's own; the frames above them differ
    // between runtimes (ART adds VMStack.getThreadStackTrace, the JVM does not).
    private static int callerIndex(StackTraceElement[] traceElements) {
        int index = 0;
        while (!traceElements[index].getClassName().equals(PAICLogUtil.class.getName())) {
            index++;
        }
        while (traceElements[index].getClassName().equals(PAICLogUtil.class.getName())) {
            index++;
        }
        return index;
    }


    public static int s(String msg) {

        int ret = 0;
        // The tag comes from the caller, for example "[java] [PcmRecorder][run](Line:N)", and the
        // gates match e.
        String strTag = generateTag("[java]");
        String message = "[" + Thread.currentThread().getName() + "] " +
                msg;
        if (printFlag && mprintLevel > ERROR) {
            ret = Log.w(strTag, message);
        }
        if (saveFlag && mlogLevel > ERROR) {
            writeFile(strTag, message, "s");
        }
        return ret;
    }


    public static boolean getDebugFlag() {
        return debugFlag;
    }

    /**
     * Takes effect at the next setSaveFlag call. The day count is not checked, so 0 makes that run
     * delete every matching file modified before that moment.
     */
    public static void setAutoClean(boolean autoClean, int logSaveDay) {
        autoCleanFlag = autoClean;
        cleanDayMax = logSaveDay;
    }
}
