/*
 * Fetches a user's account by posting the uid, plus the cached device id when one exists, and
 * parses the reply as GetAccountBean. Success stores the bean and calls onComplete(true). Failure
 * calls onComplete(false) without touching the stored bean. setBean lets a caller replace or clear
 * that bean directly.
 */
package com.jalrodex.yunkuaichong.new_model;

import com.melvetix.model.BaseModel;
import com.melvetix.model.IModelComplete;
import com.melvetix.net.MyOkHttpClient;
import com.jalrodex.yunkuaichong.cache.AppCache;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.new_model.beans.GetAccountBean;

import java.util.HashMap;

public class GetAccountModel extends BaseModel {
	private static final String TAG = "GetAccountModel";
	private static final String mUrl = "http://203.0.113.10:8081/sbdep/account/getAccount.do";
	private GetAccountBean mBean;
	public GetAccountModel(IModelComplete modelComplete) {
		super();
		this.mComplete = modelComplete;
		this.mHttpClient = new MyOkHttpClient(this,1,0);
	}
	

	public void doGetAccount(String uid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		// The device id is added only when it is non-empty, so otherwise the key is absent rather
		// than blank.
		String deviceid = AppCache.getDeviceUniqueId();
		if (!AppUtils.isNullOrEmpty(deviceid))
			params.put("deviceUniqueId", deviceid);
		mHttpClient.post(mUrl, GetAccountBean.class,params);
	}

	@Override
	protected void onResponseFailed(int reponseCode, String resultMsg) {
		onComplete(false);
	}

	@Override
	protected void onResponseSuccess(Object obj) {
		mBean = (GetAccountBean) obj;
		onComplete(true);
	}


	public GetAccountBean getBean() {
		return mBean;
	}


	



	public void setBean(GetAccountBean mBean) {
		this.mBean = mBean;
	}
	
	
}
