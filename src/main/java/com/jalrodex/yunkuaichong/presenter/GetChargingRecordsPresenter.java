/*
 * Loads the logged-in user's charging records into a ChargeStatusView. getChargingRecords reads
 * the user id from the shared AppState.user, shows progress and starts GetChargingRecordsModel.
 * onCompleted hides progress and passes on the model's records. The view is used unguarded and
 * must be non-null.
 */
package com.jalrodex.yunkuaichong.presenter;

import android.content.Context;

import com.melvetix.presenter.BasePresenter;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.new_model.GetChargingRecordsModel;
import com.jalrodex.yunkuaichong.new_view.listeners.ChargeStatusView;

// 获取充电记录.
public class GetChargingRecordsPresenter extends BasePresenter {

    private ChargeStatusView chargingRecordsView;

    private GetChargingRecordsModel chargingRecordsModel;

    public GetChargingRecordsPresenter(Context context, ChargeStatusView chargingRecordsView) {
        mContext = context;
        this.chargingRecordsView = chargingRecordsView;
        chargingRecordsModel = new GetChargingRecordsModel(this);
    }

    public void getChargingRecords() {
        chargingRecordsView.showProgress("", true);
        // With no logged-in user the model receives a null id, and the request is still made.
        String userId = null;
        if (AppState.user != null)
            userId = AppState.user.getId();
        chargingRecordsModel.doGetRecords(userId);
    }

    @Override
    public void onCompleted(boolean isSuccess) {
        chargingRecordsView.hideProgress();
        if (!isSuccess) {
            onGetDataErr();
        } else {
            // The records are passed through as the model holds them, with no null check here.
            chargingRecordsView.onChargeStatusLoaded(chargingRecordsModel.getRecords());
        }
    }

}
