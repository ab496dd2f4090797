/*
 * Either loads a user's profile or switches the session to another account, using one response
 * type and one callback path for both. doGetUserInfo picks the endpoint and the parameters from
 * isSwitch and posts them; the handlers store the GetUserInfoBean and report through onComplete.
 * For a switch it also creates a fresh device id, which callers read with getNewDeviceId.
 */
package com.jalrodex.yunkuaichong.new_model;

import com.melvetix.model.BaseModel;
import com.melvetix.model.IModelComplete;
import com.melvetix.net.MyOkHttpClient;
import com.jalrodex.yunkuaichong.cache.AppCache;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.new_model.beans.GetUserInfoBean;

import java.util.HashMap;

public class GetUserInfoModel extends BaseModel {
    private static final String TAG = GetUserInfoModel.class.getSimpleName();
    /**
     * doGetUserInfo reassigns this static field on every call, so its value follows the most
     * recent call across all instances.
     */
    private static String mUrl = "http://203.0.113.1:8081/sbdep/profile/index.do";
    private GetUserInfoBean mBean;
    private String mNewDeviceId;

    public GetUserInfoModel(IModelComplete iModelComplete) {
        mComplete = iModelComplete;
        mHttpClient = new MyOkHttpClient(this, 1, 0);
    }

    public void doGetUserInfo(boolean isSwitch, String uid) {
        HashMap<String, String> params = new HashMap<>();
        String tmp = AppCache.getDeviceUniqueId();
        if (!AppUtils.isNullOrEmpty(tmp)) {
            params.put("deviceUniqueId", tmp);
        }

        if (isSwitch) {
            // The new id is kept so the caller can read it after success. The other branch resets
            // it to null so that no earlier id is reported.
            mNewDeviceId = AppUtils.createUniqueId();
            params.put("uid", uid);
            params.put("associateDeviceUniqueId", mNewDeviceId);
            mUrl = "http://203.0.113.1:8081/sbdep/user/switchAccount.do";
        } else {
            mNewDeviceId = null;
            mUrl = "http://203.0.113.1:8081/sbdep/profile/index.do";
            // The profile call sends the user under id, while the switch call uses uid.
            params.put("id", uid);
        }
        mHttpClient.post(mUrl, GetUserInfoBean.class, params);
    }

    public GetUserInfoBean getBean() {
        return mBean;
    }

    public void setBean(GetUserInfoBean bean) {
        mBean = bean;
    }

    public String getNewDeviceId() {
        return mNewDeviceId;
    }

    @Override
    protected void onResponseFailed(int statusCode, String errorMsg) {
        onComplete(false);
    }

    @Override
    protected void onResponseSuccess(Object o) {
        mBean = (GetUserInfoBean) o;
        onComplete(true);
    }
}
