/*
 * Runs one HTTP exchange per call on MyTask's worker pool using OkHttp and turns the reply into a
 * BaseBean of the requested class. get and post store the URL, parameters and response class in
 * fields and call start; doWork then sends the request on a pool thread and parses the reply into
 * mObjectResult, and completeWork reports that field to the listener on the main thread. A POST
 * wraps the parameters in a PostEntry envelope shaped by the constructor's isSec and isZip flags,
 * while a GET sends them as plain query parameters.
 */
package com.melvetix.net;

import com.melvetix.model.Globals;
import com.jalrodex.yunkuaichong.models.bean.BaseBean;
import com.melvetix.model.PostEntry;
import com.jalrodex.yunkuaichong.util.ByteConverter;
import com.jalrodex.yunkuaichong.util.DesCipher;
import com.jalrodex.yunkuaichong.util.GzipUtil;
import com.melvetix.utils.ParserUtils;
import com.melvetix.utils.Util;

import java.io.IOException;
import java.net.URLDecoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默认网络引擎
 *
 */
public class MyOkHttpClient extends MyTask implements IHttpClient {
	private static final String TAG = "MyOkHttpClient";
	private MyHttpResponseListener mListener;
	private int mRequestType = 0; //0 get,1 post
	
	private Class<?> mClazzResponse;
	private String mUrl;
	private HashMap<String, String> mParams;
	private OkHttpClient mOkHttpClient;
	/**
	 * Written on the worker thread in doWork and read on the main thread in completeWork; it is
	 * reset to null at the start of each doWork.
	 */
	private BaseBean mObjectResult;
	
	private int mIsSec = 1;
	private int mIsZip = 0;
	
	
	public MyOkHttpClient(MyHttpResponseListener listener, int isSec, int isZip) {
		mIsSec = isSec;
		mIsZip = isZip;
		//初始化OkHttpClient
		mOkHttpClient = new OkHttpClient();
		mListener = listener;
	}
	
