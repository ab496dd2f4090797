package com.melvetix.net;

import java.util.HashMap;

/**
 * The request engine a model sends through.
 */
public interface IHttpClient {
	void get(String url);

	void get(String url, Class<?> clazzResponse, HashMap<String, String> params);

	void post(String url, Class<?> clazzResponse, HashMap<String, String> params);
}
