/*
 * Collects a free-text feedback message and submits it through a FeedbackPresenter. The presenter
 * is created on the first valid submit and reused afterwards. The submit button checks the text
 * first, and only text that is non-empty and at most 500 characters reaches the presenter. The
 * outcome comes back through the PaymentStatusView methods: loadCurrentUser acts as the success
 * path and onStatusFailed as the failure path.
 */
package com.jalrodex.yunkuaichong.new_view.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.new_view.listeners.PaymentStatusView;
import com.jalrodex.yunkuaichong.presenter.FeedbackPresenter;
import com.jalrodex.yunkuaichong.ui.pubView.TopBarView;
import com.jalrodex.yunkuaichong.util.AppUtils;

public class FeedBackActivity extends NewBaseActivity implements PaymentStatusView {

    private EditText contentEdit;

    private FeedbackPresenter presenter;

    @Override
    protected void preInit() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The top bar handler reacts only to the back button, which closes the screen; any other
        // click in the bar falls through the switch.
        new TopBarView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(v.getId()) {
                    case R.id.top_back:
                        finish();
                        break;
                }
            }
        }, findViewById(R.id.top_bar), "意见反馈", false);
        contentEdit = (EditText) findViewById(R.id.et_feedback_content);
        TextView submit = (TextView) findViewById(R.id.tv_submit);
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });
    }

    private void submitFeedback() {
        String content = contentEdit.getText().toString();
        if(AppUtils.isNullOrEmpty(content)) {
            AppUtils.showLongToast(this, "请输入您的反馈");
        } else if(content.length() > 500) {
            AppUtils.showLongToast(this, "反馈内容不能大于500字");
        } else {
            // Built lazily, so a screen that never submits valid text creates no presenter, and
            // repeated submits reuse the same one.
            if(presenter == null) {
                presenter = new FeedbackPresenter(this, this);
            }
            // Sends the current user's id, a fixed "0" and the text; this expects AppState.user to
            // be set by the time feedback is submitted.
            presenter.feedback(AppState.user.getId(), "0", content);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_feed_back;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void pauseSession() {

    }

    @Override
    protected void resumeSession() {

    }

    @Override
    public void loadCurrentUser() {
        // On success, closing the screen discards the entered text, so it cannot be sent a second
        // time from here.
        AppUtils.showLongToast(this, "反馈成功");
        finish();
    }

    @Override
    public void onStatusFailed() {
        AppUtils.showLongToast(this, "提交反馈信息失败");
    }
}
