package com.melvetix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalrodex.yunkuaichong.util.ByteConverter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Settings in the app's one preferences file; objects are stored serialized, as Base64 text.
 */
public class PreferencesUtil {
	private static final String FILE = "YunKuaiChong_Configuration";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public static boolean readBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static void saveString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static void saveObject(Context context, String key, Object obj) {
		String text = "";
		if (obj != null) {
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(bos);
				oos.writeObject(obj);
				oos.close();
				text = new String(ByteConverter.encode(bos.toByteArray()));
			} catch (Exception e) {
				return;
			}
		}
		prefs(context).edit().putString(key, text).commit();
	}

	/**
	 * Null when nothing is stored or it can't be read back.
	 */
	public static Object readObject(Context context, String key) {
		String text = prefs(context).getString(key, "");
		if (Util.isStringEmpty(text))
			return null;
		try {
			ObjectInputStream ois = new ObjectInputStream(
					new ByteArrayInputStream(ByteConverter.toBytes(text)));
			return ois.readObject();
		} catch (Exception e) {
			return null;
		}
	}
}
