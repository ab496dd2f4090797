/*
 * Package-version lookups for this app, plus empty-list and empty-text checks and toasts. The text
 * check and the toasts forward to AppUtils, so they follow its rules, including treating "null" as
 * empty.
 */
package com.melvetix.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jalrodex.yunkuaichong.util.AppUtils;

import java.util.List;

public class Util {

	/**
	 * Null when the package manager can't find this package; both version getters fall back from
	 * that.
	 */
	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getVersionName(Context context) {
		PackageInfo info = packageInfo(context);
		// "" when the package info is missing.
		return info == null ? "" : info.versionName;
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = packageInfo(context);
		// 0 when the package info is missing.
		return info == null ? 0 : info.versionCode;
	}

	public static boolean isStringEmpty(String text) {
		return AppUtils.isNullOrEmpty(text);
	}

	public static boolean isListEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	public static void showToast(Context context, String text) {
		AppUtils.showLongToast(context, text);
	}

	/**
	 * Short toast; showToast shows the long one.
	 */
	public static void tipToaskShort(Context context, String text) {
		AppUtils.showShortToast(context, text);
	}
}
