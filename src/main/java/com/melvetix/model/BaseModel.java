/*
 * Base for models that receive HTTP responses as a MyHttpResponseListener, holding an IHttpClient
 * for requests and an IModelComplete that subclasses notify through onComplete.
 */
package com.melvetix.model;

import com.melvetix.net.IHttpClient;
import com.melvetix.net.MyHttpResponseListener;

/**
 * 所有的Model基础类
 * 
 * */
public abstract class BaseModel extends MyHttpResponseListener {
	private static final String TAG = "BasePresenter";
	protected IModelComplete mComplete; //完成调用接口
	protected IHttpClient mHttpClient;  //httpClient 请求类，可以是Volley、OkHttp 等 
	/** 线上环境服务地址 */
	public static final String BASE_URL = "http://203.0.113.1:8081/sbdep";
	/** 测试环境服务地址 */
	private static final String TEST_URL_BASE = "http://203.0.113.2:8081/sbdep";
	/** ZHSH 服务地址 */
	private static final String ZHSH_URL_BASE ="http://203.0.113.1:8081/sbdep";
	
	/**
	 * Does nothing when no completion listener is set, so subclasses can call it in every case.
	 */
	protected void onComplete(boolean status) {
		if (mComplete != null) {
			mComplete.onCompleted(status);
		}
	}

}
