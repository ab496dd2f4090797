package com.jalrodex.yunkuaichong.util;

import android.util.Base64;

/**
 * Base64 between bytes and text: stored objects (MyApplication.saveObject/readObject), uploaded
 * pictures and the encrypted SvcCont of the server's replies.
 */
public class ByteConverter {

	public static byte[] encode(byte[] data) {
		return Base64.encode(data, Base64.NO_WRAP);
	}

	public static byte[] decode(byte[] data) {
		return Base64.decode(data, Base64.DEFAULT);
	}

	public static byte[] toBytes(String text) {
		return decode(text.getBytes());
	}
}
