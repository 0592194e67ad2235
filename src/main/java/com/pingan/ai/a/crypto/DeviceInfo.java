package com.pingan.ai.a.crypto;

import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text for the face SDK's log: the time prefix of each line and the device description that each
 * log entry carries.
 */
public final class DeviceInfo {

    public static String logPrefix() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " ";
    }

    public static String getInfo() {
        return " device:" + Build.MANUFACTURER + " " + Build.MODEL + ", android:" + Build.VERSION.RELEASE
                + ", sdk:" + Build.VERSION.SDK_INT;
    }
}
