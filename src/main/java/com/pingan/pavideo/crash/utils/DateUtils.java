package com.pingan.pavideo.crash.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date strings of the video SDK: log folders, file names and log lines.
 */
public class DateUtils {

	/** Name of the day's log folder, e.g. 20190321. */
	public static String getNowShortShortStr() {
		return format("yyyyMMdd", new Date());
	}

	/** e.g. 2019-03-21 */
	public static String getNowShortStr() {
		return format("yyyy-MM-dd", new Date());
	}

	/** A file name stamp, e.g. 20190321_153000123. */
	public static String getNowStr4FileName() {
		return format("yyyyMMdd_HHmmssSSS", new Date());
	}

	/** e.g. 2019-03-21 15:30:00.123 */
	public static String getNowLongLongStr() {
		return format("yyyy-MM-dd HH:mm:ss.SSS", new Date());
	}

	/**
	 * The yyyy-MM-dd date that lies the given number of days (e.g. "-1") from the given one;
	 * an unreadable date gives "".
	 */
	public static String getNextDay(String date, String days) {
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
			calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(days));
			return format("yyyy-MM-dd", calendar.getTime());
		} catch (ParseException | NumberFormatException e) {
			return "";
		}
	}

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}
}
