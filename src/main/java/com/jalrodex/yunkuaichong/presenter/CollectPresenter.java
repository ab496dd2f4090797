/*
 * Adds a station to or removes it from a user's collection and reports the result to a
 * PaymentResultView. collect shows progress and hands off to CollectModel, which is built with
 * this presenter so that its completion lands in onCompleted. The view may be null, so each view
 * call is guarded.
 */
package com.jalrodex.yunkuaichong.presenter;

import android.content.Context;

import com.melvetix.presenter.BasePresenter;
import com.jalrodex.yunkuaichong.new_model.CollectModel;
import com.jalrodex.yunkuaichong.new_view.listeners.PaymentResultView;

// 收藏
public class CollectPresenter extends BasePresenter {

    private PaymentResultView collectView;

    private CollectModel collectModel;

    public CollectPresenter(Context context, PaymentResultView colectView) {
        mContext = context;
        this.collectView = colectView;
        collectModel = new CollectModel(this);
    }

    public void collect(String userId, String stationId, boolean isCollect) {
        if (collectView != null)
            collectView.showProgress("", false);
        collectModel.doCollect(userId, stationId, isCollect);
    }

    @Override
    public void onCompleted(boolean isSuccess) {
        if (collectView != null)
            collectView.hideProgress();
        if (!isSuccess) {
            onGetDataErr();
        } else if (collectView != null) {
            // A successful call that leaves no bean in the model still reports onPaymentFailed to
            // the view.
            if (collectModel.getBean() != null)
                collectView.loadCurrentUser();
            else
                collectView.onPaymentFailed();
        }
    }

}
