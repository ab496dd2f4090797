/*
 * Lets a user reset their password by phone: first request an SMS verification code, then submit
 * the code with a new password. The send-code button checks the phone format and a per-app count
 * of sends, then disables itself. A successful reply starts or resumes a CountdownThread, whose
 * ticks arrive at timeHandler and relabel the button until the count reaches zero. The submit
 * button validates the code and password, encrypts the password with Encryptor and calls the
 * phone-based update; success opens the login screen. Replies and failures arrive through the base
 * activity's response callbacks, where a failed send resets the timer and re-enables the button.
 */
package com.jalrodex.yunkuaichong.ui.personcenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.fusion.MyApplication;
import com.jalrodex.yunkuaichong.models.entry.Response;
import com.jalrodex.yunkuaichong.service.heartbeat.RequestManager;
import com.jalrodex.yunkuaichong.ui.BaseActivity;
import com.jalrodex.yunkuaichong.ui.login.UILogin;
import com.jalrodex.yunkuaichong.ui.pubView.TopBarView;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.util.CountdownThread;
import com.jalrodex.yunkuaichong.util.DataUtil;
import com.jalrodex.yunkuaichong.util.DialogUtil;
import com.jalrodex.yunkuaichong.util.Encryptor;
import com.jalrodex.yunkuaichong.util.LogUtil;

public class UIForgetPwd extends BaseActivity implements View.OnClickListener {

	/** 手机号 */
	private EditText login_mobile;
	/** 发送验证码 */
    private Button b_sendcode;
	/** 确认修改 */
	private TextView sureBtn;
	/** 填写验证码 */
	private EditText codeET;
	/** 输入新密码 */
	private EditText mEtNewPwd = null;
	/** 是否明文显示密码 */
	private CheckBox mChkShowPwd = null;
	/** 提示未收到验证码 */
	private TextView mTvTipNotReceivedCode = null;
	/** 倒计时执行线程 */
	private CountdownThread timeThread;
	/** 删除按钮 */
	private ImageView btnDel;
	
	/** 已经发过验证码 */
	private boolean isHashGetCode = false;
	
	
	/**
     * 初始化View
     */
    private void initView()
    {
    	// 设置标题以及右上角按钮
		topBarView = new TopBarView(this, this.findViewById(R.id.top_bar), this.getResources()
				.getString(R.string.forgetpwd), true, false);
        
        login_mobile = (EditText) findViewById(R.id.login_mobile);
        
        b_sendcode = (Button) findViewById(R.id.b_sendcode);
        sureBtn = (TextView) findViewById(R.id.btn_pwd_change);
        codeET = (EditText) findViewById(R.id.regist_code);
        mEtNewPwd = (EditText) findViewById(R.id.regist_pwd);
        mTvTipNotReceivedCode = (TextView) findViewById(R.id.tv_lab_tip_received_code);
        mChkShowPwd = (CheckBox) findViewById(R.id.chk_login_pwd_show_hide);
        
        btnDel = (ImageView) findViewById(R.id.delete_button);
        btnDel.setOnClickListener(this);
        // Only the phone field has this watcher, so the delete button's visibility follows that
        // field alone.
        login_mobile.addTextChangedListener(new TextChangeListener(btnDel));
        
        b_sendcode.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
        mChkShowPwd.setOnClickListener(this);
    }
    
    /**
     * Sets the countdown thread's skipRequested flag when a thread exists and clears the entered
     * code; called when a send fails or the request errors.
     */
    private void resetCountZeroTimer()
    {
        if (timeThread != null)
        {
            timeThread.skipRequested = true;
        }
        codeET.setText("");
    }

	@Override
	protected void create() {
		setContentView(R.layout.pc_forgetpwd);
		
		initView();
		// Requests post their results to messageHandler, which drives the response callbacks
		// below.
		action = new RequestManager(messageHandler);
	}

	@Override
	protected void resume() {
	}

	@Override
	protected void stop() {
	}

