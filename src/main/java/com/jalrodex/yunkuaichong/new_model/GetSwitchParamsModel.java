/*
 * Fetches a dictionary of switch parameters in one POST that carries only the device id. It keeps
 * the parsed GetSwitchParamsBean for reading after onComplete reports the outcome.
 */
package com.jalrodex.yunkuaichong.new_model;

import com.melvetix.model.BaseModel;
import com.melvetix.model.IModelComplete;
import com.melvetix.net.MyOkHttpClient;
import com.jalrodex.yunkuaichong.cache.AppCache;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.new_model.beans.GetSwitchParamsBean;

import java.util.HashMap;

public class GetSwitchParamsModel extends BaseModel {
    private static final String TAG = GetSwitchParamsModel.class.getSimpleName();
    private static final String mUrl = "http://203.0.113.1:8081/sbdep/dict/getDict.do";
    private GetSwitchParamsBean mBean;

    public GetSwitchParamsModel(IModelComplete iModelComplete) {
        mComplete = iModelComplete;
        mHttpClient = new MyOkHttpClient(this, 1, 0);
    }

    public void doGetParams() {
        HashMap<String, String> params = new HashMap<>();
        // When no device id is cached, the request is posted with an empty parameter map.
        String tmp = AppCache.getDeviceUniqueId();
        if (!AppUtils.isNullOrEmpty(tmp)) {
            params.put("deviceUniqueId", tmp);
        }
        mHttpClient.post(mUrl, GetSwitchParamsBean.class, params);
    }

    public GetSwitchParamsBean getBean() {
        return mBean;
    }

    public void setBean(GetSwitchParamsBean bean) {
        mBean = bean;
    }

    @Override
    protected void onResponseFailed(int statusCode, String errorMsg) {
        onComplete(false);
    }

    @Override
    protected void onResponseSuccess(Object o) {
        // Each success overwrites the bean, including one placed with setBean; a failure leaves it
        // unchanged.
        mBean = (GetSwitchParamsBean) o;
        onComplete(true);
    }
}
