/*
 * Links another account to the user who is already signed in. The screen takes an account and a
 * password, checks that neither is blank after trimming, then sends both with the current user's
 * id through a RequestManager bound to messageHandler. Replies come back as messages to the
 * response callbacks, which close the progress dialog. A success reply with what 100 and arg1
 * 30007 shows the server's message and closes the screen. create must run first, since it builds
 * the views and the RequestManager that the click and response handlers use.
 */
package com.jalrodex.yunkuaichong.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.fusion.MyApplication;
import com.jalrodex.yunkuaichong.models.entry.Response;
import com.jalrodex.yunkuaichong.service.heartbeat.RequestManager;
import com.jalrodex.yunkuaichong.ui.BaseActivity;
import com.jalrodex.yunkuaichong.ui.personcenter.UIForgetPwd;
import com.jalrodex.yunkuaichong.ui.pubView.TopBarView;
import com.jalrodex.yunkuaichong.util.AppUtils;

/**
 * 关联账号界面
 *
 */
public class UIBindAccount extends BaseActivity implements OnClickListener {

	private EditText mobileEdit;
	private EditText pwdEdit;
	private TextView loginButton;
	private ImageView clearButton;
	private CheckBox showPwdCheckBox = null;
	/**
	 * Holds the last trimmed account text read on submit; the clear button resets it to an empty
	 * string.
	 */
	private String accountText = null;
	private String pwdText = null;
	private String fromLoginTag;
	private TextView bindFlagView;
	/**
	 * 加载参数
	 */
	private void loadFromIntent() {
		Intent it = getIntent();
		if (null != it) {
			Bundle bundle = it.getExtras();
			if (null != bundle) {
				if (bundle.containsKey("from_2logtin")) {
					fromLoginTag = bundle.getString("from_2logtin");
				}
			}
		}
	}

	@Override
	protected void create() {
		setContentView(R.layout.ui_bind);
		loadFromIntent();
		topBarView = new TopBarView(this, findViewById(R.id.top_bar), "关联账号", null);
		mobileEdit = (EditText) findViewById(R.id.login_mobile);
		pwdEdit = (EditText) findViewById(R.id.login_pwd);
		loginButton = (TextView) findViewById(R.id.login_login);
		clearButton = (ImageView) findViewById(R.id.delete_button);
		showPwdCheckBox = (CheckBox) findViewById(R.id.chk_login_pwd_show_hide);
		bindFlagView=(TextView) findViewById(R.id.tv_bind_flag);
		mobileEdit.addTextChangedListener(new ClearButtonWatcher(0));
		pwdEdit.addTextChangedListener(new ClearButtonWatcher(1));
		loginButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		showPwdCheckBox.setOnClickListener(this);
		// Replies to requests sent through action are delivered to messageHandler, which
		// dispatches them to the response methods below.
		action = new RequestManager(messageHandler);
		// The submit path reads AppState.user's id, so a null user asks the screen to close.
		if (AppState.user == null) {
			finish();
		}
		bindFlagView.setBackgroundResource(R.drawable.ic_iv_phone);
		loginButton.setText("关联账户");
	}

	@Override
	protected void resume() {

	}

	@Override
	protected void stop() {

	}

	@Override
	protected void responseErrorMsg(Message msg) {
		super.responseErrorMsg(msg);
		hideProgressDialog();
	}

	@Override
	protected void responseJSONTaskMsg(Message msg) {
		super.responseJSONTaskMsg(msg);
		hideProgressDialog();
		// Only what 100 with arg1 30007 finishes the screen; what 100 with any other arg1 is
		// ignored, and every other what goes to the error handling.
		if (msg.what == 100) { // 成功
			if (msg.arg1 == 30007) {
				Response response = (Response)msg.obj;
				AppUtils.showLongToast(this, response.message);
				finish();
			}
		}
		else{
			super.responseErrorMsg(msg);
		}
		hideProgressDialog();
	}

	@Override
	protected void responseOtherMsg(Message msg) {
		// Message 99 cancels every request still pending in action; other codes are ignored.
		switch (msg.what) {
		case 99:
			if (null != action) {
				action.cancelAll();
			}
			break;
		}

	}

	/**
	 * Drives the clear button for the field it watches: index 0 is the account field, and index 1
	 * (password) changes nothing. For example, typing two spaces trims to an empty string, so the
	 * button is hidden.
	 */
	class ClearButtonWatcher implements TextWatcher {
		private int index = 0;

		public ClearButtonWatcher(int index) {
			this.index = index;
		}

		@Override
		public void afterTextChanged(Editable arg0) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String txt = s.toString().trim();
			if (txt != null && txt.length() > 0) {// 不为空
				if (index == 0) {
					clearButton.setVisibility(View.VISIBLE);
				}
			} else {
				if (index == 0) {
					clearButton.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_back:// 返回
			finish();
			break;
		case R.id.delete_button:// 清除按钮
			// Clearing also resets the saved login state to 0 with an empty user id, not just the
			// two fields.
			accountText = "";
			pwdText = "";
			mobileEdit.setText("");
			pwdEdit.setText("");
			if (MyApplication.getInstance() != null) {
				MyApplication.getInstance().saveLoginState(0, "");
			}
			clearButton.setVisibility(View.GONE);
			break;
		case R.id.chk_login_pwd_show_hide:
			// The checkbox has already flipped when the click arrives, so a checked box passes
			// false and an unchecked one passes true.
			if (showPwdCheckBox.isChecked()) {
				AppUtils.togglePasswordVisibility(false, pwdEdit);
			} else {
				AppUtils.togglePasswordVisibility(true, pwdEdit);
			}
			break;
		case R.id.login_login:// 关联账户
			accountText = mobileEdit.getText().toString().trim();
			if ("".equals(accountText)) {
				AppUtils.showShortToast(this, "账号不能为空！");
				return;
			}
			pwdText = pwdEdit.getText().toString().trim();
			if ("".equals(pwdText)) {
				AppUtils.showShortToast(this, "密码不能为空!");
				return;
			}
			// The progress dialog is hidden again in responseJSONTaskMsg or responseErrorMsg once
			// the reply arrives.
			showProgressDialog("绑定中", true, messageHandler);
			action.associateAccount(accountText, pwdText,AppState.user.getId());
			break;
		case R.id.forgetPwdTv:
			jumpToPage(UIForgetPwd.class, null, false);
			break;
		case R.id.tv_register:
			jumpToPage(UIRegist.class, null, false);
			break;
		}
	}
}
