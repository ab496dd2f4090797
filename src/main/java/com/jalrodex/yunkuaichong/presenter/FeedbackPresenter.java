/*
 * Submits a feedback message and contact email under a token and reports the outcome to a
 * PaymentStatusView. feedback shows progress and starts FeedbackModel, which is built with this
 * presenter so that its completion reaches onCompleted. onCompleted hides progress and picks a
 * view callback from the model's bean, and every view call is guarded against a null view.
 */
package com.jalrodex.yunkuaichong.presenter;

import android.content.Context;

import com.melvetix.presenter.BasePresenter;
import com.jalrodex.yunkuaichong.new_model.FeedbackModel;
import com.jalrodex.yunkuaichong.new_view.listeners.PaymentStatusView;

public class FeedbackPresenter extends BasePresenter {

    private PaymentStatusView feedbackView;

    private FeedbackModel feedbackModel;

    public FeedbackPresenter(Context context, PaymentStatusView feedbackView) {
        mContext = context;
        this.feedbackView = feedbackView;
        feedbackModel = new FeedbackModel(this);
    }

    public void feedback(String token, String message, String email) {
        if (feedbackView != null)
            feedbackView.showProgress("", false);
        feedbackModel.doFeedback(token, message, email);
    }

    @Override
    public void onCompleted(boolean isSuccess) {
        if (feedbackView != null)
            feedbackView.hideProgress();
        // A failed call goes to onGetDataErr from the base class, and the view gets no result
        // callback.
        if (!isSuccess) {
            onGetDataErr();
        } else if (feedbackView != null) {
            if (feedbackModel.getBean() != null)
                feedbackView.loadCurrentUser();
            else
                feedbackView.onStatusFailed();
        }
    }

}
