/*
 * Runs a phone-number registration screen: the user enters a mobile number, asks for an SMS code,
 * then submits the number, code and password. onClick checks the input and sends requests through
 * a RequestManager tied to messageHandler. The replies come back through the response*Msg
 * overrides. A CountdownThread posts the remaining seconds to timeHandler, which relabels the
 * send-code button and turns it back on. When a reply with arg1 10003 arrives, the returned user
 * and the deviceId made at submit time are saved, and the screen moves to MainActivity.
 */
package com.jalrodex.yunkuaichong.ui.login;

import android.annotation.SuppressLint;
import android.graphics.Paint;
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
import com.jalrodex.yunkuaichong.cache.AppCache;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.fusion.MyApplication;
import com.jalrodex.yunkuaichong.models.bean.User;
import com.jalrodex.yunkuaichong.models.entry.Response;
import com.jalrodex.yunkuaichong.new_view.activities.MainActivity;
import com.jalrodex.yunkuaichong.service.heartbeat.RequestManager;
import com.jalrodex.yunkuaichong.ui.BaseActivity;
import com.jalrodex.yunkuaichong.ui.pubView.TopBarView;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.util.CountdownThread;
import com.jalrodex.yunkuaichong.util.DataUtil;
import com.jalrodex.yunkuaichong.util.DialogUtil;
import com.jalrodex.yunkuaichong.util.LogUtil;

import java.util.UUID;

public class UIRegist extends BaseActivity implements View.OnClickListener {
    private	EditText mobileEdit = null;
    private	EditText pwdEdit = null;
    private TextView registerView = null;
    private CheckBox showPwdCheck = null;
    private Button sendCodeButton = null;
    private EditText codeEdit = null;
    private ImageView clearButton = null;
    private CheckBox protocolCheck = null;
    private TextView protocolView = null;
    private TextView receivedCodeTip = null;
    
    /**
     * Built in create() with a random UUID. The register branch of onClick fills in the phone
     * number and password just before it sends the request.
     */
    private User user = null;
	/**
	 * Created lazily by the first reply with arg1 10005 and reused after that. The flags on it are
	 * set directly by resetCodeInput and responseJSONTaskMsg.
	 */
	private CountdownThread countdownTimer = null;
	/**
	 * Kept in a field because it is made in onClick but only saved in responseJSONTaskMsg, once
	 * the reply with arg1 10003 arrives.
	 */
	private String deviceId;
    
    @Override
    protected void resume()
    {
        
    }

    @Override
    protected void stop()
    {
        
    }
    
    /**
     * Sets skipRequested on any running countdown and empties the code field. It is called when a
     * reply has what 102 and arg1 10005.
     */
    private void resetCodeInput(){
		if (countdownTimer != null) {
    		countdownTimer.skipRequested = true;
    	}
		codeEdit.setText("");
	}

    @Override
    protected void create()
    {
        setContentView(R.layout.ui_regist);
        
        topBarView = new TopBarView(this, findViewById(R.id.top_bar), "注册", true, false);
        
        mobileEdit = (EditText)findViewById(R.id.login_mobile);
        pwdEdit = (EditText)findViewById(R.id.regist_pwd);
        registerView = (TextView)findViewById(R.id.login_register);
        registerView.setOnClickListener(this);
        showPwdCheck = (CheckBox)findViewById(R.id.chk_login_pwd_show_hide);
        sendCodeButton = (Button)findViewById(R.id.b_sendcode);
        codeEdit = (EditText)findViewById(R.id.regist_code);
        receivedCodeTip = (TextView)findViewById(R.id.tv_lab_tip_received_code);
        clearButton = (ImageView)findViewById(R.id.delete_button); 
        clearButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        
        protocolCheck = (CheckBox)findViewById(R.id.login_procol_check);
        protocolView = (TextView)findViewById(R.id.login_procol);
        protocolView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        protocolView.setOnClickListener(this);
        
        showPwdCheck.setOnClickListener(this);
        
        // The watcher shows the clear icon while the trimmed number is non-empty and hides it
        // otherwise.
        mobileEdit.addTextChangedListener(new ClearButtonWatcher(clearButton));
        
        user = new User(UUID.randomUUID().toString());
        // action is created only after the views are bound, so every request's reply goes to
        // messageHandler and then to the response*Msg overrides below.
        action = new RequestManager(messageHandler);
    }

