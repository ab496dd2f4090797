/*
 * Loads one page of the user's messages at a time and gathers them in mMsgs across calls. doGetMsg
 * records whether the call is a refresh and posts the page request. onResponseSuccess then either
 * clears the list and refills it or appends to it, and reports through onComplete. The mIsRefresh
 * flag set by the latest call decides how the next response is merged, so requests that overlap
 * share that flag.
 */
package com.jalrodex.yunkuaichong.new_model;

import com.melvetix.model.BaseModel;
import com.melvetix.model.IModelComplete;
import com.melvetix.net.MyOkHttpClient;
import com.melvetix.utils.Util;
import com.jalrodex.yunkuaichong.cache.AppCache;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.models.bean.MyMsg;
import com.jalrodex.yunkuaichong.new_model.beans.GetMsgBean;

import java.util.ArrayList;
import java.util.HashMap;

public class GetMsgModel extends BaseModel {
    private static final String TAG = GetMsgModel.class.getSimpleName();
    private static final String mUrl = "http://203.0.113.1:8081/sbdep/client/getMyMessage.do";
    private ArrayList<MyMsg> mMsgs;
    private boolean mIsRefresh;

    public GetMsgModel(IModelComplete iModelComplete) {
        mMsgs = new ArrayList<>();
        mComplete = iModelComplete;
        mHttpClient = new MyOkHttpClient(this, 1, 0);
    }

    public void doGetMsg(String uid, String pushType, String nowPage, boolean isRefresh) {
        mIsRefresh = isRefresh;
        HashMap<String, String> params = new HashMap<>();
        // The uid argument is sent under the key phone.
        params.put("phone", uid);
        params.put("pageNumber", nowPage);
        // The page size is fixed at ten whatever the caller wants.
        params.put("pageSize", "10");
        params.put("pushType", pushType);

        String tmp = AppCache.getDeviceUniqueId();
        if (!AppUtils.isNullOrEmpty(tmp)) {
            params.put("deviceUniqueId", tmp);
        }
        mHttpClient.post(mUrl, GetMsgBean.class, params);
    }

    public ArrayList<MyMsg> getMsgs() {
        return mMsgs;
    }

    @Override
    protected void onResponseFailed(int statusCode, String errorMsg) {
        onComplete(false);
    }

    @Override
    protected void onResponseSuccess(Object o) {
        GetMsgBean getMsgBean = (GetMsgBean) o;
        // The list is cleared before the null check, so a refresh with a missing or empty body
        // leaves an empty list and still reports success.
        if (mIsRefresh) mMsgs.clear();
        if (getMsgBean != null && !Util.isListEmpty(getMsgBean.getMymess())) {
            mMsgs.addAll(getMsgBean.getMymess());
        }

        onComplete(true);
    }
}
