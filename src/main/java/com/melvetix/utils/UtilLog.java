package com.melvetix.utils;

import android.util.Log;

public class UtilLog {
	public static boolean debug = false;

	public static void log(String tag, String msg) {
		if (debug)
			Log.d(tag, String.valueOf(msg));
	}
}
