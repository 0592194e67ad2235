package com.pingan.core.im.log;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.pingan.core.im.http.util.FileUtil;
import com.pingan.core.im.utils.CommEncryptUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PALog
{
    public static final int LEVEL_V = 1;
    public static final int LEVEL_D = 2;
    public static final int LEVEL_I = 3;
    public static final int LEVEL_W = 4;
    public static final int LEVEL_E = 5;

    private static final String TAG = PALog.class.getSimpleName();

    /** 覆盖原来的全局TAG，为NULL时采用原来的全局TAG **/
    public static String LOG_TAG = null;

    public static final int SAVE_MODE_1 = 1;// 按文件名加日期保存
    public static final int SAVE_MODE_2 = 2;// 按日期保存
    public static int SAVE_MODE = SAVE_MODE_1;// 保存方法开关

    public static String LOG_PRE = "PALog:";// 日志TAG前缀
    public static boolean IS_SECURITY_LOG = true;// true: 不打日志, false: 打日志
    public static boolean IS_DEBUG = true;
    public static int DEBUG_LEVEL = LEVEL_I;
    public static boolean IS_LOG_POSITION = false;
    public static boolean IS_SAVE_LOG_E = false;
    public static boolean IS_SAVE_LOG_W = false;
    public static boolean IS_SAVE_LOG_I = false;
    public static boolean IS_SAVE_LOG_D = false;
    public static boolean IS_SAVE_LOG_V = false;
    public static String LOG_DIR = "LogDir";
    public static String LOG_ABS_PATH_PRE = null;
    public static String LOG_ABS_PATH = null;
    private static String LOG_APP_PATH;
    public static String LOG_FILE_SUFFIX = ".log";
    public static String LOG_FILE_NAME = "mo_app_log";// 默认的日志文件名
    public static ExecutorService mPAExecutorService = Executors.newFixedThreadPool(5);

    private static SimpleDateFormat LOG_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
    public static SimpleDateFormat LOG_FILE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    private static final String LOG_SPLIT = "  \t<||>  ";

    //日志缓存
    private static final ArrayMap<String, StringBuffer> mPrintLogMap = new ArrayMap<>();
    //日志打印线程
    private static final ExecutorService mSingleTaskExecutor = Executors.newSingleThreadExecutor();
    //日志数量
    private static int mCurCacheLogCount = 0;
    private static final int CACHE_MAX_LOG_FOR_PRINT = 100;
    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes; a file larger than this is emptied before the next
     * line.
     */
    private static long MAX_SINGLE_LOG_LENGTH = 20 * 1024 * 1024;
    public static final String FILE_NAME_SOCKET = "txt_socket";
    /**
     * null selects the default naming in getLogFile: by date alone in SAVE_MODE_2, else
     * LOG_FILE_NAME plus date.
     */
    public static final String FILE_NAME_DEFAULT = null;
    public static final String FILE_NAME_JIEKOU = "txt_jiekou";
    public static final String FILE_NAME_SESSION = "txt_session";
    /**
     * The null entry (FILE_NAME_DEFAULT) sends the line to the default file as well as the named
     * one.
     */
    public static final String[] FILE_NAME_SOCKET_AND_DEFAULT = new String[]
            { FILE_NAME_SOCKET, FILE_NAME_DEFAULT };
    public static final String[] FILE_NAME_SESSION_AND_DEFAULT = new String[]
            { FILE_NAME_SESSION, FILE_NAME_DEFAULT };

    //日志缓存
    private static ArrayMap<String, StringBuffer> cacheLogMap;
    //标志日志线程是否正在工作
    private static boolean workerIsRun = false;

    /**
     * 初始化日志保存路径
     * @param context
     */
    public static void initLog(Context context)
    {
        // Must run before the first saved line. getLogPath caches its result, and without
        // LOG_ABS_PATH_PRE the base falls back to the writable storage with the most free space.
        LOG_ABS_PATH_PRE = getAppStorageDir(context);
        i(TAG, "日志保存路径：" + LOG_ABS_PATH_PRE);
    }

    ///////////////////////// -------------- 日志输出 -------------/////////////////////////

    /**
     * Send an error log message and, if enabled, save it to file.
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     */
    public static void e(String tag, String msg)
    {
        e(tag, msg, (String[]) null);
    }

    /**
     * Send an error log message and, if enabled, save it to file.
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     * @param fileNameArray
     *            日志分类保存，日志目录下文件名。(注: 若使用日志分类保存功能，必须使用null
     *            作为日志分类文件之一存放此条日志。)
     */
    public static void e(String tag, String msg, String... fileNameArray)
    {
        // IS_SECURITY_LOG defaults to true, so nothing is printed or saved until it is set to
        // false.
        if (!IS_SECURITY_LOG)
        {
            // LOG_TAG replaces the caller's tag for both logcat and saved lines.
            if (LOG_TAG != null)
            {
                tag = LOG_TAG;
            }

            msg = (msg == null ? "" : msg);

            if (IS_LOG_POSITION)
                msg = PALog.getPositionInfo() + LOG_SPLIT + msg;

            // Logcat output needs IS_DEBUG and a DEBUG_LEVEL at or below this level. The default
            // LEVEL_I hides d and v.
            if (IS_DEBUG && DEBUG_LEVEL <= LEVEL_E)
                Log.e(LOG_PRE + tag, msg);
            // Saving does not depend on IS_DEBUG or DEBUG_LEVEL. The IS_SAVE_LOG_ flags are set by
            // setLogSaveLevel.
            if (IS_SAVE_LOG_E)
                saveLog(tag, msg, "E", fileNameArray);
        }
    }

    /**
     * Send a warn log message and, if enabled, save it to file.
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     */
    public static void w(String tag, String msg)
    {
        w(tag, msg, (String[]) null);
    }

    /**
     * Send a warn log message and, if enabled, save it to file.
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     * @param fileNameArray
     *            日志分类保存，日志目录下文件名。(注: 若使用日志分类保存功能，必须使用null
     *            作为日志分类文件之一存放此条日志。)
     **/
    public static void w(String tag, String msg, String... fileNameArray)
    {
        if (!IS_SECURITY_LOG)
        {
            if (LOG_TAG != null)
            {
                tag = LOG_TAG;
            }

            msg = (msg == null ? "" : msg);
            if (IS_LOG_POSITION)
                msg = PALog.getPositionInfo() + LOG_SPLIT + msg;
            if (IS_DEBUG && DEBUG_LEVEL <= LEVEL_W)
                Log.w(LOG_PRE + tag, msg);
            if (IS_SAVE_LOG_W)
                saveLog(tag, msg, "W", fileNameArray);
        }
    }

    /**
     * Send an info log message and save the log.
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     */
    public static void i(String tag, String msg)
    {
        i(tag, msg, (String[]) null);
    }

    /**
     * Send an info log message and save the log.
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     * @param fileNameArray
     *            日志分类保存，日志目录下文件名。(注: 若使用日志分类保存功能，必须使用null
     *            作为日志分类文件之一存放此条日志。)
     */
    public static void i(String tag, String msg, String... fileNameArray)
    {
        if (!IS_SECURITY_LOG)
        {
            if (LOG_TAG != null)
            {
                tag = LOG_TAG;
            }

            msg = (msg == null ? "" : msg);
            if (IS_LOG_POSITION)
                msg = PALog.getPositionInfo() + LOG_SPLIT + msg;

            if (IS_DEBUG && DEBUG_LEVEL <= LEVEL_I)
                Log.i(LOG_PRE + tag, msg);
            if (IS_SAVE_LOG_I)
                saveLog(tag, msg, "I", fileNameArray);
        }
    }

    /**
     * Send a debug log message and save the log.
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     */
    public static void d(String tag, String msg)
    {
        d(tag, msg, (String[]) null);
    }

    /**
     * Send a debug log message and save the log.
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     * @param fileNameArray
     *            日志分类保存，日志目录下文件名。(注: 若使用日志分类保存功能，必须使用null
     *            作为日志分类文件之一存放此条日志。)
     */
    public static void d(String tag, String msg, String... fileNameArray)
    {
        if (!IS_SECURITY_LOG)
        {
            if (LOG_TAG != null)
            {
                tag = LOG_TAG;
            }

            // msg is kept as given for the JSON check and pretty printing. logMsg carries the
            // null-to-empty substitution and the position prefix for logcat and the file.
            String logMsg = (msg == null ? "" : msg);

            if (IS_LOG_POSITION)
                logMsg = PALog.getPositionInfo() + LOG_SPLIT + logMsg;
            if (IS_DEBUG && DEBUG_LEVEL <= LEVEL_D)
            {
                //是否为Json串，is JSON字符串 直接格式化输出
                if(msg != null && isJson(msg)){
                    if (TextUtils.isEmpty(msg))
                    {
                        return;
                    }
                    String message = "";
                    try
                    {
                        if (msg.startsWith("{"))
                        {
                            // Logcat gets the input re-indented by 4 spaces, but the saved line
                            // still uses the unformatted logMsg. A JSONException means nothing
                            // reaches logcat for this call.
                            JSONObject jsonObject = new JSONObject(msg);
                            message = jsonObject.toString(4);//最重要的方法，就一行，返回格式化的json字符串，其中的数字4是缩进字符数
                        } else if (msg.startsWith("["))
                        {
                            JSONArray jsonArray = new JSONArray(msg);
                            message = jsonArray.toString(4);
                        }
                        if(IS_LOG_POSITION){
                            message = PALog.getPositionInfo() + LOG_SPLIT + "\n" + message;
                        }
                        Log.d(LOG_PRE + tag, message);
                    } catch (JSONException e)
                    {
                    }
                }else{
                    Log.d(LOG_PRE + tag, logMsg);
                }


            }
            if (IS_SAVE_LOG_D)
                saveLog(tag, logMsg, "D", fileNameArray);
        }
    }

    /**
     * Send a verbose log message and save the log.
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     */
    public static void v(String tag, String msg)
    {
        v(tag, msg, (String[]) null);
    }

    /**
     * Send a verbose log message and save the log.
     * 
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     * @param fileNameArray
     *            日志分类保存，日志目录下文件名。(注: 若使用日志分类保存功能，必须使用null
     *            作为日志分类文件之一存放此条日志。)
     */
    public static void v(String tag, String msg, String... fileNameArray)
    {
        if (!IS_SECURITY_LOG)
        {
            if (LOG_TAG != null)
            {
                tag = LOG_TAG;
            }

            msg = (msg == null ? "" : msg);
            if (IS_LOG_POSITION)
                msg = PALog.getPositionInfo() + LOG_SPLIT + msg;

            if (IS_DEBUG && DEBUG_LEVEL <= LEVEL_V)
                Log.v(LOG_PRE + tag, msg);
            if (IS_SAVE_LOG_V)
                saveLog(tag, msg, "V", fileNameArray);
        }
    }

    //////////////////////////// ------------ get log positionInfo ------------ ////////////////////////////

    private static String getPositionInfo()
    {
        StackTraceElement targetStackTraceElement = getTargetStackTraceElement();
        String msg = "(" + targetStackTraceElement.getFileName() + ":" + targetStackTraceElement.getLineNumber() + ")";
        return msg;
    }

    private static StackTraceElement getTargetStackTraceElement()
    {
        // find the target invoked method
        StackTraceElement targetStackTrace = null;
        boolean shouldTrace = false;
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        for (StackTraceElement stackTraceElement : stackTrace)
        {
            boolean isLogMethod = stackTraceElement.getClassName().equals(PALog.class.getName());
            // The caller is the first frame outside PALog that directly follows a PALog frame.
            // Frames before the first PALog frame, such as the getStackTrace call itself, are
            // passed over because shouldTrace is still false. Returns null when no such frame
            // exists.
            if (shouldTrace && !isLogMethod)
            {
                targetStackTrace = stackTraceElement;
                break;
            }
            shouldTrace = isLogMethod;
        }
        return targetStackTrace;
    }

    ///////////////////////// ---------------- save log ---------------/////////////////////////

    /**
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     * @param priorityStr
     *            日志级别 debug / info...
     * @param fileNameArray
     *            日志分类保存，日志目录下文件名。(注: 若使用日志分类保存功能，必须使用null
     *            作为日志分类文件之一存放此条日志。)
     */
    private static synchronized void saveLog(String tag, String msg, final String priorityStr,
            String[] fileNameArray)
    {
        // A null array writes only to the default file. With an array, each entry is written
        // separately, and only a null entry reaches the default file.
        if (fileNameArray != null)
        {
            for (int i = 0; i < fileNameArray.length; i++)
            {
                saveLog(tag, msg, priorityStr, fileNameArray[i]);
            }
        } else
        {
            saveLog(tag, msg, priorityStr, FILE_NAME_DEFAULT);
        }
    }

    /**
     * @param tag
     *            Used to identify the source of a log message. It usually
     *            identifies the class or activity where the log call occurs.
     * @param msg
     *            The message you would like logged.
     * @param priorityStr
     *            日志级别 debug / info...
     * @param fileName
     *            日志分类保存，日志目录下文件名。(注: 若使用日志分类保存功能，必须使用null
     *            作为日志分类文件之一存放此条日志。)
     */
    private static synchronized void saveLog(String tag, String msg, final String priorityStr,
            final String fileName)
    {
        // 包含 LoadImageResource 的日志不保存
        if (msg.contains("LoadImageResource"))
        {
            return;
        }

        // Time and file date are taken on the calling thread. Each line therefore carries the
        // moment of the call and goes to that day's file, whenever the pool runs it.
        final Date date = new Date(System.currentTimeMillis());
        // The formats are shared by every logging thread, and a SimpleDateFormat is not safe for
        // use by two threads at once, so each use holds LOG_FILE_FORMAT's lock.
        final String curTime;
        String fileDate;
        synchronized (LOG_FILE_FORMAT) {
            curTime = LOG_TIME_FORMAT.format(date);
            fileDate = LOG_FILE_FORMAT.format(date);
        }
        final String fileDate_ = fileDate;

        final String _tag = tag;
        final String logMsg = msg;

        // Runs on the five-thread pool. Tasks can run at the same time, so lines may reach the
        // buffer in a different order than the calls.
        mPAExecutorService.execute(new Runnable()
        {
            @Override
            public void run()
            {
                File logFile = getLogFile(fileDate_, fileName);

                // only write file when logfile exist
                if (logFile != null && logFile.isFile())
                {
                    // Line format: "<yyyy-MM-dd_HH-mm-ss> : E / tag  \t<||>  msg\r\n", with the
                    // same separator as LOG_SPLIT.
                    String print = curTime + " : " + priorityStr + " / "
                            + _tag
                            + "  \t<||>  "
                            + logMsg
                            + "\r\n";
                    //打印日志
                    printLogLine(logFile.getPath(),print);
                }
            }
        });
    }

    private static synchronized File getLogFile(String curTime, String fileName)
    {
        File logFile = null;
        try
        {
            // Returns null, so the line is dropped, when external storage is needed but isn't
            // mounted, or when there is 2 MB or less free.
            if ((!isSDCardEnable() && !(LOG_ABS_PATH_PRE != null
                    && LOG_ABS_PATH_PRE.startsWith(Environment.getDataDirectory().getPath())))
                    || !isEnoughFreeSize())
            {
                Log.e(PALog.LOG_PRE + TAG, "SDCard 不可用 或者 SDCard 空间不足2MB");
                return logFile;
            }

            String logDirectory = getLogPath();
            if (logDirectory == null || "".equals(logDirectory.trim()))
            {
                return logFile;
            }

            String tempLogFilePath = null;
            String yestDayLogPath = null;
            String beforeYestDayLogPath = null;
            String yestDayDirectory = getLogDirectoryDaysAgo(logDirectory, 1);
            String beforeYestDayDirectory = getLogDirectoryDaysAgo(logDirectory, 2);

            // Name forms: a named file gives "<yyyy-MM-dd>txt_socket.log", SAVE_MODE_2 gives
            // "<yyyy-MM-dd>.log", and otherwise "mo_app_log_<yyyy-MM-dd>.log". With no name, mode
            // 1 and a blank LOG_FILE_NAME, no file is used and the line is dropped.
            if (fileName != null && !"".equals(fileName.trim()))
            {
                tempLogFilePath = logDirectory + File.separator + curTime + fileName
                        + LOG_FILE_SUFFIX;
                yestDayLogPath = yestDayDirectory + File.separator + getYestDayTime()
                        + fileName + LOG_FILE_SUFFIX;
                beforeYestDayLogPath = beforeYestDayDirectory + File.separator + getBeforeYestDayTime()
                        + fileName + LOG_FILE_SUFFIX;
            } else if (SAVE_MODE == SAVE_MODE_2)
            {
                tempLogFilePath = logDirectory + File.separator + curTime
                        + LOG_FILE_SUFFIX;
                yestDayLogPath = yestDayDirectory + File.separator + getYestDayTime()
                        + LOG_FILE_SUFFIX;
                beforeYestDayLogPath = beforeYestDayDirectory + File.separator + getBeforeYestDayTime()
                        + LOG_FILE_SUFFIX;
            } else if (LOG_FILE_NAME != null && !"".equals(LOG_FILE_NAME.trim()))
            {
                tempLogFilePath = logDirectory + File.separator + LOG_FILE_NAME + "_" + curTime
                        + LOG_FILE_SUFFIX;
                yestDayLogPath = yestDayDirectory + File.separator + LOG_FILE_NAME
                        + "_" + getYestDayTime() + LOG_FILE_SUFFIX;
                beforeYestDayLogPath = beforeYestDayDirectory + File.separator + LOG_FILE_NAME
                        + "_" + getBeforeYestDayTime() + LOG_FILE_SUFFIX;
            }

            if (tempLogFilePath == null)
            {
                return null;
            }

            logFile = new File(tempLogFilePath);
            // The first write of a day creates that day's file and starts encryption of
            // yesterday's and the day before's files with the same naming. Later writes that day
            // find the file and skip this step.
            if (!logFile.exists())
            {
          logFile = FileUtil.newFileWithPath(tempLogFilePath);
                if (!logFile.createNewFile())
                {
                    int length = tempLogFilePath.lastIndexOf(".");
                    logFile = File.createTempFile(
                            tempLogFilePath.substring(0, length),
                            tempLogFilePath.substring(length, tempLogFilePath.length()));
                }

                final String yesterdayPath = yestDayLogPath;
                final String beforeYesterdayPath = beforeYestDayLogPath;
                // 先写出缓存中的旧日志，再加密
                mSingleTaskExecutor.execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        flushPendingLog(yesterdayPath);
                        flushPendingLog(beforeYesterdayPath);
                        encryptLog(yesterdayPath);
                        encryptLog(beforeYesterdayPath);
                    }
                });
            } else if (logFile.length() > MAX_SINGLE_LOG_LENGTH)
            {
                FileUtil.clearInfoForFile(tempLogFilePath);
                i("logcleaner", "log 文件过大 开始清理");
            }
            if (logFile != null)
            {
                if (!logFile.isFile())
                    return null;
            }
        } catch (Exception e)
        {
            Log.e(PALog.LOG_PRE + TAG, e.toString());
            return null;
        }

        return logFile;
    }

    /**
     * need set sdcard Permission
     * 
     * @return
     */
    public static String getLogPath()
    {
        // Computed on the first call, including the yyyyMMdd folder from getLogBasePath, and
        // reused afterwards even after the date changes. setLogPath with null or empty forces a
        // recompute.
        if(TextUtils.isEmpty(LOG_APP_PATH)){
            LOG_APP_PATH = getLogBasePath() + java.io.File.separator + "app";
        }
        return LOG_APP_PATH;
    }

    public static void setLogPath(String dir){
        LOG_APP_PATH = dir;
    }

    public static String getLogBasePath()
    {
        String result = null;
        if (LOG_ABS_PATH_PRE == null)
        {
            LOG_ABS_PATH = getSDCardDir() + java.io.File.separator + LOG_DIR;
        } else
        {
            LOG_ABS_PATH = LOG_ABS_PATH_PRE + java.io.File.separator + LOG_DIR;
        }

        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        // Result looks like "<base>/LogDir/<yyyyMMdd>"; getLogPath then appends "/app".
        LOG_ABS_PATH = LOG_ABS_PATH + java.io.File.separator + simpleDateFormat.format(date);

        File logDir = new File(LOG_ABS_PATH);
        // A plain file occupying the path is deleted and replaced by a directory. Returns null if
        // the directory can't be created.
        if (logDir.exists() && !logDir.isDirectory())
        {
            logDir.delete();
            logDir = new File(LOG_ABS_PATH);
            if (!logDir.mkdirs())
            {
                PALog.i(TAG, "文件夹存在，但不是目录，删掉并重新创建文件夹失败，返回null，LOG_ABS_PATH = " + LOG_ABS_PATH);
                return result;
            }
        } else if (logDir != null && !logDir.exists())
            if (!logDir.mkdirs())
            {
                return result;
            }
        result = LOG_ABS_PATH;
        return result;
    }

    private static boolean isSDCardEnable()
    {

        String state = null;
        boolean isEnable = false;
        try
        {
            state = Environment.getExternalStorageState();
        } catch (Exception e)
        {
            PALog.i(TAG, "getExternalStorageState error!");
        }

        // Only MEDIA_MOUNTED counts. Read-only media or a failed query gives false.
        if (!TextUtils.isEmpty(state))
            if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(state))
            {
                isEnable = true;
            }
        return isEnable;
    }

    private static String getAppStorageDir(Context context)
    {
        String storageDirectory = "";
        // Order of preference: the app's external files dir; else the external storage root plus
        // package name if writable; else the writable storage with the most free space plus
        // package name; else the internal cache dir.
        File dir = context.getExternalFilesDir(null);
        if (dir == null)
        {
            storageDirectory = Environment.getExternalStorageDirectory().toString();
            File fDir = new File(storageDirectory);
            if (!fDir.canWrite())
            {
                storageDirectory = getSDCardDir();
                if (storageDirectory != null)
                {
                    storageDirectory += File.separator + context.getApplicationInfo().packageName;
                }
                else
                {
                    storageDirectory = context.getCacheDir().toString();
                }
            }
            else
            {
                storageDirectory += File.separator + context.getApplicationInfo().packageName;
            }
        } else
        {
            storageDirectory = dir.getAbsolutePath();
        }
        return storageDirectory;
    }

    private static String getSDCardDir()
    {
        String pathDir = null;
        File sdfile = Environment.getExternalStorageDirectory();
        File parentFile = sdfile.getParentFile();
        File[] listFiles = parentFile.listFiles();
        long freeSizeMax = 0;
        if (listFiles != null)
        {
            for (int i = 0; i < listFiles.length; i++)
            {

                // Picks the writable sibling of the external storage directory with the most free
                // bytes. The comparison is strict, so null is returned when none is writable or
                // all report 0 free.
                if (listFiles[i].canWrite())
                {
                    String tempPathDir = listFiles[i].getAbsolutePath();
                    long tempSize = getSDFreeSize(tempPathDir);
                    if (tempSize > freeSizeMax)
                    {
                        freeSizeMax = tempSize;
                        pathDir = tempPathDir;
                    }
                }
            }
        }
        return pathDir;
    }

    private static long getSDFreeSize(String filePath)
    {
        StatFs statfs = new StatFs(filePath);
        long nBlocSize = statfs.getBlockSize();
        long nAvailaBlock = statfs.getAvailableBlocks();
        // Both factors are long, so the product does not overflow; e.g. 4096-byte blocks × 500,000
        // available = 2,048,000,000 bytes.
        long nSDFreeSize = nAvailaBlock * nBlocSize;
        return nSDFreeSize;
    }

    private static boolean isEnoughFreeSize()
    {
        boolean enough = true;

        // Also rewrites LOG_ABS_PATH, here without the date folder that getLogBasePath appends.
        // Free space is therefore measured on LogDir itself.
        if (LOG_ABS_PATH_PRE == null)
        {
            LOG_ABS_PATH = getSDCardDir() + java.io.File.separator + LOG_DIR;
        } else
        {
            LOG_ABS_PATH = LOG_ABS_PATH_PRE + java.io.File.separator + LOG_DIR;
        }
        // If StatFs fails on the path, for instance because LogDir does not exist yet, the catch
        // leaves enough as true.
        try
        {
            long nSDFreeSize = getSDFreeSize(LOG_ABS_PATH);
            // 2 * 1024 * 1024 = 2,097,152 bytes; at or below this, saving stops.
            long oneM = 2 * 1024 * 1024;
            if (nSDFreeSize <= oneM)
            {
                enough = false;
            }
        } catch (Exception e)
        {
        }

        return enough;
    }

    public static void setLogSaveLevel(int LOG_LEVEL)
    {
        // Enables saving for the given level and every more severe one. Any other value turns all
        // saving off.
        if (LOG_LEVEL == PALog.LEVEL_V)
        {
            PALog.IS_SAVE_LOG_V = true;
            PALog.IS_SAVE_LOG_D = true;
            PALog.IS_SAVE_LOG_I = true;
            PALog.IS_SAVE_LOG_W = true;
            PALog.IS_SAVE_LOG_E = true;

        } else if (LOG_LEVEL == PALog.LEVEL_D)
        {
            PALog.IS_SAVE_LOG_V = false;
            PALog.IS_SAVE_LOG_D = true;
            PALog.IS_SAVE_LOG_I = true;
            PALog.IS_SAVE_LOG_W = true;
            PALog.IS_SAVE_LOG_E = true;

        } else if (LOG_LEVEL == PALog.LEVEL_I)
        {
            PALog.IS_SAVE_LOG_V = false;
            PALog.IS_SAVE_LOG_D = false;
            PALog.IS_SAVE_LOG_I = true;
            PALog.IS_SAVE_LOG_W = true;
            PALog.IS_SAVE_LOG_E = true;

        } else if (LOG_LEVEL == PALog.LEVEL_W)
        {
            PALog.IS_SAVE_LOG_V = false;
            PALog.IS_SAVE_LOG_D = false;
            PALog.IS_SAVE_LOG_I = false;
            PALog.IS_SAVE_LOG_W = true;
            PALog.IS_SAVE_LOG_E = true;

        } else if (LOG_LEVEL == PALog.LEVEL_E)
        {
            PALog.IS_SAVE_LOG_V = false;
            PALog.IS_SAVE_LOG_D = false;
            PALog.IS_SAVE_LOG_I = false;
            PALog.IS_SAVE_LOG_W = false;
            PALog.IS_SAVE_LOG_E = true;
        } else
        {
            PALog.IS_SAVE_LOG_V = false;
            PALog.IS_SAVE_LOG_D = false;
            PALog.IS_SAVE_LOG_I = false;
            PALog.IS_SAVE_LOG_W = false;
            PALog.IS_SAVE_LOG_E = false;
        }
    }

    /**
     * get Exception informatio
     * 
     * @param ex
     * @return
     */
    public static String getExceptionAllinformation(Exception ex)
    {
        // The first line ends in "\n" and each frame line in "\r\n".
        String sOut = ex.toString() + "\n";
        StackTraceElement[] trace = ex.getStackTrace();
        for (StackTraceElement s : trace)
        {
            sOut += "\tat " + s + "\r\n";
        }
        return sOut;
    }

    private static class PrintRunnable implements Runnable {

        @Override
        public void run() {
           // cacheLogMap always holds at least the buffer that triggered the flush, so this branch
           // runs and resets workerIsRun. The map is dropped after writing.
           if(cacheLogMap.size() != 0){
               Set<Map.Entry<String, StringBuffer>> strings = cacheLogMap.entrySet();
               Iterator<Map.Entry<String, StringBuffer>> iterator = strings.iterator();
               while (iterator.hasNext()){
                   Map.Entry<String, StringBuffer> next = iterator.next();
                   printLog(next);
               }
               synchronized (mPrintLogMap){
                   cacheLogMap.clear();
                   cacheLogMap = null;
                   workerIsRun = false;
               }
           }
        }

        private void printLog(Map.Entry<String, StringBuffer> logBuffer){
            FileWriter printWriter = null;
            File logFile = new File(logBuffer.getKey());
            if(logFile != null){
                try{
                    if(logFile.isFile()){
                        // Append mode, so each flush adds to what the file already holds. The key
                        // is the path returned by getLogFile.
                        printWriter = new FileWriter(logFile, true);
                        printWriter.append(logBuffer.getValue());
                        printWriter.flush();
                    }
                } catch (FileNotFoundException e){
                    Log.e(PALog.LOG_PRE + TAG, e.toString());
                } catch (IOException e) {
                    Log.e(PALog.LOG_PRE + TAG, e.toString());
                } finally {
                    if(printWriter != null){
                        try{
                            printWriter.close();
                        } catch (IOException e){
                            Log.e(PALog.LOG_PRE + TAG, e.toString());
                        }
                    }
                }

            }
        }

    }

    private static void printLogLine(String filePath,String logMessage){
            StringBuffer logBuffer;
           synchronized (mPrintLogMap){
            logBuffer = mPrintLogMap.get(filePath);
            if(logBuffer == null){
                logBuffer = new StringBuffer();
                mPrintLogMap.put(filePath,logBuffer);
            }
            logBuffer.append(logMessage);
            mCurCacheLogCount ++;
            // Flushing starts only when more than 100 lines (CACHE_MAX_LOG_FOR_PRINT) are
            // buffered, that is on the 101st line, and only if no PrintRunnable is running. While
            // one runs, lines and the count keep growing, and the next line after it finishes
            // triggers the flush. Lines below the threshold stay in memory until later lines
            // arrive.
            if(mCurCacheLogCount > CACHE_MAX_LOG_FOR_PRINT && !workerIsRun){
                // The copy holds the same StringBuffer objects. Clearing mPrintLogMap means new
                // lines go into fresh buffers rather than into those the worker is writing.
                cacheLogMap = new ArrayMap<>(mPrintLogMap);
                mPrintLogMap.clear();
                mCurCacheLogCount = 0;
                workerIsRun = true;
                mSingleTaskExecutor.execute(new PrintRunnable());
            }
        }
    }

    /**
     * Each call starts its own thread, so getLogFile returns without waiting for encryption.
     */
    public static void encryptLog(final String tmpName)
    {
        // 加密在子线程
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    String encryptFileName = tmpName + ".crypt";
                    File fileOrginal = new File(tmpName);
                    File fileEncrypt = new File(encryptFileName);
                    // Skips when the .crypt file already exists or the original is missing. The
                    // original is deleted only after encryptFile returns without throwing.
                    if (!fileEncrypt.exists())
                    {
                        if (fileOrginal.exists())
                        {
                            // 不重复加密
                            if(!fileEncrypt.exists())
                            {
                                CommEncryptUtil.encryptFile(tmpName, encryptFileName);
                                // 加密成功后，删除原件
                                fileOrginal.delete();
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    private static String getYestDayTime()
    {
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, within int range; the day before subtracts
        // 172,800,000 ms. Both use LOG_FILE_FORMAT, so they match the names built for today.
        Date date = new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000);
        synchronized (LOG_FILE_FORMAT) {
            return LOG_FILE_FORMAT.format(date);
        }
    }

    private static String getBeforeYestDayTime()
    {
        Date date = new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000
                - 24 * 60 * 60 * 1000);
        synchronized (LOG_FILE_FORMAT) {
            return LOG_FILE_FORMAT.format(date);
        }
    }

    private static String getLogDirectoryDaysAgo(String logDirectory, int days)
    {
        SimpleDateFormat dirFormat = new SimpleDateFormat("yyyyMMdd");
        long now = System.currentTimeMillis();
        String today = File.separator + dirFormat.format(new Date(now)) + File.separator;
        String past = File.separator
                + dirFormat.format(new Date(now - days * 24L * 60 * 60 * 1000)) + File.separator;
        return logDirectory.replace(today, past);
    }

    private static void flushPendingLog(String filePath)
    {
        String key = new File(filePath).getPath();
        StringBuffer pending;
        synchronized (mPrintLogMap) {
            pending = mPrintLogMap.remove(key);
        }
        if (pending != null)
            new PrintRunnable().printLog(new AbstractMap.SimpleEntry<String, StringBuffer>(key, pending));
    }

    /**
     * Pretty-prints the given XML with a 2-space indent and logs it at
     * debug level.
     */
    private void xml(String tag, String xml)
    {

        if (!TextUtils.isEmpty(xml))
        {
            try
            {
                Source xmlInput = new StreamSource(new StringReader(xml));
                StreamResult xmlOutput = new StreamResult(new StringWriter());
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                transformer.setOutputProperty(
                        "{http://xml.apache.org/xslt}indent-amount", "2");
                transformer.transform(xmlInput, xmlOutput);
                // put the XML declaration on its own line
                d(tag, xmlOutput.getWriter().toString().replaceFirst(">", ">\n"));
            } catch (TransformerException e)
            {
                e(tag, e.toString() + "\n\nxml = " + xml);
            }
        }
    }

    private static boolean isJson(String json){
        boolean result = false;
        // Only input whose first character is { or [ qualifies, so leading whitespace gives false.
        // nextValue reads just the first value, so text after it does not change the result.
        if (json.startsWith("{") || json.startsWith("[")){
            try
            {
                Object jsonStr = new JSONTokener(json).nextValue();
                if(jsonStr instanceof JSONObject){
                    result = true;
                }else if(jsonStr instanceof  JSONArray){
                    result = true;
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

      return result;
    }

}
