/*
 * Adds a station to a user's collection, or removes it, by posting uid and stationId to one of two
 * endpoints chosen by isCancel. The reply is parsed as BaseBean. On success it is kept for getBean
 * and onComplete(true) is called. On failure onComplete(false) is called and any earlier bean
 * stays.
 */
package com.jalrodex.yunkuaichong.new_model;

import com.jalrodex.yunkuaichong.models.bean.BaseBean;
import com.melvetix.model.BaseModel;
import com.melvetix.model.IModelComplete;
import com.melvetix.net.MyOkHttpClient;

import java.util.HashMap;

public class CollectModel extends BaseModel {
	private static final String TAG = "UpgradeModel";
	/**
	 * Static and reassigned on every doCollect call, so all instances share it and it holds the
	 * last endpoint chosen.
	 */
	private static String mUrl = "http://203.0.113.10:8081/sbdep/user/collectionStation.do ";
	private BaseBean mBean;
	
	public CollectModel(IModelComplete modelComplete) {
		super();
		this.mComplete = modelComplete;
		this.mHttpClient = new MyOkHttpClient(this,0,0);
	}
	

	public void doCollect(String uid, String stationId, boolean isCancel) {
		// isCancel true selects the delete endpoint; false selects the add endpoint.
		if (isCancel) {
			mUrl = "http://203.0.113.10:8081/sbdep/user/deleteCollectionStation.do ";
		}else {
			mUrl = "http://203.0.113.10:8081/sbdep/user/collectionStation.do ";		
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("stationId", stationId);
		mHttpClient.post(mUrl, BaseBean.class,params);
	}

	public BaseBean getBean() {
		return mBean;
	}

	@Override
	protected void onResponseFailed(int reponseCode, String resultMsg) {
		onComplete(false);
	}

	@Override
	protected void onResponseSuccess(Object obj) {
		mBean = (BaseBean) obj;
		onComplete(true);
	}
	
	
}
