/*
 * Requests the permission set for one user id and holds the parsed GetPermissionBean until the
 * caller reads it after completion. doGetPermission posts the request, and the response handlers
 * store the bean or report failure through onComplete.
 */
package com.jalrodex.yunkuaichong.new_model;

import com.melvetix.model.BaseModel;
import com.melvetix.model.IModelComplete;
import com.melvetix.net.MyOkHttpClient;
import com.jalrodex.yunkuaichong.cache.AppCache;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.new_model.beans.GetPermissionBean;

import java.util.HashMap;

public class GetPermissionModel extends BaseModel {
    private static final String TAG = "GetPermissionModel";
    private static final String mUrl = "http://203.0.113.1:8081/sbdep/dict/getPermissions.do";
    private GetPermissionBean mBean;

    public GetPermissionModel(IModelComplete iModelComplete) {
        mComplete = iModelComplete;
        mHttpClient = new MyOkHttpClient(this, 1, 0);
    }

    public void doGetPermission(String uid) {
        HashMap<String, String> params = new HashMap<>();
        // uid is put as given, with no empty check, unlike the device id below.
        params.put("uid", uid);
        String tmp = AppCache.getDeviceUniqueId();
        if (!AppUtils.isNullOrEmpty(tmp)) {
            params.put("deviceUniqueId", tmp);
        }

        mHttpClient.post(mUrl, GetPermissionBean.class, params);
    }

    public GetPermissionBean getBean() {
        return mBean;
    }

    public void setBean(GetPermissionBean bean) {
        mBean = bean;
    }

    @Override
    protected void onResponseFailed(int statusCode, String errorMsg) {
        onComplete(false);
    }

    @Override
    protected void onResponseSuccess(Object o) {
        // A failed request leaves any earlier bean in place, including one set through setBean.
        mBean = (GetPermissionBean) o;
        onComplete(true);
    }
}
