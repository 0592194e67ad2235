package com.pingan.core.im.http.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Process;

import com.pingan.core.im.http.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class Tools {

    /** The log file of a request's lines: one per kind of request (action, download, upload). */
    public static String getHttpFileLogName(HttpRequest request) {
        return request == null ? null : "txt_http_" + request.getRequestType();
    }

    public static boolean isEmpty(String string) {
        return string == null || string.trim().length() == 0;
    }

    /** Equality of two strings, byte arrays or bitmaps (same pixels); two nulls are equal. */
    public static boolean equals(Object a, Object b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        if (a instanceof byte[] && b instanceof byte[]) {
            return Arrays.equals((byte[]) a, (byte[]) b);
        }
        if (a instanceof Bitmap && b instanceof Bitmap) {
            return ((Bitmap) a).sameAs((Bitmap) b);
        }
        return a.equals(b);
    }

    /** Reads the stream to its end as UTF-8 text and closes it. */
    public static String inputStream2String(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toString("UTF-8");
    }

    /** True in the app's main process (the one named after the package). */
    public static boolean isCurrentAppProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return true;
    }

    /** The current time in the given date pattern. */
    public static String getDateToString(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
