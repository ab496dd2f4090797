/*
 * Fetches app configuration and hands it to a ConfigView. getConfig starts GetConfigModel without
 * showing progress, and onCompleted reads the model's bean to choose one of three view callbacks.
 * The view is used without null checks.
 */
package com.jalrodex.yunkuaichong.presenter;

import android.content.Context;

import com.melvetix.presenter.BasePresenter;
import com.jalrodex.yunkuaichong.new_model.GetConfigModel;
import com.jalrodex.yunkuaichong.new_model.beans.ConfigBean;
import com.jalrodex.yunkuaichong.new_view.listeners.ConfigView;

public class GetConfigPresenter extends BasePresenter {

    private ConfigView configView;

    private GetConfigModel configModel;

    public GetConfigPresenter(Context context, ConfigView configView) {
        mContext = context;
        this.configView = configView;
        configModel = new GetConfigModel(this);
    }

    public void getConfig() {
        configModel.doGetConfig();
    }

    @Override
    public void onCompleted(boolean isSuccess) {
        if (!isSuccess) {
            onGetDataErr();
        } else {
            ConfigBean configBean = configModel.getBean();

            if (configBean != null) {
                // Code 2001 goes to onLoginExpired with the bean's message, and any other code
                // delivers the whole bean to onConfigLoaded. A missing bean reports onConfigFailed
                // with an empty message.
                if (configBean.getCode() == 2001)
                    configView.onLoginExpired(configBean.getMessage());
                else
                    configView.onConfigLoaded(configBean);
            } else
                configView.onConfigFailed("");
        }
    }

}
