/*
 * Persists two session cookies, JSESSIONID and rememberMe, in the private SharedPreferences file
 * CookieManager and replays them on later HTTP connections. saveCookies runs after a response: it
 * finds the Set-Cookie header and stores the value of each matching cookie. attachCookies runs
 * before a request and builds a cookie header from whatever was stored. Writes use commit, so a
 * value is saved before the call returns.
 */
package com.jalrodex.yunkuaichong.service.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.jalrodex.yunkuaichong.util.LogUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 说明： 在网络回话过程中，保存sessionId和rememberMe
 */
public class CookieManager2 {
	/*
	 * 从SharePreferences中取得sessionId;
	 * */
	public static String getSessionId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("CookieManager", Context.MODE_PRIVATE);
		String sessionId = sp.getString("sessionId", null);
		return sessionId;
	}
	/**
	 * 保存sessionId到sharePreferences中
	 * */
	private static void saveSessionId(String sessionId, Context context){
		SharedPreferences sp = context.getSharedPreferences("CookieManager", Context.MODE_PRIVATE);
		sp.edit().putString("sessionId", sessionId).commit();
	}
	/**
	 * 连接时，把sharePreferences中的sessionId和rememberMe设置到cookie中
	 * */
	public static void attachCookies(HttpURLConnection conn, Context context)
	{
		StringBuffer sb = new StringBuffer();
		String sessionId = getSessionId(context);
		String remenberMe = getRememberMe(context);
		if(sessionId != null){
			// With stored values abc and xyz the header is JSESSIONID=abc;rememberMe=xyz; with
			// only rememberMe it is rememberMe=xyz.
			sb.append("JSESSIONID=").append(getSessionId(context));
			if(remenberMe != null){
				sb.append(";rememberMe=").append(remenberMe);
			}
		}else{
			if(remenberMe != null){
				sb.append("rememberMe=").append(remenberMe);
			}
		}
		// Set even when neither value is stored, in which case the header value is the empty
		// string.
		conn.setRequestProperty("cookie", sb.toString());
		LogUtil.logDebug("CookieManager", "setCookie");
	}
	/*
	 * 从SharePreferences中取得rememberMe
	 * */
	public static String getRememberMe(Context context){
		SharedPreferences sp = context.getSharedPreferences("CookieManager", Context.MODE_PRIVATE);
		String rememberMe = sp.getString("rememberMe", null);
		return rememberMe;
	}
	/**
	 * 保存rememberMe到sharePreferences中
	 * */
	private static void saveRememberMe(String rememberMe, Context context){
		SharedPreferences sp = context.getSharedPreferences("CookieManager", Context.MODE_PRIVATE);
		sp.edit().putString("rememberMe", rememberMe).commit();
	}
	/**
	 * 连接之后，把cookie中的sessionId和rememberMe保存到sharePreferences中
	 * */
	public static void saveCookies(HttpURLConnection conn, Context context){
		String cookie;
		Map<String, List<String>> cookies = conn.getHeaderFields();
		
		if(cookies != null && cookies.size() > 0){
			//获取cookie
			Log.e(">>>>>getCookie>>>>>", cookies.keySet().toString());
			int index;
			List<String> headCookies = null;
			
			ArrayList<Entry<String, List<String>>> list = new ArrayList<Entry<String, List<String>>>(
				cookies.entrySet());
			for (int i = 0; i < list.size(); i++) {
				Entry<String, List<String>> entry = list.get(i);
				// HttpURLConnection maps the status line under a null key, which this check skips.
				if (entry == null || entry.getKey() == null)
					continue;
				
				// Header names are compared in lower case because servers send Set-Cookie in
				// varying case; only the first matching header's values are used.
				if (list.get(i).getKey().toLowerCase().equals("set-cookie")) {
					headCookies = list.get(i).getValue();
					break;
				}
			}
			if (headCookies == null || headCookies.size() <= 0)
				return;
			
			for (int i = 0, count = headCookies.size(); i < count; i++) {
				cookie = headCookies.get(i);
				// The name may appear anywhere in the string; the cookie is cut at the first
				// semicolon to drop attributes such as Path, then split once on '=' so a value
				// containing '=' stays whole, e.g. JSESSIONID=abc; Path=/ stores abc.
				if ((index = cookie.indexOf("JSESSIONID")) != -1) {
					cookie = cookie.split(";")[0];
					String session[] = cookie.split("=", 2);
					saveSessionId(session[1], context);
					LogUtil.logDebug("CookieManager", "getCookie-session");
				} else if ((index = cookie.indexOf("rememberMe")) != -1) {
					cookie = cookie.split(";")[0];
					String rememberCke[] = cookie.split("=", 2);
					saveRememberMe(rememberCke[1], context);
					LogUtil.logDebug("CookieManager", "getCookie-rememberMe");
				}
			}
		}
	}
}
