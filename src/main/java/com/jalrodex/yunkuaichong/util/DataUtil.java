package com.jalrodex.yunkuaichong.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class DataUtil {

    private static final String TAG = DataUtil.class.getSimpleName();
    private static long lastClickTime;

    public static Boolean matchesEmptyPattern(String value) {
        boolean b = false;
        try {
            b = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$").matcher(value).matches();
        } catch (Exception e) {

        }
        return b;
    }

    /**
     * 控制连续点击的时间间隔
     */
    public static boolean isFastClick() {
        long now_time = System.currentTimeMillis();
        long interval = now_time - lastClickTime;
        if (interval > 0 && interval < 500) {
            return true;
        } else {
            lastClickTime = now_time;
            return false;
        }
    }
    
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			Log.w(TAG, "couldn't get connectivity manager");
		} else {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				Log.d(TAG, "network is available");
				return true;
			}
		}
		Log.d(TAG, "network is not available");
		return false;
	}
	
	public static boolean isValidPassword(String str) {
	    boolean valid = str.matches("^[A-Za-z0-9]{6,16}$");
	    LogUtil.logDebug("validPwd", valid + "");
	    return valid;
	}
	
	public static String formatMoney(String money){
		if (money==null || money.equals("")) {
			money="0.00";
		}
		DecimalFormat decimalFormat=new DecimalFormat("0.00");
		String p=decimalFormat.format(new BigDecimal(money));
		return p;
	}
	
	public static int parseInt(String in) {
		double a = Double.valueOf(in);
		return (int) a;
	}
	
	public static double parseMoney(String value) {
		double temp = 0.0;
		try {
			if (!TextUtils.isEmpty(value)) {
				temp = new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP)
						.doubleValue();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (ArithmeticException e) {
			e.printStackTrace();
		}
		return temp;
	}
}
