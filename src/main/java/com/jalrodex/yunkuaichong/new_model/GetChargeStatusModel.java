/*
 * Fetches one charge record from either a homepage endpoint or the general one. It posts the uid
 * plus the device id, pile number and trade sequence, each only when non-empty. The reply is
 * parsed as GetChargeRecordStatusBean, and only its inner record is kept as the ChargeStatusBean
 * returned by getChargeStatus. Success calls onComplete(true) even when the parsed reply is null;
 * failure calls onComplete(false).
 */
package com.jalrodex.yunkuaichong.new_model;

import com.melvetix.model.BaseModel;
import com.melvetix.model.IModelComplete;
import com.melvetix.net.MyOkHttpClient;
import com.jalrodex.yunkuaichong.cache.AppCache;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.new_model.beans.ChargeStatusBean;
import com.jalrodex.yunkuaichong.new_model.beans.GetChargeRecordStatusBean;

import java.util.HashMap;

public class GetChargeStatusModel extends BaseModel {
	private static final String TAG = "GetChargeStatusModel";
	/**
	 * Static and reassigned by every doGetStatus call, so all instances share the endpoint chosen
	 * last.
	 */
	private static String mUrl = "http://203.0.113.10:8081/sbdep/charge/getRecord.do";
	private ChargeStatusBean mChargeStatus;
	public GetChargeStatusModel(IModelComplete modelComplete) {
		super();
		this.mComplete = modelComplete;
		this.mHttpClient = new MyOkHttpClient(this,1,0);
	}
	

	public void doGetStatus(boolean isHomepage, String uid, String pileNumber,
			String tradeSeq) {
		
		// isHomepage true picks the homepage endpoint; false picks the general record endpoint.
		if (isHomepage) {
			mUrl = "http://203.0.113.10:8081/sbdep/charge/getRecordForHomepage.do";
		} else {
			mUrl = "http://203.0.113.10:8081/sbdep/charge/getRecord.do";
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		String deviceid = AppCache.getDeviceUniqueId();
		if (!AppUtils.isNullOrEmpty(deviceid))
			params.put("deviceUniqueId", deviceid);
		// Pile number and trade sequence are each optional; an empty one is left out of the
		// request.
		if (!AppUtils.isNullOrEmpty(pileNumber)) {
			params.put("pileNumber", pileNumber);
		}
		if (!AppUtils.isNullOrEmpty(tradeSeq)) {
			params.put("tradeSeq", tradeSeq);
		}
		// The reply class differs from the stored type; onResponseSuccess keeps only the record
		// inside it.
		mHttpClient.post(mUrl, GetChargeRecordStatusBean.class,params);
	}

	@Override
	protected void onResponseFailed(int reponseCode, String resultMsg) {
		onComplete(false);
	}

	@Override
	protected void onResponseSuccess(Object obj) {
		GetChargeRecordStatusBean retBean = (GetChargeRecordStatusBean) obj;
		// A null reply keeps the previous record rather than clearing it, and success is still
		// reported.
		if (retBean!=null) {
			mChargeStatus = retBean.getRecord();
		}
		onComplete(true);
	}

	public ChargeStatusBean getChargeStatus() {
		return mChargeStatus;
	}
	



	
	
}
