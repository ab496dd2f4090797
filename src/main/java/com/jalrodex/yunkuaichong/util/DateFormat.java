package com.jalrodex.yunkuaichong.util;

/**
 * The date patterns that DateUtil formats with.
 */
public enum DateFormat {
	YYYY_MM_DD("yyyy-MM-dd"),
	YYYY_MM_DD_HH_MM("yyyy-MM-dd HH:mm");

	private final String pattern;

	DateFormat(String pattern) {
		this.pattern = pattern;
	}

	public String getPattern() {
		return pattern;
	}
}
