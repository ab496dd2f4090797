package com.jalrodex.yunkuaichong.util;

import android.util.Log;

import com.jalrodex.yunkuaichong.fusion.MyApplication;

/**
 * Debug logging, written only while MyApplication.debugMode is on.
 */
public class LogUtil {

	public static void logDebug(String tag, String msg) {
		if (MyApplication.debugMode)
			Log.d(tag, String.valueOf(msg));
	}
}
