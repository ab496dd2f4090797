package com.melvetix.utils;

/**
 * Lenient conversions: text that is not a number reads as 0.
 */
public class TypeConvert {

	public static int toInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static String toStr(int value) {
		return String.valueOf(value);
	}

	public static Double toDouble(String text) {
		try {
			return Double.valueOf(text.trim());
		} catch (Exception e) {
			return 0.0;
		}
	}
}
