/*
 * Loads a user's charging records by posting the uid, when non-empty, and parsing the reply as
 * GetRecordsBean. On success the held list is cleared and refilled with the returned records, then
 * onComplete(true) is called. On failure the list is left as it was and onComplete(false) is
 * called.
 */
package com.jalrodex.yunkuaichong.new_model;

import com.melvetix.model.BaseModel;
import com.melvetix.model.IModelComplete;
import com.melvetix.net.MyOkHttpClient;
import com.melvetix.utils.Util;
import com.jalrodex.yunkuaichong.new_model.beans.ChargeStatusBean;
import com.jalrodex.yunkuaichong.new_model.beans.GetRecordsBean;

import java.util.ArrayList;
import java.util.HashMap;

public class GetChargingRecordsModel extends BaseModel {
	private static final String TAG = "GetStationsModel";
	private static final String mUrl = "http://203.0.113.10:8081/sbdep/charge/getChargingRecords.do";
	/**
	 * Created once and never replaced. getRecords returns this same list, so callers see it change
	 * in place after each successful reply.
	 */
	private ArrayList<ChargeStatusBean> mRecords = new ArrayList<ChargeStatusBean>();;
	public GetChargingRecordsModel(IModelComplete modelComplete) {
		super();
		this.mComplete = modelComplete;
		this.mHttpClient = new MyOkHttpClient(this,1,0);
	}
	

	public void doGetRecords(String uid) {
		HashMap<String, String> params = new HashMap<String, String>();
		if(!Util.isStringEmpty(uid)){
			params.put("uid", uid);
		}
		mHttpClient.post(mUrl, GetRecordsBean.class,params);
	}

	@Override
	protected void onResponseFailed(int reponseCode, String resultMsg) {
		onComplete(false);
	}

	@Override
	protected void onResponseSuccess(Object obj) {
		GetRecordsBean retBean = (GetRecordsBean) obj;
		// Clearing first means a null reply or an empty record list leaves the list empty, not
		// holding old records.
		mRecords.clear();
		if(retBean!=null&&!Util.isListEmpty(retBean.getRecords())){
			mRecords.addAll(retBean.getRecords());
		}
		onComplete(true);
	}
	
	public ArrayList<ChargeStatusBean> getRecords() {
		return mRecords;
	}
	



	
	
}
