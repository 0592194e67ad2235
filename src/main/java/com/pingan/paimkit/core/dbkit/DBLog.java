package com.pingan.paimkit.core.dbkit;

import com.pingan.core.im.log.PALog;

/**
 * Log of the database kit: the SQL it builds goes to PALog, under the caller's tag or "DBLog".
 */
public class DBLog {

    private static final String TAG = "DBLog";

    public static void v(String tag, String msg) {
        PALog.v(tag == null ? TAG : tag, msg);
    }

    public static void d(String tag, String msg) {
        PALog.d(tag == null ? TAG : tag, msg);
    }
}
