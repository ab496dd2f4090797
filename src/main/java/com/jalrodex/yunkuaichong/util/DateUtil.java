/*
 * Formats, trims and compares dates held as text, using SimpleDateFormat with a new formatter for
 * each call, so no formatter is shared. The formatting and comparing methods turn null or
 * unparsable input into null or false rather than throwing.
 */
package com.jalrodex.yunkuaichong.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtil {

	private static final String TAG = DateUtil.class.getSimpleName();

	public static String getCurrentDate() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}

	/*-------------------------format----------------*/

	public static String formatDate(Date date, DateFormat format) {
		// A null format gives null without formatting; formatDateDefault substitutes a format
		// instead.
		return format != null ? formatDateWith(date, format.getPattern()) : null;
	}

	public static String formatDateWith(Date date, String format) {
		String dateStr = null;
		try {
			// A null date gives null. An invalid pattern makes the constructor throw, which is
			// caught here, so that also gives null.
			dateStr = date != null ? newFormatter(format).format(date) : null;
		} catch (Exception e) {
		}

		return dateStr;
	}

	private static SimpleDateFormat newFormatter(String formatPattern) {
		return new SimpleDateFormat(formatPattern);
	}

	/**
	 * The text before the last '-': the month "2016-05" of "2016-05-12 10:20". Null stays null.
	 */
	public static String trimAfterLastDash(String date) {
		// Text without '-' is returned whole, e.g. "10:20".
		if (date == null || date.lastIndexOf('-') < 0)
			return date;
		return date.substring(0, date.lastIndexOf('-'));
	}

	/**
	 * Whether the time "yyyy-MM-dd HH:mm" first is earlier than second.
	 */
	public static boolean isBefore(String first, String second) {
		try {
			SimpleDateFormat sdf = newFormatter(DateFormat.YYYY_MM_DD_HH_MM.getPattern());
			return sdf.parse(first).before(sdf.parse(second));
		} catch (Exception e) {
			// Equal times, null arguments and text that fails to parse all give false.
			return false;
		}
	}

	/**
	 * Minutes as hours and minutes, e.g. "90" as "1小时30分钟".
	 */
	public static String formatDuration(String minutes) {
		// Fractions are cut off: "90.9" becomes 90, shown as 1小时30分钟. A null argument throws.
		int total = (int) Double.parseDouble(minutes);
		return total / 60 + "小时" + total % 60 + "分钟";
	}

	public static String formatDateDefault(Date date, DateFormat format) {
		// Falls back to YYYY_MM_DD, so a null format still formats; only a null date or a failed
		// format yields null.
		if (format == null) {
			format = DateFormat.YYYY_MM_DD;
		}
		String ret = DateUtil.formatDate(date, format);
		return ret;
	}

}
