package com.jalrodex.yunkuaichong.alipay;

import java.util.Map;

/**
 * The result map of an Alipay payment: resultStatus "9000" is paid.
 */
public class AlipayResult {
	private String resultStatus;
	private String result;

	public AlipayResult(Map<String, String> rawResult) {
		if (rawResult != null) {
			resultStatus = rawResult.get("resultStatus");
			result = rawResult.get("result");
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
