package com.pingan.aiinterview.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting.
 */
public class DateFormatUtil {

    /** The date in the pattern, e.g. "yyyyMMdd" gives "20240102", in the default time zone. */
    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
