package com.melvetix.utils;

import android.content.Context;

import com.jalrodex.yunkuaichong.fusion.MyApplication;

/**
 * Settings in the app's one preferences file, kept by MyApplication's save and read helpers
 * (objects stored serialized, as Base64 text).
 */
public class PreferencesUtil {

	public static boolean readBoolean(Context context, String key, boolean defValue) {
		return MyApplication.getInstance().readBoolean(key, defValue);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		MyApplication.getInstance().saveBoolean(key, value);
	}

	public static void saveString(Context context, String key, String value) {
		MyApplication.getInstance().saveString(key, value);
	}

	public static void saveObject(Context context, String key, Object obj) {
		MyApplication.getInstance().saveObject(key, obj);
	}

	/**
	 * Null when nothing is stored or it can't be read back.
	 */
	public static Object readObject(Context context, String key) {
		return MyApplication.getInstance().readObject(key, null);
	}
}
