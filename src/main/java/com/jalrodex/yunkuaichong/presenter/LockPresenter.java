/*
 * Sends a lock-down command for a station and reports the result to a LoadingView. lockDown shows
 * progress and starts LockModel. onCompleted decides from the model's bean alone, not from
 * isSuccess, and does nothing when the view is null.
 */
package com.jalrodex.yunkuaichong.presenter;

import android.content.Context;

import com.melvetix.presenter.BasePresenter;
import com.jalrodex.yunkuaichong.new_model.LockModel;
import com.jalrodex.yunkuaichong.new_model.beans.LockDownBean;
import com.jalrodex.yunkuaichong.new_view.listeners.LoadingView;

public class LockPresenter extends BasePresenter {

    private LoadingView lockView;

    private LockModel lockModel;

    public LockPresenter(Context context, LoadingView lockView) {
        mContext = context;
        this.lockView = lockView;
        lockModel = new LockModel(this);
    }

    public void lockDown(String userId, String stationId) {
        if (lockView != null)
            lockView.showProgress("", false);
        lockModel.doLockDown(userId, stationId);
    }

    @Override
    public void onCompleted(boolean isSuccess) {
        LockDownBean bean = lockModel.getBean();
        if (lockView != null) {
            lockView.hideProgress();
            if (bean != null) {
                // Codes 100 and 104 both count as done. Any other code passes the bean's message
                // to onError, and a missing bean reports the fixed text unknown error.
                if (bean.getCode() == 100 || bean.getCode() == 104) {
                    lockView.onLoadingDone();
                } else {
                    lockView.onError(bean.getMessage());
                }
            } else
                lockView.onError("unknown error");
        }
    }
}
