/*
 * Turns JSON text into an instance of the given class with a new Gson.
 */
package com.melvetix.utils;

import com.google.gson.Gson;

public class ParserUtils {

	public static Object parseJson(String json, Class<?> clazz) {
		return new Gson().fromJson(json, clazz);
	}
}