	@Override
	public void onClick(View v) 
	{
		String strTemp;
		switch (v.getId()) 
		{
			case R.id.top_back: // 返回键
				finish();
				break;
			case R.id.delete_button:
				// The delete button clears both the phone and the new password, not only the
				// phone.
				login_mobile.setText("");
				mEtNewPwd.setText("");
				btnDel.setVisibility(View.GONE);
				break;
			case R.id.b_sendcode: // 获取验证码
				String registPhone = login_mobile.getText().toString();
				// Checks run in order: empty, then the pattern of 1 followed by ten digits, then
				// length; for example, 12345 is rejected by the pattern check.
				if("".equals(registPhone))
				{
				    AppUtils.showShortToast(this, "手机号不能为空!");
				    return;
				}
				else if(! registPhone.matches("1[0-9]{10}"))
				{
				    AppUtils.showShortToast(this, "手机号有错误!");
                    return;
				}
				if (!"".equals(registPhone) && (registPhone.length() != 11)) 
                {
                    AppUtils.showShortToast(this, "手机号输入错误！");
                    return;
                } 
				// At 3 or more recorded sends, only a toast is shown and no request is made; the
				// count grows only on a successful send reply.
				if(MyApplication.getUpdatePwdTimes(this) >= 3)
				{
				    AppUtils.showShortToast(this, getResources().getString(R.string.forgetsmsmax));
				}
				else
				{
				    if(mTvTipNotReceivedCode != null)
	                    mTvTipNotReceivedCode.setVisibility(View.VISIBLE);
	                showProgressDialog("发送中...", true, messageHandler);
	                action.sendVerifyCode(registPhone, "2");
	                // The button stays disabled until the countdown reaches zero or the send
	                // fails.
	                b_sendcode.setEnabled(false);
	                b_sendcode.setSelected(true);
				}
				// The keyboard is hidden on every path that reaches here, including the limit
				// toast.
				hideSoftKeyboard();
				
				
				break;
				
			case R.id.chk_login_pwd_show_hide:
				// The checkbox state is passed inverted as togglePasswordVisibility's first
				// argument.
				if (mChkShowPwd.isChecked())
				{
					AppUtils.togglePasswordVisibility(false, mEtNewPwd);
				}
				else
				{
					AppUtils.togglePasswordVisibility(true, mEtNewPwd);
				}
				break;
			case R.id.btn_pwd_change:
				// The code is only checked for emptiness before sending.
				if(AppUtils.isNullOrEmpty(codeET.getText().toString())) 
                {
                  AppUtils.showShortToast(this, "请输入验证码!");
                  return;
                }
				strTemp = mEtNewPwd.getText().toString();
				if (AppUtils.isNullOrEmpty(strTemp))
				{
					AppUtils.showShortToast(this, "请输入新密码!");
					return;
				}
				// DataUtil.isValidPassword decides the format; the toast states the rule as 6 to
				// 16 letters and digits, case-sensitive.
				if (!DataUtil.isValidPassword(strTemp)) 
                {
				    AppUtils.showShortToast(this, "密码格式有误，密码由6-16位数字和字母组成，区分大小写!");
                    return;
                }
				
				showProgressDialog("提交中...", true, messageHandler);
				// 加密新密码
				Encryptor encryptor = new Encryptor();
				// Only the encrypted password is sent; the phone is read again from the field at
				// submit time.
				strTemp = encryptor
						.encrypt(strTemp);
				action.updatePasswordByPhone(login_mobile.getText().toString(), codeET.getText().toString(), strTemp);
				break;
			case R.id.top_action:
				// The tip dialog is opened with all four extra arguments null.
				DialogUtil.showTipDialog((Activity)this, null, null, null, null);
				break;
			default:
				break;
		}
	}

	@Override
	protected void responseOtherMsg(Message msg) 
	{
		switch (msg.what)
		{
			case 99:
				// Message 99 cancels every pending request.
				if(action != null)
                    action.cancelAll();
				break;
			default: break;
		}
		
	}

	@Override
	protected void responseErrorMsg(Message msg) 
	{
		super.responseErrorMsg(msg);
		hideProgressDialog();
	}