	/**
	 * 格式化提交数据
	 * @param url
	 * @param params
	 * @return
	 */
	private Request buildPostRequest(String url, Map<String, String> params) {

        if (params == null) {
            params = new HashMap<String, String>();
        }

        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey().toString(), entry.getValue().toString());
        }

        FormBody body = builder.build();

        // Globals.toServer may replace the scheme, host and port when the sbdep.server system
        // property is set.
        return new Request.Builder().url(Globals.toServer(url)).post(body).build();
    }

	private void doParserResponse(String data) throws IOException, IllegalAccessException, InstantiationException, 
	InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		
		// An empty reply leaves mObjectResult null. The reply is a JSON envelope whose Code and
		// message become the bean's code and message, and whose SvcCont holds the payload.
		if (!Util.isStringEmpty(data)) {
			JSONObject boby = new JSONObject(data);
			if (boby != null) {
				reJSONObjectStr(boby, "MsgType");
				int svcCode = reJSONObjectInt(boby, "Code");
				String svcMsg = reJSONObjectStr(boby, "message");
				reJSONObjectLong(boby, "currentTime");
				String IsSec = reJSONObjectStr(boby, "IsSec");
				String IsZip = reJSONObjectStr(boby, "IsZip");
				String svcCont = null;
				
				// With IsSec "1" the payload is text that ByteConverter.toBytes turns into bytes,
				// which are DES-decrypted, gunzipped if IsZip is "1", read as UTF-8 and
				// URL-decoded; a blank payload or blank result leaves svcCont null.
				if ("1".equals(IsSec)) {
					String svcContValue = boby.getString("SvcCont");
					if (svcContValue.trim().length() != 0) {
						byte[] kvb = DesCipher.decryptDes(ByteConverter.toBytes(svcContValue));
						if ("1".equals(IsZip)) {
							kvb = GzipUtil.decompress(kvb);
						}
						String tmp = URLDecoder.decode(new String(kvb, "utf-8"), "utf-8");
						String result = new String(tmp);
				
						if (result.trim().length() != 0) {
							svcCont = new String(result);
						}
					}
				} else {
					svcCont = boby.getString("SvcCont");
				}
				
				// If there is no payload or parsing yields null, a new instance of mClazzResponse
				// is made instead, so the class must be a BaseBean with a no-argument constructor;
				// the envelope's code and message are set on it either way.
				if (!Util.isStringEmpty(svcCont)) {
					mObjectResult = (BaseBean) ParserUtils.parseJson(svcCont, mClazzResponse);
				}
				if (mObjectResult == null) {
					mObjectResult = (BaseBean) mClazzResponse.newInstance();
				}
				mObjectResult.setCode(svcCode);
				mObjectResult.setMessage(svcMsg);
			}
		}
	}

	/**
	 * 同步Get数据
	 * @param url
	 * @return
	 * @throws IOException
	 */
	private String getAsync(String url) throws IOException {
		// 开启get请求; the parameters, if any, go in the query
		HttpUrl.Builder urlBuilder = HttpUrl.parse(Globals.toServer(url)).newBuilder();
		if (mParams != null) {
			for (Map.Entry<String, String> entry : mParams.entrySet()) {
				urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
			}
		}
		final Request request = new Request.Builder().url(urlBuilder.build()).build();
		// 获取请求
		Call call = mOkHttpClient.newCall(request);
		// execute blocks until the reply arrives, which is possible here because doWork runs on a
		// pool thread rather than the main thread.
		Response response = call.execute();

		String st = response.body().string();

		return st;
	}


	/**
	 * 同步Post数据
	 * @param url
	 * @param params
	 * @return
	 * @throws IOException
	 */
	private String postAsync(String url, Map<String, String> params) throws IOException {
		// 开启post请求
		final Request request = buildPostRequest(url, params);
		// 获取请求
		Call call = mOkHttpClient.newCall(request);
		Response response = call.execute();

		String st = response.body().string();

		return st;
	}

	public static boolean reJSONObjcetBoolean(JSONObject json, String name) {
		boolean reStr = false;
		try {
			if (json != null && !json.isNull(name)) {
				reStr = json.getBoolean(name);
			}
		} catch (Exception e) {
		}
		return reStr;
	}

	/**
	 * Each reJSON helper returns its default (false, 0, 0 or null) when the object is null, the
	 * key is missing or JSON null, or reading throws; for example "Code":"abc" gives 0.
	 */
	public static int reJSONObjectInt(JSONObject json, String name) {
		int reStr = 0;
		try {
			if (json != null && !json.isNull(name)) {
				reStr = json.getInt(name);
			}
		} catch (Exception e) {
		}
		return reStr;
	}

	public static long reJSONObjectLong(JSONObject json, String name) {
		long reStr = 0;
		try {
			if (json != null && !json.isNull(name)) {
				reStr = json.getLong(name);
			}
		} catch (Exception e) {
		}
		return reStr;
	}

	public static String reJSONObjectStr(JSONObject json, String name) {
		String reStr = null;
		try {
			if (json != null && !json.isNull(name)) {
				reStr = json.getString(name);
			}
		} catch (Exception e) {
		}
		return reStr;
	}

	@Override
	protected void cancelWork() {
	
	}

	@Override
	protected void completeWork() {
		if (mListener != null) {
			// Runs on the main thread through MyTask's handler; a null result, whether from an
			// empty reply, a parse error or a network exception, is reported as code -1.
			if (mObjectResult == null) {
				mListener.onResponseFailed(-1, "get response error");
			} else {
				mListener.onResponseSuccess(mObjectResult);
			}
		}
	}

	@Override
	protected void doWork() {
		try {
			mObjectResult = null;
			String result = null;
			if (mRequestType == 0) {
				result = getAsync(mUrl);
			} else if (mRequestType == 1) {
				// Builds the POST envelope: setCommon stores IsSec, IsZip, TransID and API info,
				// addParam quotes each parameter, and the text of the whole parameter map is
				// encoded into the SvcCont form field; only the MSGReq map is posted.
				PostEntry pe = new PostEntry();
				pe.setCommon(mIsSec, mIsZip);
				Iterator<Map.Entry<String, String>> entries = mParams.entrySet().iterator();
						
				while (entries.hasNext()) {
					Map.Entry<String, String> entry = entries.next();
				
					Object getKey = entry.getKey();
					Object getValue = entry.getValue();
				
					pe.addParam(getKey.toString(), getValue.toString());
				}
				String jsonBody = pe.getParam_values().toString();
				pe.addSvcContValue("SvcCont", jsonBody);
				result = postAsync(mUrl, pe.getKey_values());
			}
			doParserResponse(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void get(String url) {
		mUrl = url;
		start();
	}

	@Override
	public void get(String url, Class<?> clazzResponse, HashMap<String, String> params) {
		mUrl = url;
		mParams = params;
		mClazzResponse = clazzResponse;
		start();
	}

	@Override
	public void post(String url, Class<?> clazzResponse, HashMap<String, String> params) {
		mUrl = url;
		mParams = params;
		mClazzResponse = clazzResponse;
		mRequestType = 1;
		start();
	}


}
