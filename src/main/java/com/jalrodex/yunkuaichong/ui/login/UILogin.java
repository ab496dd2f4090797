/*
 * Signs a user in with an account and password and handles the server's replies. On submit, both
 * fields are trimmed and checked, a fresh device id is created and kept in deviceToken, and
 * RequestManager.login sends all three; replies return through messageHandler to
 * responseJSONTaskMsg. A successful reply stores the user in AppState and in the application's
 * saved objects, records the device id and the logged-in state, then either closes the screen or
 * offers identity binding. Other replies can send the user to change the password, and anything
 * unmatched is handled as an error.
 */
package com.jalrodex.yunkuaichong.ui.login;

import android.app.AlertDialog;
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
import com.jalrodex.yunkuaichong.cache.AppCache;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.fusion.MyApplication;
import com.jalrodex.yunkuaichong.models.entry.Response;
import com.jalrodex.yunkuaichong.service.heartbeat.RequestManager;
import com.jalrodex.yunkuaichong.ui.BaseActivity;
import com.jalrodex.yunkuaichong.ui.dialog.DialogButtonListener;
import com.jalrodex.yunkuaichong.ui.personcenter.UICertification;
import com.jalrodex.yunkuaichong.ui.personcenter.UIChangePwd;
import com.jalrodex.yunkuaichong.ui.personcenter.UIForgetPwd;
import com.jalrodex.yunkuaichong.ui.pubView.TopBarView;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.util.DialogUtil;

/**
 * 登录界面
 *
 */
public class UILogin extends BaseActivity implements OnClickListener {

	private EditText mobileEdit;
	private EditText pwdEdit;
	private TextView loginButton;
	private ImageView clearButton;
	private TextView forgetPwdView = null;
	private TextView registerView = null;
	private CheckBox showPwdCheckBox = null;
	private String accountText = null;
	private String pwdText = null;
	private String fromLoginTag;
	/**
	 * Set just before each login request and read when the reply arrives, so the id saved is the
	 * one sent with the latest request.
	 */
	private String deviceToken;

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
		setContentView(R.layout.ui_login);
		loadFromIntent();
		topBarView = new TopBarView(this, findViewById(R.id.top_bar),
				getResources().getString(R.string.login_title), null);
		mobileEdit = (EditText) findViewById(R.id.login_mobile);
		pwdEdit = (EditText) findViewById(R.id.login_pwd);
		loginButton = (TextView) findViewById(R.id.login_login);
		clearButton = (ImageView) findViewById(R.id.delete_button);
		showPwdCheckBox = (CheckBox) findViewById(R.id.chk_login_pwd_show_hide);
		forgetPwdView = (TextView) findViewById(R.id.forgetPwdTv);
		registerView = (TextView) findViewById(R.id.tv_register);
		mobileEdit.addTextChangedListener(new ClearButtonWatcher(0));
		pwdEdit.addTextChangedListener(new ClearButtonWatcher(1));
		loginButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		showPwdCheckBox.setOnClickListener(this);
		forgetPwdView.setOnClickListener(this);
		registerView.setOnClickListener(this);
		action = new RequestManager(messageHandler);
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
		// This is the success path for request 10001; what 100 with any other arg1 does nothing
		// here.
		if (msg.what == 100) { // 登录成功
			if (msg.arg1 == 10001) {
				Response response = (Response) msg.obj;
				// AppState.user takes whatever user the reply holds, even null; the check below
				// then returns before any login state is saved.
				if (response != null) {
					AppState.user = response.user;
					if (MyApplication.getInstance() != null) {
						MyApplication.getInstance().saveObject("curr_user",
								AppState.user);
					}
					// The device id is saved only when one was generated for the request.
					if (!AppUtils.isNullOrEmpty(deviceToken)) {
						AppCache.saveDeviceId(deviceToken);
					}
				}
				if (response == null || AppState.user == null) {
					return;
				}
				if (MyApplication.getInstance() != null) {
					MyApplication.getInstance().saveLoginState(1,
							AppState.user.getId());
				}
				// AppCache.loggedIn is set only on this path; the 110 path below saves the login
				// state without setting it.
				AppCache.loggedIn = true;
				// With bound status "1" the user chooses in a dialog: the first button opens
				// UICertification and the second closes the login screen. Any other status closes
				// the screen at once.
				if ("1".equals(AppState.user.getBoundStatus())) {// 未绑定身份证
					DialogUtil.showConfirmDialog(this, "提示",
							response.message, new DialogButtonListener() {

								@Override
								public void onDialogBtnClick(View view,
										AlertDialog dlg) {
									super.onDialogBtnClick(view, dlg);
									jumpToPage(UICertification.class, null,
											true);
								}
							}, new DialogButtonListener() {

								@Override
								public void onDialogBtnClick(View view,
										AlertDialog dlg) {
									super.onDialogBtnClick(view, dlg);
									finish();
								}
							}, "绑定", "暂不绑定");
				} else {// 已经绑定身份证
					finish();
					return;
				}
			}
		} else if (msg.what == 105 && msg.arg1 == 10001) {
			Response response = (Response) msg.obj;
			final String userId = response.user.getId();
			DialogUtil.showOptionDialog(this, "提示", response.message,
					new DialogButtonListener() {

						@Override
						public void onDialogBtnClick(View view,
								AlertDialog dlg) {
							super.onDialogBtnClick(view, dlg);
							dlg.dismiss();
							Bundle bundle = new Bundle();
							bundle.putString("uid", userId);
							jumpToPage(UIChangePwd.class, bundle, true);
						}
					}, false);
		} else if (msg.what == 110 && msg.arg1 == 10001) {
			Response response = (Response) msg.obj;
			if (response != null) {
				AppState.user = response.user;
				if (MyApplication.getInstance() != null) {
					MyApplication.getInstance().saveObject("curr_user",
							AppState.user);
				}
				if (!AppUtils.isNullOrEmpty(deviceToken)) {
					AppCache.saveDeviceId(deviceToken);
				}
			}
			if (response == null || AppState.user == null) {
				return;
			}
			if (MyApplication.getInstance() != null) {
				MyApplication.getInstance().saveLoginState(1,
						AppState.user.getId());
			}
			DialogUtil.showConfirmDialog(this, "提示", response.message,
					new DialogButtonListener() {

						@Override
						public void onDialogBtnClick(View view,
								AlertDialog dlg) {
							super.onDialogBtnClick(view, dlg);
							jumpToPage(UICertification.class, null, true);
						}
					}, new DialogButtonListener() {

						@Override
						public void onDialogBtnClick(View view,
								AlertDialog dlg) {
							super.onDialogBtnClick(view, dlg);
							finish();
						}
					}, "绑定", "暂不绑定");
		} else {
			super.responseErrorMsg(msg);
		}
		hideProgressDialog();
	}

	@Override
	protected void responseOtherMsg(Message msg) {
		// Message 99 cancels every request still pending in action.
		switch (msg.what) {
		case 99:
			if (null != action) {
				action.cancelAll();
			}
			break;
		}

	}

	/**
	 * Only the account field (index 0) drives the clear button: it is visible when the trimmed
	 * text is non-empty and hidden otherwise, so input of only spaces hides it.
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
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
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
			// Clearing also stores login state 0 with an empty user id.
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
		case R.id.login_login:// 登录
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
			showProgressDialog("登录中", true, messageHandler);
			// A new unique id is created for every attempt before the request is sent, so
			// responseJSONTaskMsg saves the id of this attempt.
			deviceToken = AppUtils.createUniqueId();
			action.login(accountText, pwdText, deviceToken);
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
