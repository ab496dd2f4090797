package com.jalrodex.yunkuaichong.alipay;

import java.util.Map;

/**
 * The result map of an Alipay authorisation; its result text holds "result_code" and
 * "auth_code" as key=value pairs joined by '&', the values possibly in quotes.
 */
public class AlipayAuthResult {
	private String resultStatus;
	private String resultCode;
	private String authCode;

	public AlipayAuthResult(Map<String, String> rawResult, boolean removeQuotes) {
		if (rawResult == null) {
			return;
		}
		resultStatus = rawResult.get("resultStatus");
		String result = rawResult.get("result");
		if (result == null) {
			return;
		}
		for (String pair : result.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String value = pair.substring(eq + 1);
			if (removeQuotes && value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
				value = value.substring(1, value.length() - 1);
			}
			String key = pair.substring(0, eq);
			if ("result_code".equals(key)) {
				resultCode = value;
			} else if ("auth_code".equals(key)) {
				authCode = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getAuthCode() {
		return authCode;
	}
}
