package com.jalrodex.yunkuaichong.util;

/**
 * A file-name-safe hash of a text (a cached file's name from its URL).
 */
public class HashUtil {

	public static String hash(String text) {
		return new Encryptor().encrypt(text);
	}
}
