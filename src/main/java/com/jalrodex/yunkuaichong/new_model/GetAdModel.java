/*
 * Requests advertisements by posting the cached device id and a city, each only when non-empty,
 * and parses the reply as GetAdBean. Success stores the bean for getBean and calls
 * onComplete(true). Failure calls onComplete(false) and keeps the old bean. setBean overrides the
 * stored bean directly.
 */
package com.jalrodex.yunkuaichong.new_model;

import com.melvetix.model.BaseModel;
import com.melvetix.model.IModelComplete;
import com.melvetix.net.MyOkHttpClient;
import com.melvetix.utils.Util;
import com.jalrodex.yunkuaichong.cache.AppCache;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.new_model.beans.GetAdBean;

import java.util.HashMap;

public class GetAdModel extends BaseModel {
	private static final String TAG = "GetAdModel";
	private static final String mUrl = "http://203.0.113.10:8081/sbdep/client/getAdvertisement.do";
	private GetAdBean mBean;
	public GetAdModel(IModelComplete modelComplete) {
		super();
		this.mComplete = modelComplete;
		this.mHttpClient = new MyOkHttpClient(this,1,0);
	}
	

	public void doGetAd(String city) {
		HashMap<String, String> params = new HashMap<String, String>();
		String deviceid = AppCache.getDeviceUniqueId();
		if (!AppUtils.isNullOrEmpty(deviceid))
			params.put("deviceUniqueId", deviceid);
		// With a null or empty city, the request goes out with no city key at all.
		if (!Util.isStringEmpty(city)) {
			params.put("city", city);
		}
		mHttpClient.post(mUrl, GetAdBean.class,params);
	}

	@Override
	protected void onResponseFailed(int reponseCode, String resultMsg) {
		onComplete(false);
	}

	@Override
	protected void onResponseSuccess(Object obj) {
		mBean = (GetAdBean) obj;
		onComplete(true);
	}


	public GetAdBean getBean() {
		return mBean;
	}


	



	public void setBean(GetAdBean mBean) {
		this.mBean = mBean;
	}
	
	
}
