/*
 * Sets up the process when it starts and holds state shared by the whole app. onCreate stores the
 * instance, gives Globals the context and version name, installs CrashReporter, then starts
 * speech, the vibrator and the image loader, and loads the remembered login state and the channel.
 * Static fields hold network and device details plus the main and current activities. Screen
 * metrics fill in lazily from currentActivity. Helpers keep ints, strings, booleans and serialised
 * objects in one preferences file, and saveLoginState and logout write through them.
 */
package com.jalrodex.yunkuaichong.fusion;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.iflytek.cloud.SpeechUtility;
import com.melvetix.model.Globals;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.melvetix.utils.Util;
import com.jalrodex.yunkuaichong.cache.AppCache;
import com.jalrodex.yunkuaichong.config.FeatureSwitch;
import com.jalrodex.yunkuaichong.manager.LocationHelper;
import com.jalrodex.yunkuaichong.service.cache.ImageCache;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.util.ByteConverter;
import com.jalrodex.yunkuaichong.util.DeviceInfo;
import com.jalrodex.yunkuaichong.util.DialogUtil;
import com.jalrodex.yunkuaichong.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MyApplication extends Application {
	private static final String TAG = MyApplication.class.getSimpleName();
	/**
	 * Set in onCreate; getInstance returns null until then.
	 */
	private static MyApplication instance = null;
	public static boolean appCreated = false;

	public static String networkInfo = null;
	public static String deviceId = null;
	public static String deviceModel = null;
	public static String osVersion = null;

	public static boolean isCmwapProxy = false;
	public static Activity mainActivity = null;
	public static Activity currentActivity = null;
	/** The home opens the charging records once when it finds a charge in progress. */
	public static boolean needOpenCharging = true;
	public static boolean debugMode = false;

	public static MyApplication getInstance() {
		return instance;
	}

	private Vibrator vibrator;

	private int screenWidth = 0;
	private int screenHeight = 0;
	private float density = 0f;
	private float scaledDensity = 0F;
	private int statusBarHeight = 0;

	/**
	 * -1 means not yet loaded; getRememberMe reads it from preferences the first time it is
	 * needed.
	 */
	private int rememberMe = -1;
	/**
	 * null means not yet loaded; getCurrentUserId fills it in from preferences.
	 */
	private String userId = null;
	private LocationHelper locationHelper;

	public final static void showExitDialog(Context context) {
		DialogUtil.showCodeDialog(context, 0, "退出应用", "确认退出云快充?", null);
	}

	/**
	 * Kept when loadChannel cannot read the manifest meta-data.
	 */
	private String channel = "C_HOME";

	/**
	 * Gets the status bar's dimension resource id by reflection on the internal R$dimen class,
	 * then turns it into pixels; any failure gives 0.
	 */
	private static final int getStatusBarHeight(Activity context) {
		int _status_bar_height = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			_status_bar_height = context.getResources().getDimensionPixelSize(x);
			LogUtil.logDebug(TAG, "status bar: " + _status_bar_height);
		} catch (Exception e1) {
			LogUtil.logDebug(TAG, "status barget status bar height fail");
			e1.printStackTrace();
			_status_bar_height = 0;
		}
		return _status_bar_height;
	}

	/**
	 * The counts live in a separate "UPDATEPWD_TIMES" file, keyed by the current date string, so
	 * each new day starts at 0.
	 */
	public static int getUpdatePwdTimes(Context context) {
		String day = com.jalrodex.yunkuaichong.util.DateUtil.getCurrentDate();
		SharedPreferences sp = context.getSharedPreferences(
				"UPDATEPWD_TIMES", MODE_PRIVATE);
		return sp.getInt(day, 0);
	}

	public static void addUpdatePwdTimes(Context context) {
		// Reads today's count and writes it back plus one; for example, 2 becomes 3.
		context.getSharedPreferences("UPDATEPWD_TIMES", MODE_PRIVATE).edit().putInt(
				com.jalrodex.yunkuaichong.util.DateUtil.getCurrentDate(), getUpdatePwdTimes(context) + 1).commit();
	}

	/**
	 * Clears cached photos and the signed-in user, sends the user to the home screen, asks the
	 * system to kill background processes for this package, then kills its own process.
	 */
	public final static void exitApp() {
		ImageCache.getInstance().clearPhotos();
		AppState.user = null;
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		MyApplication.currentActivity.startActivity(intent);
		int iSdkVer = Build.VERSION.SDK_INT;
		ActivityManager am = (ActivityManager) MyApplication.currentActivity
				.getSystemService(Context.ACTIVITY_SERVICE);
		// SDK 7 and lower use restartPackage. Newer versions call killBackgroundProcesses by
		// reflection, and any failure there is ignored.
		if (iSdkVer <= 7)
			am.restartPackage(MyApplication.currentActivity.getPackageName());
		else
			try {
				Method m = am.getClass().getMethod("killBackgroundProcesses",
						new Class[] { String.class });
				m.invoke(am, new Object[] { MyApplication.currentActivity
						.getPackageName() });
			} catch (Exception ex) {
			}
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	private void initImageLoader() {

		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),
				"yunkuaichong/image/cache");

		// Three loader threads, a disk cache holding at most 2048 files, and downloads with a 5 s
		// connect and 30 s read timeout.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.threadPoolSize(3)
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.diskCacheFileCount(2048)
				.imageDownloader(
						new BaseImageDownloader(getApplicationContext(), 5000,
								30000)).build();

		// Registers the config built above with ImageLoader.getInstance(); onCreate calls this once.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 获取渠道
	 */
	private void loadChannel() {
		try {
			ApplicationInfo ai = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			if (ai != null) {
				// Replaces the default channel with the manifest's BaiduMobAd_CHANNEL meta-data
				// value.
				channel = ai.metaData.getString("BaiduMobAd_CHANNEL");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void saveLoginState(int value, String userId) {
		this.rememberMe = value;
		this.userId = userId;

		// -1 is stored as 0 and null as "", so the lazy getters later see these as loaded rather
		// than unset.
		if (this.rememberMe == -1)
			this.rememberMe = 0;
		if (this.userId == null)
			this.userId = "";
		this.saveInt("remember_me",
				this.rememberMe);
		
		this.saveString("curr_user_id",
				this.userId);
	}

	public final void loadDisplayMetrics(Activity context) {

		// The whole block runs only while the width or height is still unset; once both are
		// positive, later calls do nothing.
		if (screenWidth <= 0 || screenHeight <= 0)
			try {
				DisplayMetrics dm = new DisplayMetrics();
				context.getWindowManager().getDefaultDisplay().getMetrics(dm);
				density = dm.density; // 屏幕密度(0.75 / 1.5)
				scaledDensity = dm.scaledDensity;
				screenWidth = dm.widthPixels;
				statusBarHeight = getStatusBarHeight(context);
				LogUtil.logDebug(TAG, "DefaultDisplay-->"
						+ dm.toString() + "s_bar: " + statusBarHeight);
				// The stored height leaves out the status bar; for example, 1920 px minus a 75 px
				// bar gives 1845.
				screenHeight = dm.heightPixels - statusBarHeight;

				ConnectivityManager manager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = manager.getActiveNetworkInfo();
				// networkInfo starts as the type name and is replaced by the extra info when there
				// is any. isCmwapProxy is set only for a mobile network whose extra info is
				// "cmwap", and nothing here sets it back to false.
				if (info != null && info.isAvailable()) {
					networkInfo = info.getTypeName();
					if ((info.getTypeName() != null)
							&& (info.getExtraInfo() != null)) {
						networkInfo = info.getExtraInfo();
						if (info.getTypeName().toString().toUpperCase()
								.equals("MOBILE")) {
							if (info.getExtraInfo().equals("cmwap"))
								isCmwapProxy = true;
						}
					}
				}
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				deviceId = tm.getDeviceId();
				deviceModel = android.os.Build.MODEL;

				osVersion = android.os.Build.VERSION.RELEASE;

				LogUtil.logDebug(TAG, "model-->"
						+ deviceModel + ":" + osVersion + ":"
						+ android.os.Build.PRODUCT);

				// The loading dialog is a fraction of the screen width; for example, 1080 / 3.5
				// gives 308.
				com.widget.dialog.LoadingDialog.setWidth((int) (screenWidth / 3.5));
			} catch (Exception e) {
				// An exception skips the remaining steps, and fields already set keep their
				// values.
				LogUtil.logDebug(TAG, e.getLocalizedMessage());
			}

	}

	public void requestLocation(Activity context, double lat, double lng,
			int radius) {
		// A value of 0 or less in either the passed coordinates or the stored ones shows a toast,
		// and no location is requested.
		if (lat <= 0 || lng <= 0
				|| AppState.longitude <= 0
				|| AppState.latitude <= 0) {
			AppUtils.showLongToast(context, "定位信息错误");
			return;
		}
		// The helper is created only after mainActivity is set; until then, requestLocation does
		// nothing past this check.
		if (locationHelper == null) {
			if (mainActivity != null)
				locationHelper = new LocationHelper();
		}

		if (locationHelper != null)
			locationHelper.locate(context, lat, lng, radius);
	}

	/**
	 * All save and read helpers share the private "YunKuaiChong_Configuration" file. commit()
	 * writes synchronously.
	 */
	public void saveInt(String key, int value) {
		SharedPreferences.Editor sharedata = this.getSharedPreferences("YunKuaiChong_Configuration", MODE_PRIVATE).edit();
		sharedata.putInt(key, value);
		sharedata.commit();
	}
	
	public void saveBoolean(String key, Boolean value) {
		SharedPreferences.Editor sharedata = this.getSharedPreferences("YunKuaiChong_Configuration", MODE_PRIVATE).edit();
		sharedata.putBoolean(key, value);
		sharedata.commit();
	}

	/**
	 * Serialises the object with ObjectOutputStream and stores the bytes as a string encoded by
	 * ByteConverter. On an IOException, for example from an object that cannot be serialised, the
	 * stored value stays as it was.
	 */
	public void saveObject(String key, Object obj) {
		SharedPreferences.Editor sharedata = this.getSharedPreferences("YunKuaiChong_Configuration", MODE_PRIVATE).edit();
		if (sharedata != null) {
			// null is stored as "", which readObject treats as absent and returns defValue for.
			if (obj == null) {
				sharedata.putString(key, "");
				sharedata.commit();
				return;
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos;
			try {
				oos = new ObjectOutputStream(bos);
				oos.writeObject(obj);
				sharedata.putString(key,
						new String(ByteConverter.encode(bos.toByteArray())));
				sharedata.commit();
			} catch (IOException e) {
			}
		}
	}

	
	public void saveString(String key, String value) {
		SharedPreferences.Editor sharedata = this.getSharedPreferences("YunKuaiChong_Configuration", MODE_PRIVATE).edit();
		sharedata.putString(key, value);
		sharedata.commit();
	}
	
	public int readInt(String key, int defVal) {
		SharedPreferences sharedata = this.getSharedPreferences("YunKuaiChong_Configuration", MODE_PRIVATE);
		return sharedata.getInt(key, defVal);
	}


	/**
	 * Returns defValue when the key holds "" or is absent, and null when decoding or deserialisation fails.
	 */
	public Object readObject(String key, Object defValue) {
		Object retObj = null;
		SharedPreferences sharedata = this.getSharedPreferences("YunKuaiChong_Configuration", MODE_PRIVATE);
		String obj = sharedata.getString(key, "");
		if (AppUtils.isNullOrEmpty(obj))
			return defValue;
		// Undoes saveObject: decodes the stored string back to bytes, then deserialises them.
		byte[] reByte = ByteConverter.decode(obj.getBytes());
		ByteArrayInputStream bis = new ByteArrayInputStream(reByte);
		ObjectInputStream ois;
		try {
			ois = new ObjectInputStream(bis);
			try {
				retObj = ois.readObject();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Throwable e) {
		}
		return retObj;
	}
	
	public String readString(String key, String defValue) {
		SharedPreferences sharedata = this.getSharedPreferences("YunKuaiChong_Configuration", MODE_PRIVATE);
		return sharedata.getString(key, defValue);
	}
	
	public void initServices() {
		ImageCache.getInstance();

		Globals.setAppContext(this);
	}
	
	public boolean readBoolean(String key, Boolean defVal) {
		SharedPreferences sharedata = this.getSharedPreferences("YunKuaiChong_Configuration", MODE_PRIVATE);
		return sharedata.getBoolean(key, defVal);
	}
	
	/**
	 * The screen getters load the metrics from currentActivity the first time they find a value
	 * unset.
	 */
	public int getScreenWidth() {
		if (screenWidth <= 0)
			loadDisplayMetrics(MyApplication.currentActivity);
		return screenWidth;
	}

	public int getScreenHeight() {
		if (screenHeight <= 0)
			loadDisplayMetrics(MyApplication.currentActivity);
		return screenHeight;
	}

	public float getDensity() {
		if (density <= 0)
			loadDisplayMetrics(MyApplication.currentActivity);
		return density;
	}

	public int getRememberMe() {
		if (rememberMe == -1)
			rememberMe = readInt("remember_me", 0);
		return rememberMe;
	}

	public String getCurrentUserId() {
		if (userId == null)
			userId = readString(
					"curr_user_id", "");
		return userId;
	}

	/**
	 * Clears the remembered flag and user id and stores "" for curr_user, so readObject returns
	 * its default for that key afterwards.
	 */
	public void logout() {
		this.saveLoginState(0, "");
		this.saveObject("curr_user", null);
		AppCache.setCurrentUser("");
		FeatureSwitch.reset();
	}

	public String getChannel() {
		return channel;
	}

	public void reserved() {
	}
	
	@Override
	public void onCreate() {
		// The instance and Globals are set before anything else so that the code which follows can
		// use them, and the crash handler is installed before the rest of the startup work.
		super.onCreate();
		instance = this;
		Globals.setAppContext(this);
		Globals.setVersionName(Util.getVersionName(this));
		appCreated = true;
		CrashReporter crashHandler = CrashReporter.getInstance();
		// 注册crashHandler
		crashHandler.init(getApplicationContext());
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		
		//语音
		SpeechUtility.createUtility(this, "appid=" + "YOUR_IFLYTEK_APP_ID");
		//震动
		vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		//图片加载
		initImageLoader();
		
		// Loads the remembered login flag and user id into fields now, so later calls do not read
		// preferences again.
		getRememberMe();
		getCurrentUserId();
		
		loadChannel();
		DeviceInfo.init();
	}
	
	// 终止程序.
	@Override
	public void onTerminate() {
		super.onTerminate();
		// Ends the whole VM after the framework's own teardown.
		System.exit(0);
	}
}
