/*
 * Checks for an app upgrade for a given version number and passes the result to an UpgradeView.
 * getUpgrade converts the int version to a string with TypeConvert.toStr and starts UpgradeModel
 * without showing progress. onCompleted forwards the model's UpgradeBean, or reports
 * onUpgradeFailed with an empty message when there is none. The view is used without null checks.
 */
package com.jalrodex.yunkuaichong.presenter;

import android.content.Context;

import com.melvetix.presenter.BasePresenter;
import com.melvetix.utils.TypeConvert;
import com.jalrodex.yunkuaichong.new_model.UpgradeModel;
import com.jalrodex.yunkuaichong.new_model.beans.UpgradeBean;
import com.jalrodex.yunkuaichong.new_view.listeners.UpgradeView;

public class UpgradePresenter extends BasePresenter {

    private UpgradeView upgradeView;

    private UpgradeModel upgradeModel;

    public UpgradePresenter(Context context, UpgradeView upgradeView) {
        mContext = context;
        this.upgradeView = upgradeView;
        upgradeModel = new UpgradeModel(this);
    }

    public void getUpgrade(int version) {
        upgradeModel.doGetUpgrade(TypeConvert.toStr(version));
    }

    @Override
    public void onCompleted(boolean isSuccess) {
        if (!isSuccess) {
            onGetDataErr();
        } else {
            UpgradeBean upgradeBean = upgradeModel.getUpgrade();

            if (upgradeBean != null) {
                upgradeView.onUpgradeLoaded(upgradeBean);
            } else
                upgradeView.onUpgradeFailed("");
        }
    }

}
