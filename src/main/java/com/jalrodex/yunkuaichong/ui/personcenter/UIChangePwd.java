/*
 * Lets a signed-in user change their password. The uid comes from the intent's "uid" extra, or
 * from AppState.user when that is set. Tapping the top bar's "确认" action validates the three
 * fields and calls changePassword. A reply with arg1 10056 and code 100 clears the user, logs out
 * and sends the user to the login screen; any other code shows the server's message.
 */
package com.jalrodex.yunkuaichong.ui.personcenter;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.fusion.MyApplication;
import com.jalrodex.yunkuaichong.models.entry.Response;
import com.jalrodex.yunkuaichong.new_view.activities.MainActivity;
import com.jalrodex.yunkuaichong.service.heartbeat.RequestManager;
import com.jalrodex.yunkuaichong.ui.BaseActivity;
import com.jalrodex.yunkuaichong.ui.login.UILogin;
import com.jalrodex.yunkuaichong.ui.pubView.TopBarView;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.util.DataUtil;

/**
 *    个人中心-修改密码界面
 */
public class UIChangePwd extends BaseActivity implements View.OnClickListener {

    private EditText mEtOldPwd = null;
    private EditText mEtNewPwd = null;
    private EditText mEtNewPwdAgain = null;

    private CheckBox mChkShowPwdOld = null, mChkShowPwdNew = null;

    /**
     * Starts empty, may be set from the intent, and is overwritten by the logged-in user's id
     * before sending.
     */
    private String mUid = "";

    private void initView() {
        topBarView = new TopBarView(this, findViewById(R.id.top_bar),
                getResources().getString(R.string.person_center_modify_password), "确认");
        topBarView.setActionTextColor(getResources().getColor(R.color.common_text_blue_color));

        mEtOldPwd = (EditText) findViewById(R.id.et_change_pwd_old_pwd);
        mEtNewPwd = (EditText) findViewById(R.id.et_change_pwd_new_pwd);
        mEtNewPwdAgain = (EditText) findViewById(R.id.et_change_pwd_new_pwd_again);

        mChkShowPwdOld = (CheckBox) findViewById(R.id.chk_change_pwd_show_hide_old);
        mChkShowPwdNew = (CheckBox) findViewById(R.id.chk_change_pwd_show_hide_new);

        mChkShowPwdNew.setOnClickListener(this);
        mChkShowPwdOld.setOnClickListener(this);
    }

    @Override
    protected void create() {
        setContentView(R.layout.pc_changepwd);
        initView();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("uid")) {
                // The extras are checked first, so a missing "uid" leaves mUid as "".
                mUid = getIntent().getStringExtra("uid");
            }
        }
        // action must exist before the confirm tap sends changePassword.
        action = new RequestManager(messageHandler);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        switch (id) {
            case R.id.top_back:
                finish();
                break;
            case R.id.chk_change_pwd_show_hide_old:
                // The checked state is passed inverted: checked passes false and unchecked passes
                // true.
                if (mChkShowPwdOld.isChecked()) {
                    AppUtils.togglePasswordVisibility(false, mEtOldPwd);
                } else {
                    AppUtils.togglePasswordVisibility(true, mEtOldPwd);
                }
                break;
            case R.id.chk_change_pwd_show_hide_new:
                if (mChkShowPwdNew.isChecked()) {
                    AppUtils.togglePasswordVisibility(false, mEtNewPwd);
                } else {
                    AppUtils.togglePasswordVisibility(true, mEtNewPwd);
                }
                break;
            case R.id.top_action:
                // 确认
                String old_pwd = mEtOldPwd.getText().toString().trim();
                String new_pwd = mEtNewPwd.getText().toString().trim();
                String new_pwd_again = mEtNewPwdAgain.getText().toString().trim();
                if (AppUtils.isNullOrEmpty(old_pwd)) {
                    AppUtils.showShortToast(this, "请输入当前密码!");
                    return;
                }
                if (AppUtils.isNullOrEmpty(new_pwd)) {
                    AppUtils.showShortToast(this, "请输入新密码!");
                    return;
                }
                if (AppUtils.isNullOrEmpty(new_pwd_again)) {
                    AppUtils.showShortToast(this, "请再次输入新密码!");
                    return;
                }
                // Only the new password is format-checked, and only after all three fields are
                // non-empty; the match check runs last.
                if (!DataUtil.isValidPassword(new_pwd)) {
                    AppUtils.showShortToast(this, "新密码格式有误，请重新输入!");
                    return;
                }
                if (!new_pwd.equals(new_pwd_again)) {
                    AppUtils.showShortToast(this, "两次输入的新密码不一致，请重新输入!");
                    return;
                }
                if (AppState.user != null) {
                    mUid = AppState.user.getId();
                }
                action.changePassword(mUid, old_pwd, new_pwd);
                break;

        }
    }

    @Override
    protected void responseErrorMsg(Message message) {
        super.responseErrorMsg(message);
        hideProgressDialog();
    }

    @Override
    protected void responseJSONTaskMsg(Message message) {
        super.responseJSONTaskMsg(message);
        hideProgressDialog();
        // Only what 100 carries a Response; any other message type goes to the base error
        // handling.
        if (message.what == 100) {
            switch (message.arg1) {
                case 10056:
                    Response r = (Response) message.obj;
                    // Code 100 means success; for any other code, the server's message is shown.
                    if (r.code == 100) {
                        AppUtils.showLongToast(this, "修改密码成功");

                        /*改密码成功则强制跳转到登录界面*/
                        AppState.user = null;
                        MyApplication.getInstance().logout();
                        // The user state is cleared before navigating, and MainActivity is started
                        // before UILogin.
                        jumpToPage(MainActivity.class, null, false);
                        jumpToPage(UILogin.class, null, true);
                    } else {
                        Toast.makeText(this, r.message, Toast.LENGTH_LONG).show();
                    }
                    break;
            }

        } else {
            super.responseErrorMsg(message);
        }
        hideProgressDialog();
    }

    @Override
    protected void responseOtherMsg(Message message) {
        switch (message.what) {
            case 99:
                // Message 99 cancels every pending request on this screen's RequestManager.
                if (action != null) {
                    action.cancelAll();
                }
                break;
        }
    }

    @Override
    protected void resume() {

    }

    @Override
    protected void stop() {

    }

}
