/*
 * Loads car brands by posting an empty parameter map to a fixed endpoint and parsing the reply as
 * GetCarBrandsBean. Success stores the bean and calls onComplete(true). Failure only calls
 * onComplete(false). getBean and setBean read and replace the stored result.
 */
package com.jalrodex.yunkuaichong.new_model;

import com.melvetix.model.BaseModel;
import com.melvetix.model.IModelComplete;
import com.melvetix.net.MyOkHttpClient;
import com.jalrodex.yunkuaichong.new_model.beans.GetCarBrandsBean;

import java.util.HashMap;

public class GetCarBrandsModel extends BaseModel {
	private static final String TAG = "GetCarBrandsModel";
	private static final String mUrl = "http://203.0.113.10:8081/sbdep/dict/getCarBrands.do";
	private GetCarBrandsBean mBean;
	public GetCarBrandsModel(IModelComplete modelComplete) {
		super();
		this.mComplete = modelComplete;
		this.mHttpClient = new MyOkHttpClient(this,1,0);
	}
	

	public void doCarBrands() {
		// The map stays empty but is still passed, matching the post signature used by every model
		// here.
		HashMap<String, String> params = new HashMap<String, String>();
		mHttpClient.post(mUrl, GetCarBrandsBean.class,params);
	}

	@Override
	protected void onResponseFailed(int reponseCode, String resultMsg) {
		onComplete(false);
	}

	@Override
	protected void onResponseSuccess(Object obj) {
		mBean = (GetCarBrandsBean) obj;
		onComplete(true);
	}


	public GetCarBrandsBean getBean() {
		return mBean;
	}


	



	public void setBean(GetCarBrandsBean mBean) {
		this.mBean = mBean;
	}
	
	
}
