package com.jalrodex.yunkuaichong.cache;

import com.jalrodex.yunkuaichong.fusion.MyApplication;
import com.jalrodex.yunkuaichong.models.bean.CarModelBean;
import com.jalrodex.yunkuaichong.new_model.beans.CityBean;
import com.jalrodex.yunkuaichong.new_model.beans.GetAdBean;

import java.util.ArrayList;

/**
 * What the app keeps while it runs: the device id (also stored), the ads, the filter's brands and
 * cities, the polling interval and the screens' flags.
 */
public class AppCache {
	public static boolean foreground = false;
	public static boolean loggedIn = false;
	public static boolean needLogin = false;
	public static boolean needRefreshTopBar = false;
	/** The city prompts of the map and the list, each asked once. */
	public static boolean cityChecked = false;
	public static boolean citySwitchPrompted = false;
	public static boolean firstUnreadFlag = false;
	public static boolean secondUnreadFlag = false;
	public static boolean thirdUnreadFlag = false;
	public static boolean fourthUnreadFlag = false;
	/** Charge status polling, in milliseconds (the server's chargingRefresh). */
	public static long pollInterval = 10000;

	private static String deviceUniqueId;
	private static String currentUser;
	private static GetAdBean ad;
	private static ArrayList<CarModelBean> carModels;
	private static ArrayList<CityBean> cities;

	public static String getDeviceUniqueId() {
		if (deviceUniqueId == null && MyApplication.getInstance() != null)
			deviceUniqueId = MyApplication.getInstance().readString("device_unique_id", "");
		return deviceUniqueId;
	}

	public static void saveDeviceId(String deviceId) {
		deviceUniqueId = deviceId;
		if (MyApplication.getInstance() != null)
			MyApplication.getInstance().saveString("device_unique_id", deviceId);
	}

	public static void setCurrentUser(String userId) {
		currentUser = userId;
	}

	public static GetAdBean getAd() {
		return ad;
	}

	public static void saveAd(GetAdBean bean) {
		ad = bean;
	}

	public static ArrayList<CarModelBean> getCarModels() {
		return carModels;
	}

	public static void setCarModels(ArrayList<CarModelBean> models) {
		carModels = models;
	}

	public static ArrayList<CityBean> getCities() {
		return cities;
	}

	public static void setCities(ArrayList<CityBean> list) {
		cities = list;
	}
}
