/*
 * Forwards to LogUtil.logDebug, so output appears only in debug mode.
 */
package com.melvetix.utils;

import com.jalrodex.yunkuaichong.util.LogUtil;

public class UtilLog {

	public static void log(String tag, String msg) {
		LogUtil.logDebug(tag, msg);
	}
}
