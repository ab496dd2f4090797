/*
 * Posts one control command for a pile and a trade sequence. It keeps the server's reply as a
 * generic BaseBean for reading after onComplete reports success or failure.
 */
package com.jalrodex.yunkuaichong.new_model;

import com.jalrodex.yunkuaichong.models.bean.BaseBean;
import com.melvetix.model.BaseModel;
import com.melvetix.model.IModelComplete;
import com.melvetix.net.MyOkHttpClient;
import com.jalrodex.yunkuaichong.cache.AppCache;
import com.jalrodex.yunkuaichong.util.AppUtils;

import java.util.HashMap;

public class SendCmdModel extends BaseModel {
    private static final String TAG = SendCmdModel.class.getSimpleName();
    private static final String mUrl = "http://203.0.113.1:8081/sbdep/charge/command.do";
    private BaseBean mBean;

    public SendCmdModel(IModelComplete iModelComplete) {
        mComplete = iModelComplete;
        mHttpClient = new MyOkHttpClient(this, 0, 0);
    }

    public void doSendCmd(String uid, String pileNo, String tradeSeq, String cmd, String source) {
        HashMap<String, String> params = new HashMap<>();
        // All five arguments are put as given, without empty checks; only the device id is
        // optional.
        params.put("uid", uid);
        params.put("pileNumber", pileNo);
        params.put("tradeSeq", tradeSeq);
        params.put("cmd", cmd);
        params.put("source", source);
        String tmp = AppCache.getDeviceUniqueId();
        if (!AppUtils.isNullOrEmpty(tmp)) {
            params.put("deviceUniqueId", tmp);
        }
        mHttpClient.post(mUrl, BaseBean.class, params);
    }

    public BaseBean getBean() {
        return mBean;
    }

    @Override
    protected void onResponseFailed(int statusCode, String errorMsg) {
        onComplete(false);
    }

    @Override
    protected void onResponseSuccess(Object o) {
        // The reply is kept only as a BaseBean, and a failed request leaves the previous reply in
        // mBean.
        mBean = (BaseBean) o;
        onComplete(true);
    }
}
