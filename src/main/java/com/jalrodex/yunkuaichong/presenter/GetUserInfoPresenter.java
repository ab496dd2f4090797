/*
 * Fetches the current user's profile and makes it the app-wide logged-in user. getUserInfo shows
 * progress and starts GetUserInfoModel with the flag and token. When the bean is usable,
 * onCompleted hides progress, replaces AppState.user, persists it under curr_user and saves any
 * new device id from the model, and only then calls onGetUserInfoSuccess. Code 2001 goes to
 * onLoginExpired instead, and no stored state is touched.
 */
package com.jalrodex.yunkuaichong.presenter;

import android.content.Context;

import com.melvetix.presenter.BasePresenter;
import com.jalrodex.yunkuaichong.cache.AppCache;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.fusion.MyApplication;
import com.jalrodex.yunkuaichong.new_model.GetUserInfoModel;
import com.jalrodex.yunkuaichong.new_model.beans.GetUserInfoBean;
import com.jalrodex.yunkuaichong.new_view.listeners.UserInfoView;
import com.jalrodex.yunkuaichong.util.AppUtils;

public class GetUserInfoPresenter extends BasePresenter {

    private UserInfoView userInfoView;

    private GetUserInfoModel userInfoModel;

    public GetUserInfoPresenter(Context context, UserInfoView userInfoView) {
        mContext = context;
        this.userInfoView = userInfoView;
        userInfoModel = new GetUserInfoModel(this);
    }

    public void getUserInfo(boolean nullCheckFlag, String token) {
        userInfoView.showProgress("", false);
        userInfoModel.doGetUserInfo(nullCheckFlag, token);
    }

    @Override
    public void onCompleted(boolean isSuccess) {
        userInfoView.hideProgress();
        if (!isSuccess) {
            onGetDataErr();
        } else {
            GetUserInfoBean bean = userInfoModel.getBean();
            if (bean != null) {
                if (bean.getCode() == 2001)
                    userInfoView.onLoginExpired(bean.getMessage());
                else {
                    // AppState.user is set first, and the same object is then the one persisted,
                    // so the in-memory user and the saved user match.
                    AppState.user = bean.getUser();

                    // When no application instance exists, persistence is skipped and only the
                    // in-memory user is set.
                    if (MyApplication.getInstance() != null)
                        MyApplication.getInstance().saveObject(
                                "curr_user", AppState.user);

                    String newDeviceId = userInfoModel.getNewDeviceId();
                    // A null or empty device id is not passed to AppCache, so nothing is saved for
                    // it.
                    if (!AppUtils.isNullOrEmpty(newDeviceId))
                        AppCache.saveDeviceId(newDeviceId);
                    userInfoView.onGetUserInfoSuccess();
                }
            } else {
                userInfoView.onGetUserInfoFailed();
            }
        }
    }
}
