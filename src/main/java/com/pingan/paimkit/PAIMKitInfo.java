/*
 * Boots the IM kit and sets up its logging. initPAIMKit stores the application context, opens the
 * client database and loads configuration. It then initializes the data manager, the API, the
 * logger and the HTTP layer, and passes ApplicationUtil a version string prefixed with PAIMKIT.
 * Connection, token and module managers start only when Tools.isCurrentAppProcess is true.
 * initLogConfig turns string config values into PALog static settings, then calls clearLogFile,
 * which wipes saved logs once per LOG_FILE_SAVE_TIME window, timed by a shared-preferences
 * timestamp.
 */
package com.pingan.paimkit;

import android.content.Context;
import android.util.Log;

import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.ConfigEnum;
import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.client.db.IMClientDBController;
import com.pingan.core.im.http.HttpConnector;
import com.pingan.core.im.http.util.ApplicationUtil;
import com.pingan.core.im.http.util.FileUtil;
import com.pingan.core.im.http.util.Tools;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.DeviceUtil;
import com.pingan.core.im.utils.PATokenManager;
import com.pingan.core.im.utils.SharedPreferencesUtil;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.connect.PAConnectManager;
import com.pingan.paimkit.module.chat.manager.PMChatAppNoticeMessageManager;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;
import com.pingan.paimkit.module.chat.manager.PMWorkbenchManager;
import com.pingan.paimkit.module.contact.manager.PMContactManager;
import com.pingan.paimkit.module.conversation.manager.PMConversationManager;
import com.pingan.paimkit.module.datasysnc.manager.DataSyncManager;

import java.io.File;

public class PAIMKitInfo {
    public static final String PAIMKIT_NAME = "PAIMKIT";
    public static final String TAG = PAIMKitInfo.class.getSimpleName();
    public static final boolean IS_DEBUG = false;
    public static final Long LOG_FILE_SAVE_TIME = 259200000L;//3天的清理日志的时间，毫秒

    public static boolean isDebug() {
        return false;
    }

    /**
     * 第一次调用需要初始化application
     *
     * @param context
     */
    public static void initPAIMKit(Context context, ConfigEnum configEnum) {
        Log.i("initPAIMKit", "initPAIMKit 开始初始化:" + context);
        AppGlobal.getInstance().setApplicationContext(context);
        // 打开数据库
        IMClientDBController.getInstance();
        // Must come before initLogConfig, which reads every logging option through
        // PAConfig.getConfig.
        PAConfig.init(context, configEnum);
        PMDataManager.getInstance().init(context);
        PAIMApi.getInstance().init(context);
        PALog.initLog(context);
        initLogConfig(context);
        // 设置http网络API组件connector初始化
        HttpConnector.init(context);
        /**
         * 给服务器传递的一些设备，应用，工具等信息设置
         * */
        String versionName = PAIMKIT_NAME + "_" + getVersion(context);
        // versionName is PAIMKIT_NAME, an underscore and the host app's version name from
        // DeviceUtil.
        PALog.d(TAG, "initSdk versionName:" + versionName);
        ApplicationUtil.init(context, versionName);
        // Everything in this block runs only when Tools.isCurrentAppProcess returns true. In any
        // other process the kit still gets configuration, logging and HTTP, but no connection
        // manager, token manager or module managers.
        if (Tools.isCurrentAppProcess(context)) {
            //初始化连接管理类
            PAConnectManager.getInstace().init(context);
            // 初始化 Http请求 token 管理器
            PATokenManager.init(context);

            // Each getInstance call here only creates the singleton now; the returned objects are
            // discarded.
            PMChatBaseManager.getInstace();
            PMContactManager.getInstance();
            PMConversationManager.getInstance();
            PMChatAppNoticeMessageManager.getInstance();
            PMWorkbenchManager.getInstance();
            DataSyncManager.getInstace();
        }
    }

    /**
     * 获取版本号
     *
     * @return 当前版本号
     */
    public static String getVersion(Context context) {
        return DeviceUtil.getVersionName(context);
    }

