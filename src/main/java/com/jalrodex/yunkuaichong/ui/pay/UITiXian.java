/*
 * Withdrawal request screen: it shows the amount passed in the "can_withdraw" intent extra with
 * the current user's avatar and name, and takes an amount and a reason as input. The amount field
 * is cut to two decimals while typing. The top bar action checks the input, asks for confirmation,
 * then sends the request through a RequestManager built with messageHandler. Replies arrive in
 * responseJSONTaskMsg or responseErrorMsg. create must call initViews before initData, because
 * initData writes into those views and creates the RequestManager that submitWithdraw uses.
 */
package com.jalrodex.yunkuaichong.ui.pay;

import android.app.AlertDialog;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.models.entry.Response;
import com.jalrodex.yunkuaichong.service.heartbeat.RequestManager;
import com.jalrodex.yunkuaichong.ui.BaseActivity;
import com.jalrodex.yunkuaichong.ui.dialog.DialogButtonListener;
import com.jalrodex.yunkuaichong.ui.pubView.CircleImageView;
import com.jalrodex.yunkuaichong.ui.pubView.TopBarView;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.util.DialogUtil;
import com.jalrodex.yunkuaichong.util.MoneyMath;

public class UITiXian extends BaseActivity implements View.OnClickListener {

    private TextView withdrawValueView;
    private CircleImageView avatarView;
    private TextView userNameView;
    private EditText moneyInput;
    private EditText reasonInput;
    /**
     * Raw amount string from the intent. It stays null when the extra is absent and is the upper
     * limit checked in submitWithdraw.
     */
    private String withdrawableAmount;

    private void initViews() {
        // onClick handles the back id top_back and the action id top_action, the latter labelled
        // "提交" here.
        topBarView = new TopBarView(this, findViewById(R.id.top_bar),
                getResources().getString(R.string.tixian_title), "提交");

        topBarView.setActionTextColor(getResources().getColor(R.color.common_text_blue_color));

        withdrawValueView = (TextView) findViewById(R.id.tv_withdraw_value);
        avatarView = (CircleImageView) findViewById(R.id.iv_avatar);
        userNameView = (TextView) findViewById(R.id.tv_user_name);
        moneyInput = (EditText) findViewById(R.id.et_withdraw_money);
        reasonInput = (EditText) findViewById(R.id.et_withdraw_reason);

        // 金额最多保留两位小数
        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Keeps at most two digits after the first dot. For "12.345" the dot is at index
                // 2, and 2 + 3 = 5 is below the length of 6, so the text becomes "12.34". setText
                // fires this watcher again, but the new text has length index + 3, passes
                // unchanged, and so does not loop.
                String text = s.toString();

                if (text.contains(".")) {
                    int index = text.indexOf(".");

                    if (index + 3 < text.length()) {
                        String subStr = text.substring(0, index + 3);
                        moneyInput.setText(subStr);
                        // Puts the cursor at the end of the shortened text, so typing continues
                        // after the last digit.
                        moneyInput.setSelection(subStr.length());
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initData() {
        if (getIntent() != null && getIntent().hasExtra("can_withdraw")) {
            withdrawableAmount = getIntent().getStringExtra("can_withdraw");
        }
        if (!AppUtils.isNullOrEmpty(withdrawableAmount)) {
            withdrawValueView.setText(withdrawableAmount);
        }

        // AppState.user must be set before this screen opens, because its name and avatar are read
        // without a null check.
        String headImage = AppState.user.getHeadImage();
        if (!AppUtils.isNullOrEmpty(headImage)) {
            avatarView.loadImage(headImage, R.drawable.ic_user_avatar_default);
        }

        userNameView.setText(AppState.user.getName());

        // submitWithdraw and responseOtherMsg use this RequestManager, so it must exist before the
        // user can submit.
        action = new RequestManager(messageHandler);
    }

    @Override
    protected void create() {
        // The layout must be set first, because initViews looks up its views by id.
        setContentView(R.layout.activity_tixian);
        initViews();
        initData();
    }

    @Override
    protected void resume() {

    }

    @Override
    protected void stop() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_back:
                finish();
                break;

            case R.id.top_action:
                submitWithdraw();
                break;
        }
    }

    /**
     * 提交提现申请
     */
    private void submitWithdraw() {
        // Checks run in order: empty amount, then amount over the limit, then reason length. The
        // confirmation dialog appears only when all three pass.
        String withdraw = moneyInput.getText().toString().trim();
        if (AppUtils.isNullOrEmpty(withdraw)) {
            AppUtils.showLongToast(this, "提现金额不能为空");
        } else {
            // A negative result from MoneyMath.subtract2 on the available and requested amounts
            // rejects the request. It returns early, before the reason is read.
            if (MoneyMath.subtract2(withdrawableAmount, withdraw) < 0 ) {
                AppUtils.showLongToast(this, "提现金额不能大于可提现金额");
                return;
            }

            String reason = reasonInput.getText().toString().trim();
            // The reason is trimmed before it is counted, so "  ok  " counts as 2 characters and
            // is rejected.
            if (AppUtils.isNullOrEmpty(reason) || reason.length() < 5) {
                AppUtils.showLongToast(this, "提现理由不能少于5个字符");
            } else {
                DialogUtil.showOptionDialog(this, "提示", "您申请提现"
                        + withdraw + "元,确认提现?", new DialogButtonListener() {
                    @Override
                    public void onDialogBtnClick(View view, AlertDialog dialog) {
                        super.onDialogBtnClick(view, dialog);
                        dialog.dismiss();

                        // The request goes out only after the user confirms. It sends the user id
                        // and the typed amount string unchanged.
                        action.refundAccount(AppState.user.getId(), withdraw);
                    }
                }, true);
            }
        }
    }

    @Override
    protected void responseErrorMsg(Message msg) {
        super.responseErrorMsg(msg);
        // Hides the progress dialog, so a failed request does not leave it on screen.
        hideProgressDialog();
    }

    /**
     * JSONTask任务返回统一处理
     */
    @Override
    protected void responseJSONTaskMsg(Message msg) {
        super.responseJSONTaskMsg(msg);
        hideProgressDialog();

        Response response = (Response) msg.obj;

        // Only msg.what 100 with arg1 10011 is acted on: it shows the server message, sets
        // AppState.refreshState to 2 and closes the screen. Other arg1 values under 100 are
        // ignored, and any other what value goes to the base error handling.
        switch (msg.what) {
            case 100:
                switch (msg.arg1) {
                    case 10011:
                        AppUtils.showLongToast(this, response.message);
                        //标记提现申请完成
                        AppState.refreshState = 2;
                        finish();
                        break;
                    default:
                        break;
                }
                break;

            default:
                super.responseErrorMsg(msg);
        }
    }

    /**
     * 其它任务返回统一处理
     */
    @Override
    protected void responseOtherMsg(Message msg) {
        switch (msg.what) {
            // A what of 99 cancels every pending request held by action. The null check covers a
            // message that arrives before initData has run.
            case 99:
                if (action != null)
                    action.cancelAll();
                break;
            default:
                break;
        }
    }

}
