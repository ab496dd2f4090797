/*
 * Asks the server whether an upgrade exists for the given Android version name. It keeps the
 * parsed UpgradeBean until the caller reads it after onComplete.
 */
package com.jalrodex.yunkuaichong.new_model;

import com.melvetix.model.BaseModel;
import com.melvetix.model.IModelComplete;
import com.melvetix.net.MyOkHttpClient;
import com.jalrodex.yunkuaichong.new_model.beans.UpgradeBean;

import java.util.HashMap;

public class UpgradeModel extends BaseModel {
    private static final String TAG = UpgradeModel.class.getSimpleName();
    private static final String mUrl = "http://203.0.113.1:8081/sbdep/client/upgrade.do";
    private UpgradeBean mUpgrade;

    public UpgradeModel(IModelComplete iModelComplete) {
        mComplete = iModelComplete;
        mHttpClient = new MyOkHttpClient(this, 0, 0);
    }

    public void doGetUpgrade(String currentVersionName) {
        HashMap<String, String> params = new HashMap<>();
        // Unlike the other models, this one adds no device id; only the platform and the current
        // version name are sent.
        params.put("appType", "android");
        params.put("ver", currentVersionName);
        mHttpClient.post(mUrl, UpgradeBean.class, params);
    }

    public UpgradeBean getUpgrade() {
        return mUpgrade;
    }

    @Override
    protected void onResponseFailed(int statusCode, String errorMsg) {
        onComplete(false);
    }

    @Override
    protected void onResponseSuccess(Object o) {
        // A failure leaves mUpgrade null if no earlier call has succeeded.
        mUpgrade = (UpgradeBean) o;
        onComplete(true);
    }
}