	@Override
	protected void responseJSONTaskMsg(Message msg) 
	{
		super.responseJSONTaskMsg(msg);
		hideProgressDialog();
		// A what of 100 takes the reply path; any other value resets the send state and runs the
		// base error handling.
		if (msg.what == 100)
        {
			switch (msg.arg1) 
			{
				case 10005:
					Response response = (Response) msg.obj;
					// A reply code of 100 takes the success branch; any other code takes the else
					// branch.
					if (response.code == 100) 
					{
						String tips = response.message;
						Toast.makeText(getApplicationContext(), tips, Toast.LENGTH_SHORT).show();
						isHashGetCode = true;
						// The send count is raised only here, after a successful reply, so failed
						// sends don't count toward the limit of 3.
						MyApplication.addUpdatePwdTimes(this);
						// The first send creates and starts the thread; later sends reuse it.
						if (timeThread == null) 
						{
							timeThread = new CountdownThread(timeHandler);
							timeThread.start();
						} 
						else 
						{
							// A stopped thread has its flags set back to running before
							// resumeCountdown, so a later send restarts the countdown.
							if (timeThread.stopped) 
							{
								timeThread.paused = false;
								timeThread.stopped = false;
								timeThread.running = true;
							}
							timeThread.skipRequested = false;
							timeThread.resumeCountdown();
						}
					}else{//请求失败
                        // On a failed send, stop the countdown, clear the code and let the user
                        // send again.
                        resetCountZeroTimer();
                        isHashGetCode = false;
                        b_sendcode.setEnabled(true);
                    }                                                                   
                    break;
				case 10057:
					Response baseResult = (Response) msg.obj;
					if (baseResult.code == 100) 
					{
						if (timeThread != null) 
						{
							// Stop the countdown before leaving for the login screen.
							timeThread.skipRequested = true;
						}
						Toast.makeText(this, "找回密码成功", Toast.LENGTH_LONG).show();
						jumpToPage(UILogin.class, null, true);
					} 
					else 
					{
						// On failure, the user stays on this screen and sees the reply's message.
						Toast.makeText(this, baseResult.message, Toast.LENGTH_LONG).show();
					}		
				default: break;
			}
        }
        else
        {
            // The timer is reset and the send button enabled again, so a failed request does not
            // leave it disabled.
            resetCountZeroTimer();
            b_sendcode.setEnabled(true);
            super.responseErrorMsg(msg);
        }
		hideProgressDialog();
	}
	
	
	
	/** 根据输入内容显示或隐藏删除按钮 */
	class TextChangeListener implements TextWatcher 
	{
		private View mViewDel;

		/**
		 * viewDel may be null, in which case onTextChanged does nothing.
		 */
		public TextChangeListener(View viewDel)
		{
			this.mViewDel = viewDel;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) 
		{
			if (mViewDel == null) 
			{
				return;
			}
			// Whitespace-only input counts as empty and hides the delete button.
			String tempPhone = s.toString().trim();
			if(tempPhone != null && tempPhone.length() > 0)
				mViewDel.setVisibility(View.VISIBLE);
			else
				mViewDel.setVisibility(View.GONE);
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) 
		{
			
		}
		@Override
		public void afterTextChanged(Editable s) 
		{
			
		}
	}
	// 倒计时更新按钮文字
	@SuppressLint("HandlerLeak")
	Handler timeHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) {
			LogUtil.logDebug(">>>>>>>>>>>", "timeHandler" );
			long countDownTime;
			// msg.obj must be a String holding the remaining seconds; a non-numeric value would
			// throw NumberFormatException here.
			countDownTime = Long.parseLong((String) msg.obj);
			// At zero or below, the thread is paused.
			if (countDownTime <= 0) {
				if (timeThread != null) {
					timeThread.pause();
				}
			}
			LogUtil.logDebug(">>>>>>>>>>>", "" + countDownTime);
			// Only exactly zero restores the label and enables the button; any other value, such
			// as 45, shows (45)s followed by the resend text.
			if (countDownTime == 0) {
				b_sendcode.setText("发送验证码");
				b_sendcode.setEnabled(true);
				b_sendcode.setSelected(false);
			} else {
				b_sendcode.setText("(" + countDownTime + ")s" + "重新发送");
			}
		}
	};

}
