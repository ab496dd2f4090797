/*
 * Keeps the server's JSESSIONID and rememberMe cookie values in the private SharedPreferences file
 * "CookieManager". getCookie reads them from a response's Set-Cookie header and stores them,
 * setCookie writes them back as the cookie header of a later request, and getSessionId also
 * supplies PostEntry's TransID.
 */
package com.melvetix.net;

import android.content.Context;
import android.util.Log;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Cookie及SessionID处理
 * 
 */
public class CookieManager {

	public static void getCookie(HttpURLConnection conn, Context context) {
		Map<String, List<String>> headerFields = conn.getHeaderFields();
		

		if (headerFields != null && headerFields.size() > 0) {
			Log.e(">>>>>getCookie>>>>>", headerFields.keySet().toString());

			// 将Map转换成ArrayList
			ArrayList<Map.Entry<String, List<String>>> entryList = new ArrayList<Map.Entry<String, List<String>>>(headerFields.entrySet());
			List<String> cookies = null;

			// 遍历查找Set-Cookie的值
			for (int i = 0; i < entryList.size(); i++) {
				Map.Entry<String, List<String>> entry = entryList.get(i);

				// Header names are compared in lower case, so Set-Cookie and set-cookie both
				// match; only the first matching header's values are used.
				if (entry != null && entry.getKey() != null && entryList.get(i).getKey().toLowerCase().equals("set-cookie")) {
					cookies = entryList.get(i).getValue();
				break;
				}
			}

			if (cookies != null && cookies.size() > 0) {
				for (int i = 0, size = cookies.size(); i < size; i++) {
					String cookie = cookies.get(i);
						
					// 记录JSESSIONID、rememberMe


					if (cookie.indexOf("JSESSIONID") != -1) {
						// Takes the text before the first ';' and after the first '=': for
						// "JSESSIONID=abc=1; Path=/" this gives "abc=1".
						String sesionID = cookie.split(";")[0].split("=", 2)[1];
						setSessionId(sesionID, context);
					} else if (cookie.indexOf("rememberMe") != -1) {
						String reMe = cookie.split(";")[0].split("=", 2)[1];
						setRememberMe(reMe, context);
					}
				}
			}
		}
	}

	public static String getRememberMe(Context context) {
		return context.getSharedPreferences("CookieManager", Context.MODE_PRIVATE).getString("rememberMe", null);
	}

	public static String getSessionId(Context context) {
		return context.getSharedPreferences("CookieManager", Context.MODE_PRIVATE).getString("sessionId", "");
	}

	/**
	 * 设置JSESSIONID及rememberMe cookie
	 * 
	 * @param conn
	 */
	public static void setCookie(HttpURLConnection conn, Context context) {
		StringBuffer ss = new StringBuffer();
		String sessionId = getSessionId(context);
		String rememberMe = getRememberMe(context);

		// getSessionId defaults to an empty string, so with nothing stored the header reads
		// JSESSIONID= with no value, followed by ;rememberMe=... when that is stored.
		if (sessionId != null) {
			ss.append("JSESSIONID=").append(getSessionId(context));

			if (rememberMe != null) {
				ss.append(";rememberMe=").append(rememberMe);
			}
		} else if (rememberMe != null) {
			ss.append("rememberMe=").append(rememberMe);
		}

		conn.setRequestProperty("cookie", ss.toString());
	}

	private static void setRememberMe(String rememberMe, Context context) {
		// commit writes the preference to disk before returning.
		context.getSharedPreferences("CookieManager", Context.MODE_PRIVATE).edit().putString("rememberMe", rememberMe).commit();
	}

	private static void setSessionId(String sessionId, Context context) {
		context.getSharedPreferences("CookieManager", Context.MODE_PRIVATE).edit().putString("sessionId", sessionId).commit();
	}
}
