/*
 * Installs a process-wide handler for uncaught exceptions and reports each crash to a server as a
 * URL-encoded form post. init must run first: it keeps the context and registers the handler. On a
 * crash, uncaughtException joins the throwable's text and stack frames into one string and
 * collects device model, OS release, app version and the signed-in user's id from AppState.user.
 * sendCrashReport wraps these in a PostEntry, copies its key-values into form pairs and sends them
 * with 3-second connect and read timeouts.
 */
package com.jalrodex.yunkuaichong.fusion;

import android.content.Context;
import android.os.Build;

import com.melvetix.model.Globals;
import com.jalrodex.yunkuaichong.models.entry.PostEntry;
import com.jalrodex.yunkuaichong.models.entry.Response;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.util.LogUtil;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;

/**
 * Eager singleton. A crash is reported from a new thread, and the process exits once the post
 * completes or fails. No previously installed handler is called.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {

	/** 程序的Context对象 */
	private Context context;

	/**
	 * Created when the class loads, so every getInstance call returns this same object.
	 */
	private static CrashReporter instance = new CrashReporter();

	public static CrashReporter getInstance() {

		return instance;
	}

	private CrashReporter() {

	}

	/**
	 * 发送崩溃报告
	 */
	private void sendCrashReport(final String uid, final String device,
			final String osType, final String osVersion,
			final String appVersion, final String crashContent) {
		// The crashing thread only starts this thread and returns, so the network work and the
		// process exit happen here.
		new Thread(new Runnable() {
			public void run() {
				PostEntry post = new PostEntry();
				post.setCommon(1, 0);
				// Null or empty fields are left out of the form; for example, uid is null when no
				// user is signed in, so no uid parameter is sent.
				if (!AppUtils.isNullOrEmpty(uid))
					post.addParam("uid", uid);
				if (!AppUtils.isNullOrEmpty(device))
					post.addParam("device", device);
				if (!AppUtils.isNullOrEmpty(osType))
					post.addParam("osType", osType);
				if (!AppUtils.isNullOrEmpty(osVersion))
					post.addParam("osVersion", osVersion);
				if (!AppUtils.isNullOrEmpty(appVersion))
					post.addParam("appVersion", appVersion);
				if (!AppUtils.isNullOrEmpty(crashContent))
					post.addParam("crashContent", crashContent);
				// The collected parameter values are also sent together under SvcCont, in their
				// toString form.
				post.addSvcContValue("SvcCont", post.getParam_values()
						.toString());
				Response r = new Response();
				// 创建http post连接
				BasicHttpParams httpParams = new BasicHttpParams();
				// Connecting and each read wait at most 3000 ms, which limits how long the report
				// can delay the exit.
				HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
				HttpConnectionParams.setSoTimeout(httpParams, 3000);
				DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
				HttpPost httpPost = new HttpPost(
						Globals.toServer("http://203.0.113.10:8081/sbdep/client/crashRecord.do"));
				// 设置传递参数
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				// Only key-values with a non-null value become form pairs.
				for (java.util.Map.Entry<String, String> entry : post
						.getKey_values().entrySet()) {
					if (entry.getValue() != null)
						nvps.add(new BasicNameValuePair(entry.getKey(), entry
								.getValue()));
				}
				try {
					// If UTF-8 is not supported, the post still goes out, but with no entity.
					httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				try {
					// 执行
					httpClient.execute(httpPost);
					// Reached only if execute returns. On any caught failure the process is
					// exited in finally. exitApp also needs currentActivity.
					MyApplication.exitApp();
				} catch (InterruptedIOException e) {
					// InterruptedIOException, which includes socket timeouts, is caught before
					// IOException because it is a subclass of it.
					LogUtil.logDebug("", "InterruptedIOException: " + e.getMessage());
					r.exceptionMsg = "InterruptedIOException: " + e.getMessage();
				} catch (IOException e) {
					LogUtil.logDebug("", "IOException: " + e.getLocalizedMessage() + "--" + e.getMessage());
					r.exceptionMsg = "IOException: " + e.getMessage();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					LogUtil.logDebug("", "Error: " + e.getMessage());
					r.exceptionMsg = "Error: " + e.getMessage();
				} finally {
					// Always releases the request and the connection manager, whether or not the
					// post succeeded, then ends the process.
					httpPost.abort();
					if (httpClient != null)
						httpClient.getConnectionManager().shutdown();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
		}).start();
	}

	/**
	 * 初始化，注册Context对象，
	 * 设置为程序的默认处理器
	 */
	public void init(Context ctx) {
		context = ctx;
		// MyApplication.onCreate also sets this same object as the default handler right after
		// calling init.
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// A null throwable sends nothing, and this handler does not end the process for it.
		if (ex != null) {
			StackTraceElement[] stack = ex.getStackTrace();
			StringBuffer msg = new StringBuffer(ex.toString());
			for (StackTraceElement element : stack) {
				msg.append("\n");
				msg.append(element.toString());
			}
			// Single quotes become spaces, so "can't" is sent as "can t".
			String crashContent = msg.toString().replace("'", " ");
			String device = Build.MODEL;
			String osVersion = Build.VERSION.RELEASE;
			String appVersion = Globals.getVersionName();
			sendCrashReport(
					((AppState.user != null) ? AppState.user.getId() : null),
					device, "android", osVersion, appVersion, crashContent);
		}
	}
}
