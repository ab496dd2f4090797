/*
 * Sends a lock-down request for a charging pile on behalf of a user. It keeps the parsed
 * LockDownBean for reading after onComplete reports the result.
 */
package com.jalrodex.yunkuaichong.new_model;

import com.melvetix.model.BaseModel;
import com.melvetix.model.IModelComplete;
import com.melvetix.net.MyOkHttpClient;
import com.jalrodex.yunkuaichong.cache.AppCache;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.new_model.beans.LockDownBean;

import java.util.HashMap;

public class LockModel extends BaseModel {
    private static final String TAG = UpgradeModel.class.getSimpleName();
    private static final String mUrl = "http://203.0.113.1:8081/sbdep/charge/lockDown.do";
    private LockDownBean mBean;

    public LockModel(IModelComplete iModelComplete) {
        mComplete = iModelComplete;
        mHttpClient = new MyOkHttpClient(this, 0, 0);
    }

    public void doLockDown(String uid, String newPileNo) {
        // Despite its name, this map is passed to post as the request parameters, just as the
        // other models pass theirs.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("uid", uid);
        headers.put("pileNumber", newPileNo);
        String tmp = AppCache.getDeviceUniqueId();
        if (!AppUtils.isNullOrEmpty(tmp)) {
            headers.put("deviceUniqueId", tmp);
        }

        mHttpClient.post(mUrl, LockDownBean.class, headers);
    }

    public LockDownBean getBean() {
        return mBean;
    }

    @Override
    protected void onResponseFailed(int statusCode, String errorMsg) {
        onComplete(false);
    }

    @Override
    protected void onResponseSuccess(Object o) {
        // Only a success replaces the bean; there is no setter, so the bean changes only through
        // responses.
        mBean = (LockDownBean) o;
        onComplete(true);
    }
}
