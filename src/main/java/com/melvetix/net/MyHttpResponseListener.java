package com.melvetix.net;

/**
 * Receives the parsed reply of a request, on the main thread.
 */
public abstract class MyHttpResponseListener {
	protected abstract void onResponseSuccess(Object obj);

	protected abstract void onResponseFailed(int responseCode, String resultMsg);
}
