/*
 * Fetches client configuration parameters from the server with one POST and keeps the parsed
 * ConfigBean for the caller to read once the request finishes. doGetConfig starts the request, and
 * the inherited HTTP client later calls onResponseSuccess or onResponseFailed, which store the
 * result and report true or false through onComplete.
 */
package com.jalrodex.yunkuaichong.new_model;

import com.melvetix.model.BaseModel;
import com.melvetix.model.IModelComplete;
import com.melvetix.net.MyOkHttpClient;
import com.jalrodex.yunkuaichong.cache.AppCache;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.new_model.beans.ConfigBean;

import java.util.HashMap;

public class GetConfigModel extends BaseModel {
    private static final String TAG = "GetChargeStatusModel";
    private static final String mUrl = "http://203.0.113.1:8081/sbdep/client/getClientParams.do";
    private ConfigBean mBean;

    public GetConfigModel(IModelComplete iModelComplete) {
        mComplete = iModelComplete;
        mHttpClient = new MyOkHttpClient(this, 1, 0);
    }

    public void doGetConfig() {
        HashMap<String, String> params = new HashMap<>();
        // The user id is added only when a user is present and has a non-empty id; otherwise the
        // request goes out without uid.
        if (AppState.user != null && !AppUtils.isNullOrEmpty(AppState.user.getId())) {
            params.put("uid", AppState.user.getId());
        }
        String tmp = AppCache.getDeviceUniqueId();
        if (!AppUtils.isNullOrEmpty(tmp)) {
            params.put("deviceUniqueId", tmp);
        }

        mHttpClient.post(mUrl, ConfigBean.class, params);
    }

    public ConfigBean getBean() {
        return mBean;
    }

    public void setBean(ConfigBean bean) {
        mBean = bean;
    }

    @Override
    protected void onResponseFailed(int statusCode, String errorMsg) {
        onComplete(false);
    }

    @Override
    protected void onResponseSuccess(Object o) {
        // Each success replaces the bean, and a failure leaves the previous bean in place.
        mBean = (ConfigBean) o;
        onComplete(true);
    }
}