    /*****************************************各种日志等级参数设置********************************************************/
    private static void initLogConfig(Context context) {
        // 是否打开Debug模式
        String LOG_DEBUG = PAConfig.getConfig("LOG_DEBUG");
        // 日志打印级别：v,d,i,w,e选项，忽略大小写 ，级别从上至下 ,只有>=配置的级别，才会打印。
        String LOG_LEVEL = PAConfig.getConfig("LOG_LEVEL");
        // 日志打印过滤项：按tag过滤。非null则过滤，如果需要排查tag问题，设置为null即可。
        String LOG_TAG = PAConfig.getConfig("LOG_TAG");
        // 日志SECURITY：true打开，其他值关闭。
        String IS_SECURITY_LOG = PAConfig.getConfig("IS_SECURITY_LOG");
        // 日志保存级别：默认关闭。
        String LOG_SAVE_LEVEL = PAConfig.getConfig("LOG_SAVE_LEVEL");
        // 文件保存路径
        String LOG_DIR = PAConfig.getConfig("LOG_DIR");
        // 保存方式，day/all
        String LOG_SAVE_MODE = PAConfig.getConfig("LOG_SAVE_MODE");
        // 是否打开代码位置
        String IS_LOG_POSITION = PAConfig.getConfig("IS_LOG_POSITION");

        // Only the string "true", in any letter case, enables debug; null or any other value
        // disables it.
        PALog.IS_DEBUG = "true".equalsIgnoreCase(LOG_DEBUG) ? true : false;
        // 日志打印级别：v,d,i,w,e选项，忽略大小写 ，级别从上至下 ,只有>=配置的级别，才会打印。
        if ("v".equalsIgnoreCase(LOG_LEVEL)) {
            // The mapping is v=1, d=2, i=3, w=4, e=5. For example, LOG_LEVEL "W" gives 4, so only
            // warnings and errors print.
            PALog.DEBUG_LEVEL = 1;
        }
        else if ("d".equalsIgnoreCase(LOG_LEVEL)) {
            PALog.DEBUG_LEVEL = 2;
        }
        else if ("i".equalsIgnoreCase(LOG_LEVEL)) {
            PALog.DEBUG_LEVEL = 3;
        }
        else if ("w".equalsIgnoreCase(LOG_LEVEL)) {
            PALog.DEBUG_LEVEL = 4;
        }
        else if ("e".equalsIgnoreCase(LOG_LEVEL)) {
            PALog.DEBUG_LEVEL = 5;
        } else {
            // Null and unrecognised values fall back to 1, the most verbose level. LOG_LEVEL is
            // not trimmed, so a padded value such as " w" also lands here.
            PALog.DEBUG_LEVEL = 1;
        }

        // 日志打印过滤项：按tag过滤。非null则过滤，如果需要排查tag问题，设置为null即可。
        if (LOG_TAG == null || "".equalsIgnoreCase(LOG_TAG.trim())) {
            // A null or whitespace-only tag turns tag filtering off.
            PALog.LOG_TAG = null;
        } else {
            PALog.LOG_TAG = LOG_TAG;
        }
        //处理PA_CONFIG/IS_SECURITY_LOG配置
        if ("true".equalsIgnoreCase(IS_SECURITY_LOG)) {
            // This one switch also sets PAIMApi's flag for catching packet-processing exceptions,
            // so the two always change together.
            PALog.IS_SECURITY_LOG = true;
            //同时处理数据包是否异常后不崩溃的开关一同控制
            PAIMApi.setIS_CATCH_PROCESS_PACKET_EXCEPTION(true);
        } else {
            PALog.IS_SECURITY_LOG = false;
            PAIMApi.setIS_CATCH_PROCESS_PACKET_EXCEPTION(false);
        }
        // 日志保存级别：v,d,i,w,e选项，忽略大小写，其他值不保存。
        if ("v".equalsIgnoreCase(LOG_SAVE_LEVEL)) {
            PALog.setLogSaveLevel(1);
        }
        else if ("d".equalsIgnoreCase(LOG_SAVE_LEVEL)) {
            PALog.setLogSaveLevel(2);
        }
        else if ("i".equalsIgnoreCase(LOG_SAVE_LEVEL)) {
            PALog.setLogSaveLevel(3);
        }
        else if ("w".equalsIgnoreCase(LOG_SAVE_LEVEL)) {
            PALog.setLogSaveLevel(4);
        }
        else if ("e".equalsIgnoreCase(LOG_SAVE_LEVEL)) {
            PALog.setLogSaveLevel(5);
        } else {
            // 0 is the value used for null and for anything other than v, d, i, w or e.
            PALog.setLogSaveLevel(0);
        }

        // 日志打印保存配置
        if (LOG_DIR == null || "".equalsIgnoreCase(LOG_DIR.trim())) {
            // A blank or missing LOG_DIR falls back to the relative name "log".
            PALog.LOG_DIR = "log";
        } else {
            PALog.LOG_DIR = LOG_DIR;
        }
        // Only "day" (trimmed, any case) selects mode 2; null, "all" and every other value select
        // mode 1.
        if (LOG_SAVE_MODE == null || !"day".equalsIgnoreCase(LOG_SAVE_MODE.trim())) {
            PALog.SAVE_MODE = 1;
        } else {
            PALog.SAVE_MODE = 2;
        }
        PALog.IS_LOG_POSITION = "true".equalsIgnoreCase(IS_LOG_POSITION) ? true : false;
        clearLogFile(context);
    }

    /**
     * 清理一定时间的日志
     *
     * @param context
     */
    public static synchronized void clearLogFile(Context context) {
        // The method is synchronized on the class, so two callers cannot run the time check and
        // the delete at once. Any exception is printed and swallowed.
        try {
            // The default of 0L means the first run always clears, since the current time minus 0
            // is far beyond three days.
            Long lastTime = (Long) SharedPreferencesUtil.getValue(context, "set_sp", "log_file_time_flag", 0L);
            Long currentTime = System.currentTimeMillis();
            // Worked example: last clear at T and now T + 259200000 gives a difference exactly
            // equal to LOG_FILE_SAVE_TIME, so it clears; one millisecond earlier it would wait.
            if (currentTime - lastTime >= LOG_FILE_SAVE_TIME) {
                PALog.i(TAG, "clear log File");
                FileUtil.deleteDirectory(PALog.getLogPath());
                SharedPreferencesUtil.setValue(context, "set_sp", "log_file_time_flag", currentTime);
                // The zip archive's path is built from LOG_ABS_PATH_PRE, not from getLogPath, and
                // it is deleted separately, only if it exists.
                File zipLog = new File(PALog.LOG_ABS_PATH_PRE + File.separator + "mo_log.zip");
                if (zipLog.exists())
                    FileUtil.delete(zipLog.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