    @Override
    public void destroy()
    {
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId()){
	        case R.id.top_back :
	            finish();
	            break;
	        case R.id.delete_button :
	        	// Emptying mobileEdit also fires ClearButtonWatcher, which hides the icon as well.
	        	mobileEdit.setText("");
	        	pwdEdit.setText("");
	        	clearButton.setVisibility(View.GONE);
	            break;
	        case R.id.b_sendcode :
	        {
	        	String userName = mobileEdit.getText().toString();
	        	if("".equals(userName)){
	        		AppUtils.showShortToast(this, "手机号不能为空!");
	            	break;
	        	}
	        	
	        	// 检查手机号是否有效
	        	if(!userName.matches("1[0-9]{10}")){
	        		AppUtils.showShortToast(this, "手机号有错误!");
	            	break;
	        	}
	        	
	        	if(userName != null && userName.length() != 11){
	        		AppUtils.showShortToast(this, "手机号输入错误！");
	        		break;
	        	}
	        	
	        	// 显示等待接收验证码提示
	        	if(receivedCodeTip != null) {receivedCodeTip.setVisibility(View.VISIBLE);}
	        	showProgressDialog("发送中...", true, messageHandler);
	        	action.sendVerifyCode(userName, "1");
	        	// The button stays disabled and selected until timeHandler sees 0 or an error
	        	// reply turns it back on.
	        	sendCodeButton.setEnabled(false);
	        	sendCodeButton.setSelected(true);
	        	hideSoftKeyboard();
	        	break;
	        }
	        case R.id.chk_login_pwd_show_hide :
	        {
	        	 if(showPwdCheck.isChecked()){
	        		 // The argument is the opposite of the checkbox state: true when it is
	        		 // unchecked, false when it is checked.
	        		 AppUtils.togglePasswordVisibility(false, pwdEdit);
	        	 }else{
	        		 AppUtils.togglePasswordVisibility(true, pwdEdit);
	        	 }
	            break;
	        }
	        case R.id.login_procol:
	        	jumpToPage(UIProcalDetail.class, null, true, 1, false);
	        	break;
	        case R.id.login_register:
	        {
	        	String mobilePhone = mobileEdit.getText().toString().trim();
	        	if("".equals(mobilePhone)){
	        		AppUtils.showShortToast(this, "手机号不能为空!");
	            	break;
	        	}
	        	
	        	// 检查手机号是否有效
	        	if(!mobilePhone.matches("1[0-9]{10}")){
	        		AppUtils.showShortToast(this, "手机号有错误!");
	            	break;
	        	}
	        	
	        	String code = codeEdit.getText().toString();
	        	if("".equals(code)){
	        		AppUtils.showShortToast(this, "验证码不能为空!");
	            	break;
	        	}
	        	
	        	String pwd = pwdEdit.getText().toString().trim();
	        	if("".equals(pwd)){
	        		AppUtils.showShortToast(this, "密码不能为空!");
	            	break;
	        	}
	        	
	        	if(!DataUtil.isValidPassword(pwd)){
		        	AppUtils.showShortToast(this, "密码格式有误，密码由6-16位数字和字母组成，区分大小写!");
		        	break;
		        }
	        	
	        	AppUtils.hideKeyboard(this, pwdEdit);
	        	AppUtils.hideKeyboard(this, mobileEdit);
	        	
	        	// The agreement box is checked last, after the keyboards are hidden, so a missing
	        	// consent is reported with the keyboard already closed.
	        	if(!protocolCheck.isChecked()){
	        		AppUtils.showShortToast(this, "您没有同意用户协议,不能注册!");
		            break;
	        	}
	        	
	        	// The mobile number is stored through setEmail on the User built in create().
	        	user.setEmail(mobilePhone);
	        	user.setPassword(pwd);
	            
	            showProgressDialog("注册中...", true, messageHandler);
	            
	            String channel = null;
	            if(MyApplication.getInstance() != null){
	            	channel = MyApplication.getInstance().getChannel();
	            }
	            
	            // A new id is made on each register attempt, overwriting the field. Only the id
	            // from the last attempt can be saved.
	            deviceId = AppUtils.createUniqueId();
		        
		        action.register(mobilePhone, pwd, code, channel, deviceId);
	        	break;
	        }
	        case R.id.top_action :
	        	DialogUtil.showTipDialog(this, null, null, null, null);
	            break;
	        default:
	        	break;
        }
    }
    
    @Override
    protected void responseCancleMsg(Message msg){
    	super.responseCancleMsg(msg);
    	hideProgressDialog();
    }
    
    @Override
    protected void responseErrorMsg(Message msg){
    	super.responseErrorMsg(msg);
    	hideProgressDialog();
    }
    
    @Override
    protected void responseJSONTaskMsg(Message msg){
    	super.responseJSONTaskMsg(msg);
    	Response response = (Response)msg.obj;
    	// Replies with what 100 are split by arg1. 10003 stores the user and opens the main
    	// screen, 10006 opens the main screen and closes this one, and 10005 starts or restarts
    	// the countdown.
    	if (msg.what == 100) {
	    	if(msg.arg1 == 10003){
	    		if (countdownTimer != null) {
	        		countdownTimer.skipRequested = true;
	        	}
	    		
	    		Toast.makeText(getApplicationContext(), response.message, Toast.LENGTH_SHORT).show();
	    		if(response != null) {
	    			// The returned user goes into the shared AppState and is also saved under the
	    			// key "curr_user".
	    			AppState.user = response.user;
	    			if(MyApplication.getInstance() != null){
				    	MyApplication.getInstance().saveObject("curr_user", AppState.user);
				    }
	    			if (!AppUtils.isNullOrEmpty(deviceId)) {
	    				AppCache.saveDeviceId(deviceId);
	    			}
	    		}
	    		if (AppState.user == null) {
	    			return;
	    		}
	    		if(MyApplication.getInstance() != null){
	            	// The login state is saved only when AppState.user is non-null; the check
	            	// above returns early otherwise.
	            	MyApplication.getInstance().saveLoginState(1, AppState.user.getId());
	            }
	    		
	    		AppCache.loggedIn = true;
	    		
	    		jumpToPage(MainActivity.class, null, true);
	    	} 
	    	else if(msg.arg1 == 10006){
	    		jumpToPage(MainActivity.class, null, true);
	    		finish();
	    	} 
	    	else if(msg.arg1 == 10005){
	    		String temp = response.message;
	    		Toast.makeText(getApplicationContext(), temp, Toast.LENGTH_SHORT).show();
	    		
	    		// The first time, a new thread is started. Later, a thread whose stopped flag is
	    		// set has its pause, stop and run flags reset, and it is then resumed instead of
	    		// being started again.
	    		if(countdownTimer == null){
	    			countdownTimer = new CountdownThread(timeHandler);
	    			countdownTimer.start();
	    		}else {
	    			if (countdownTimer.stopped) {
		    	    	countdownTimer.paused = false;
		    	    	countdownTimer.stopped = false;
		    	    	countdownTimer.running = true;
	    	    	}
	    	    	countdownTimer.skipRequested = false;
	    			countdownTimer.resumeCountdown();
	    		}
	    	}
	    }
	    else{
	    	// Every reply other than what 100 turns the send button back on. The pair what 102
	    	// with arg1 10005 also stops the countdown and clears the code.
	    	if (msg.what == 102 
	    			&& msg.arg1 == 10005) {
	    		this.resetCodeInput();
	    		sendCodeButton.setEnabled(true);
	    	}else{
	    		sendCodeButton.setEnabled(true);
	    	}	
	    	AppUtils.showShortToast(this, response.message);
	    }
	    hideProgressDialog();
    }
    
    @Override
	protected void responseOtherMsg(Message msg) {
		super.responseOtherMsg(msg);
		switch (msg.what) {
			// A message with what 99 calls cancelAll on the request manager.
			case 99:
				if(action != null){
					action.cancelAll();
				}
				break;
			default:
				break;
		}
	}
    
    // 处理验证码相关信息
    @SuppressLint("HandlerLeak")
    Handler timeHandler = new Handler(){
		@Override 
		public void handleMessage(Message msg) {
			LogUtil.logDebug(">>>>>>>>>>>", "timeHandler");
			// msg.obj must be a decimal string, for example "42". Otherwise parseLong throws.
			long time = Long.parseLong((String) msg.obj);
			// The thread is paused once the count reaches zero or goes below, so it stops sending
			// updates.
			if(time <= 0 && countdownTimer != null){
				countdownTimer.pause();
			}
			LogUtil.logDebug(">>>>>>>>>>>", time+"");
			if(time == 0){
				sendCodeButton.setText("发送验证码");
				sendCodeButton.setEnabled(true);
				sendCodeButton.setSelected(false);
			}else{
				// For example, time 42 gives the label "(42)s重新发送".
				sendCodeButton.setText("(" + time + ")s重新发送");
			}
		}
	};
    
    /**
     * Watches the mobile field and shows the given view only while the text has non-whitespace
     * characters.
     */
    class ClearButtonWatcher implements TextWatcher{
    	
    	private View clearView = null;
    	
    	public ClearButtonWatcher(View clearView){
    		
    		this.clearView = clearView;
    	}
    	
    	@Override
    	public void afterTextChanged(Editable s) {
    		
    	}
    
    	@Override
    	public void beforeTextChanged(CharSequence s, int start, int count,
    			int after) {
    		
    	}
    
    	@Override
    	public void onTextChanged(CharSequence s, int start, int before,
    			int count) {
    		if(clearView != null){
    			String temp = s.toString().trim();
    			// Text of only spaces trims to empty, so "  " hides the view.
    			if(temp != null && temp.length() > 0){
    				clearView.setVisibility(View.VISIBLE);
    			}else{
    				clearView.setVisibility(View.GONE);
    			}
    		}
    	}	
    }
}
