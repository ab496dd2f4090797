/*
 * Loads the message list for a user and a location into a MessageListView. getMsg shows progress
 * and passes the user id, the string coordinates and the immediately flag straight to GetMsgModel.
 * onCompleted hides progress and forwards the model's messages on success.
 */
package com.jalrodex.yunkuaichong.presenter;

import android.content.Context;

import com.melvetix.presenter.BasePresenter;
import com.jalrodex.yunkuaichong.new_model.GetMsgModel;
import com.jalrodex.yunkuaichong.new_view.listeners.MessageListView;

public class GetMsgPresenter extends BasePresenter {

    private MessageListView msgView;

    private GetMsgModel msgModel;

    public GetMsgPresenter(Context context, MessageListView stationView) {
        mContext = context;
        this.msgView = stationView;
        msgModel = new GetMsgModel(this);
    }

    public void getMsg(String userId, String longitude, String latitude, boolean immediately) {
        msgView.showProgress("", true);
        msgModel.doGetMsg(userId, longitude, latitude, immediately);
    }

    @Override
    public void onCompleted(boolean isSuccess) {
        msgView.hideProgress();
        // On failure only onGetDataErr runs, and no messages are delivered to the view.
        if (!isSuccess) {
            onGetDataErr();
        } else {
            msgView.onMessagesLoaded(msgModel.getMsgs());
        }
    }

}
