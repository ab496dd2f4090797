/*
 * Fetches the menus a user is permitted to see and stores them as feature switches. getPermission
 * shows progress and starts GetPermissionModel. On a non-null bean, onCompleted hides progress and
 * saves the menus through FeatureSwitch.saveMenus before it calls onGetPermissionSuccess, so the
 * saved menus are in place when the view reacts.
 */
package com.jalrodex.yunkuaichong.presenter;

import android.content.Context;

import com.melvetix.presenter.BasePresenter;
import com.jalrodex.yunkuaichong.config.FeatureSwitch;
import com.jalrodex.yunkuaichong.new_model.GetPermissionModel;
import com.jalrodex.yunkuaichong.new_model.beans.GetPermissionBean;
import com.jalrodex.yunkuaichong.new_view.listeners.PermissionView;

public class GetPermissionPresenter extends BasePresenter {

    private PermissionView permissionView;

    private GetPermissionModel permissionModel;

    public GetPermissionPresenter(Context context, PermissionView permissionView) {
        mContext = context;
        this.permissionView = permissionView;
        permissionModel = new GetPermissionModel(this);
    }

    public void getPermission(String userId) {
        permissionView.showProgress("", false);
        permissionModel.doGetPermission(userId);
    }

    @Override
    public void onCompleted(boolean isSuccess) {
        permissionView.hideProgress();
        if (!isSuccess) {
            onGetDataErr();
        } else {
            GetPermissionBean bean = permissionModel.getBean();
            // A successful call with no bean saves no menus and reports onGetPermissionFailed.
            if (bean != null) {
                FeatureSwitch.saveMenus(bean.getMenus());
                permissionView.onGetPermissionSuccess();
            } else {
                permissionView.onGetPermissionFailed();
            }
        }
    }
}
