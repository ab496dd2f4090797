package com.melvetix.model;

import android.content.Context;

public class Globals {

	private static final String TAG = "Globals";

	private static Context sAppContext;
	private static String sVersionName = "";// 版本号

	public static Context getAppContext() {
		return sAppContext;
	}

	public static String getVersionName() {
		return sVersionName;
	}

	public static void setAppContext(Context appContext) {
		sAppContext = appContext;
	}

	public static void setVersionName(String versionName) {
		sVersionName = versionName;
	}
	
}
