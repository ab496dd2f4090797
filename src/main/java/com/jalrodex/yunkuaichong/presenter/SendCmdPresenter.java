/*
 * Sends a command, with a serial number, QR code and signature, on behalf of a user and reports
 * the outcome to a RefreshView. sendCmd shows progress and starts SendCmdModel. onCompleted hides
 * progress, sends failures to onGetDataErr and judges success by the bean's code. Each view call
 * is guarded against a null view.
 */
package com.jalrodex.yunkuaichong.presenter;

import android.content.Context;

import com.jalrodex.yunkuaichong.models.bean.BaseBean;
import com.melvetix.presenter.BasePresenter;
import com.jalrodex.yunkuaichong.new_model.SendCmdModel;
import com.jalrodex.yunkuaichong.new_view.listeners.RefreshView;

public class SendCmdPresenter extends BasePresenter {

    private RefreshView sendCmdView;

    private SendCmdModel sendCmdModel;

    public SendCmdPresenter(Context context, RefreshView sendCmdView) {
        mContext = context;
        this.sendCmdView = sendCmdView;
        sendCmdModel = new SendCmdModel(this);
    }

    public void sendCmd(String userId, String sn, String qrCode, String sign, String cmd) {
        if (sendCmdView != null)
            sendCmdView.showProgress("", false);
        sendCmdModel.doSendCmd(userId, sn, qrCode, sign, cmd);
    }

    @Override
    public void onCompleted(boolean isSuccess) {
        if (sendCmdView != null)
            sendCmdView.hideProgress();
        if (!isSuccess) {
            onGetDataErr();
        } else if (sendCmdView != null) {
            BaseBean cmdBean = sendCmdModel.getBean();
            // Only code 100 counts as success, and a missing bean or any other code calls
            // onRefreshFailed.
            if (cmdBean != null && cmdBean.getCode() == 100)
                sendCmdView.loadCurrentUser();
            else
                sendCmdView.onRefreshFailed();
        }
    }

}
