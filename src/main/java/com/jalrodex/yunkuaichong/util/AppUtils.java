/*
 * Static helpers that read the display, location and storage state from a Context, show toasts and
 * dialogs, and adjust EditText fields. No method keeps state between calls, so they can be called
 * in any order. Several are reached through com.melvetix.utils.Util, which forwards its empty-text
 * and toast calls here.
 */
package com.jalrodex.yunkuaichong.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Environment;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.UUID;

/**
 * Small helpers shared by the screens: text checks, toasts, sizes, distances, GPS and keyboard.
 */
public class AppUtils {

	public static boolean isNullOrEmpty(String text) {
		// Empty means null, blank after trimming, or exactly the text "null". The "null" check is
		// on the untrimmed text and is case-sensitive, so " null" and "NULL" count as filled.
		return text == null || text.trim().length() == 0 || "null".equals(text);
	}

	public static void showLongToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void showShortToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static int dpToPx(Context context, float dp) {
		// The cast truncates the pixel value: 10.5 dp at density 1.5 gives 15.75 and returns 15.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	public static float spToPx(Context context, float sp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				context.getResources().getDisplayMetrics());
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The display height minus the status bar; with no status-bar dimension this is the full
		// height.
		return dm.heightPixels - getStatusBarHeight(context);
	}

	public static int getStatusBarHeight(Context context) {
		// Looks up the platform's status_bar_height dimension by name; an id of 0 means there is
		// no such resource, and the height is then 0.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/**
	 * Great-circle distance in metres.
	 */
	public static double calculateDistance(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		// Haversine formula: a is the latitude difference and b the longitude difference, both in
		// radians, and s is the central angle between the two points.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		// 6378137 m is the WGS-84 equatorial radius. Two points one degree of latitude apart on
		// the same meridian give s of about 0.017453 rad, which is about 111,319 m.
		return s * 6378137.0;
	}

	public static String formatDecimal(double value) {
		// Always two decimals with no grouping: 1234.5 gives "1234.50".
		return new DecimalFormat("0.00").format(value);
	}

	public static String createUniqueId() {
		// A random UUID without its four dashes: 32 hex characters.
		return UUID.randomUUID().toString().replace("-", "");
	}

	public static boolean isGpsEnabled(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// A missing location service counts as GPS off.
		return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public static void showGpsSettingsDialog(final Context context) {
		new AlertDialog.Builder(context).setTitle("提示")
				.setMessage("请打开GPS定位后再导航")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						// NEW_TASK lets the settings screen start even when context is not an
						// Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}).setNegativeButton("取消", null).show();
	}

	public static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void hideKeyboard(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public static void togglePasswordVisibility(boolean hide, EditText editText) {
		// hide true masks the text as password dots; false shows it plainly.
		editText.setTransformationMethod(hide ? PasswordTransformationMethod.getInstance()
				: HideReturnsTransformationMethod.getInstance());
		// Changing the transformation moves the cursor, so it is put back at the end of the text.
		editText.setSelection(editText.getText().length());
	}
}
