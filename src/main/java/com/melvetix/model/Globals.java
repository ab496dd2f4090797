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

	/**
	 * The setting "sbdep.server" (a system property such as http://127.0.0.1:18081), when set,
	 * stands for the server's scheme, host and port in the addresses the app names.
	 */
	public static String toServer(String url) {
		String server = System.getProperty("sbdep.server");
		if (server == null || url == null) {
			return url;
		}
		return url.replaceFirst("^http://203\\.0\\.113\\.[0-9]+:8081", server);
	}

	public static void setVersionName(String versionName) {
		sVersionName = versionName;
	}
	
}
