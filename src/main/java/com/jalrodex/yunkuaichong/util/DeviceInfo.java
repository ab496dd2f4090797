package com.jalrodex.yunkuaichong.util;

import android.os.Build;

import com.melvetix.model.Globals;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.service.heartbeat.RequestManager;

/**
 * The device's description, sent with the calls the server wants to trace.
 */
public class DeviceInfo {
	private static String device;
	private static String osVersion;

	public static void init() {
		device = Build.MANUFACTURER + " " + Build.MODEL;
		osVersion = Build.VERSION.RELEASE;
	}

	/**
	 * Tells the server which API the user called, from which device and where.
	 */
	public static void reportDeviceInfo(RequestManager action, String apiPath) {
		String uid = AppState.user != null ? AppState.user.getId() : null;
		action.reportClientInfo(apiPath, uid, device, "android", osVersion,
				Globals.getVersionName(), "" + AppState.longitude, "" + AppState.latitude);
	}
}
