/*
 * Loads a user's collected stations by posting the cached device id and the uid, each only when
 * non-empty, and parsing the reply as GetStationsBean. A successful reply clears the held station
 * list and copies in the returned stations before onComplete(true). A failure leaves the list
 * untouched and calls onComplete(false). getStations hands out the live list.
 */
package com.jalrodex.yunkuaichong.new_model;

import com.melvetix.model.BaseModel;
import com.melvetix.model.IModelComplete;
import com.melvetix.net.MyOkHttpClient;
import com.melvetix.utils.Util;
import com.jalrodex.yunkuaichong.cache.AppCache;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.models.bean.StationBean;
import com.jalrodex.yunkuaichong.new_model.beans.GetStationsBean;

import java.util.ArrayList;
import java.util.HashMap;

public class GetCollectStationsModel extends BaseModel {
	private static final String TAG = "GetCollectStationsModel";
	private static final String mUrl = "http://203.0.113.10:8081/sbdep/user/getAllCollectionStation.do";
	/**
	 * Never null and never replaced, only cleared and refilled, so a reference obtained from
	 * getStations stays valid across reloads.
	 */
	private ArrayList<StationBean> mStations = new ArrayList<StationBean>();;
	public GetCollectStationsModel(IModelComplete modelComplete) {
		super();
		this.mComplete = modelComplete;
		this.mHttpClient = new MyOkHttpClient(this,1,0);
	}
	

	public void doGetCollectStations(String uid) {
		HashMap<String, String> params = new HashMap<String, String>();
		String deviceid = AppCache.getDeviceUniqueId();
		if (!AppUtils.isNullOrEmpty(deviceid))
			params.put("deviceUniqueId", deviceid);
		if(!Util.isStringEmpty(uid)){
			params.put("uid", uid);
		}
		mHttpClient.post(mUrl, GetStationsBean.class,params);
	}

	@Override
	protected void onResponseFailed(int reponseCode, String resultMsg) {
		onComplete(false);
	}

	@Override
	protected void onResponseSuccess(Object obj) {
		GetStationsBean retBean = (GetStationsBean) obj;
		// Clearing before the check means a null reply or an empty station list gives an empty
		// result. For example, 3 held stations followed by an empty reply leaves 0.
		mStations.clear();
		if(retBean!=null&&!Util.isListEmpty(retBean.getStations())){
			mStations.addAll(retBean.getStations());
		}
		onComplete(true);
	}
	
	public ArrayList<StationBean> getStations() {
		return mStations;
	}
	



	
	
}
