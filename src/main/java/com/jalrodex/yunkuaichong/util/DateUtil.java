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
		return format != null ? formatDateWith(date, format.getPattern()) : null;
	}

	public static String formatDateWith(Date date, String format) {
		String dateStr = null;
		try {
			dateStr = date != null ? newFormatter(format).format(date) : null;
		} catch (Exception e) {
		}

		return dateStr;
	}

	private static SimpleDateFormat newFormatter(String formatPattern) {
		return new SimpleDateFormat(formatPattern);
	}

	public static String formatDateDefault(Date date, DateFormat format) {
		if (format == null) {
			format = DateFormat.YYYY_MM_DD;
		}
		String ret = DateUtil.formatDate(date, format);
		return ret;
	}

}
