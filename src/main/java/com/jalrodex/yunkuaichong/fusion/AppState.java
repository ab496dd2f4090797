package com.jalrodex.yunkuaichong.fusion;

import com.jalrodex.yunkuaichong.models.bean.InvoiceBean;
import com.jalrodex.yunkuaichong.models.bean.User;

/**
 * Shared mutable state. Coordinates of 0 mean unknown, and requestLocation rejects them.
 */
public class AppState {
	public static double latitude = 0;
	public static double longitude = 0;
	public static String city = "南京";
	public static User user = null;
	public static InvoiceBean invoice = null;
	public static String selectedCity = "南京";
	/** The wallet reloads when this is 1 or 2 (2: after a top-up or withdrawal). */
	public static int refreshState = 0;
	public static boolean needRefresh = false;
	public static boolean finishPayPage = false;
}
