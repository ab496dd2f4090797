/*
 * Shows and edits the signed-in user's profile: avatar, name, gender and phone. It works on
 * mTempUser, a JSON copy of AppState.user, and copies name, phone and sex back into AppState.user
 * only when the edit request reports success. Requests go through a RequestManager bound to
 * messageHandler, and replies arrive in responseJSONTaskMsg, keyed by msg.arg1. The three change
 * flags decide whether the save action is shown and whether leaving asks for confirmation. The
 * avatar path runs from picker, to crop, to a saved file, to saveProfile.
 */
package com.jalrodex.yunkuaichong.ui.personcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.fusion.MyApplication;
import com.jalrodex.yunkuaichong.models.bean.User;
import com.jalrodex.yunkuaichong.models.entry.Response;
import com.jalrodex.yunkuaichong.service.cache.ImageCompressor;
import com.jalrodex.yunkuaichong.service.heartbeat.RequestManager;
import com.jalrodex.yunkuaichong.ui.BaseActivity;
import com.jalrodex.yunkuaichong.ui.pubView.CircleImageView;
import com.jalrodex.yunkuaichong.ui.pubView.TopBarView;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.util.DialogUtil;
import com.jalrodex.yunkuaichong.util.PhotoHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UIMyProfile extends BaseActivity implements OnClickListener {
	@SuppressWarnings("unused")
	private static final String TAG = UIMyProfile.class.getSimpleName();
	
	private CircleImageView headerImg = null;
	private Bitmap photoBitmap = null;
	private LinearLayout mLyChangeAvatar;
	private LinearLayout mLyChangeUserName;
	private LinearLayout mLyChangeGender;

	private TextView mTvChangeAvatar;
	private TextView mTvChangeUserName;
	private TextView mTvChangeGender;
	private TextView mTvChangePhone;

	private static final int REFRESH_UI_GENDER = 6;
	/**
	 * These flags are set by edits and cleared on a successful save; tryExitActivity and
	 * checkContents read them.
	 */
	private boolean isUserNameChanged = false;
	private boolean isUserPhoneChanged = false;
	private boolean isGenderChanged = false;
	private static final int REQUEST_CODE_GET_NAME = 1;
	/**
	 * Written when a crop finishes and read by saveProfile, which compresses this file for upload.
	 */
	private File file;
	/**
	 * Working copy that edits change; AppState.user stays untouched until the server accepts the
	 * edit.
	 */
	private User mTempUser = null;
	
	@Override
	protected void activityResult(int requestCode, int resultCode, Intent data) {
		super.activityResult(requestCode, resultCode, data);

		// Only RESULT_OK is handled, so a cancelled picker, crop or name input leaves every field
		// unchanged.
		switch (resultCode) {
		case Activity.RESULT_OK:
			// Crops are square at half the screen width, so a 1080-pixel-wide screen gives a
			// 540x540 crop.
			int width = MyApplication.getInstance().getScreenWidth();
			switch (requestCode) {
			case REQUEST_CODE_GET_NAME://获取输入的用户名
				if (data != null) {
					String inputContent = data.getStringExtra("inputContent");
					// The save action and the flag are set only when the text really differs, so
					// re-entering the same name changes nothing.
					if(mTempUser != null && !TextUtils.equals(mTempUser.getName(), inputContent)){
						topBarView.showAction();
						mTempUser.setName(inputContent);
						isUserNameChanged = true;
					}
					mTvChangeUserName.setText(inputContent);
				}
				break;
			
			case 111:
				// With no returned intent, the file from PhotoHelper.getPhotoFile() is used as the
				// source. Both this branch and 112 send their crop result back under request code
				// 113.
				Uri selectedImage = data != null ? data.getData() : Uri.fromFile(PhotoHelper.getPhotoFile());
				PhotoHelper.cropImage(this, selectedImage, 1, 1, width / 2, width / 2, 113);
				break;
	
			case 112:
				if (data != null) {
					PhotoHelper.cropImage(this, data.getData(), 1, 1, width / 2, width / 2, 113);
				}
				break;
	
			case 113:
				if (PhotoHelper.photoUri != null) {
					photoBitmap = PhotoHelper.loadBitmap(this, PhotoHelper.photoUri);
					headerImg.setImageBitmap(photoBitmap);

					String path = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.jalrodex.yunkuaichong/images/"; 
					file = PhotoHelper.saveBitmap(photoBitmap, path, "temp_img");
				}
				// The avatar upload starts as soon as the crop returns, without waiting for the
				// save action.
				saveProfile();
				break;
	
			default:
				break;
			}
			break;
		case Activity.RESULT_CANCELED:
			break;
		}
	}

	@Override
	protected void create() {
		setContentView(R.layout.ui_personcenter_my_profile);

		topBarView = new TopBarView(this, findViewById(R.id.top_bar),
				getResources().getString(R.string.my_profile_title), "保存");
		// The save action is shown again by the name result in activityResult or by checkContents.
		topBarView.hideAction();//这里把保存按钮先隐藏,等信息改变选中部分才显示

		action = new RequestManager(messageHandler);

		headerImg = (CircleImageView) findViewById(R.id.headerImg);
		mTvChangeUserName = (TextView) findViewById(R.id.tv_person_user_change_username);
		mTvChangeGender = (TextView) findViewById(R.id.tv_person_user_change_gender);
		mTvChangePhone = (TextView) findViewById(R.id.tv_person_user_change_phone);

		mLyChangeAvatar = (LinearLayout) findViewById(R.id.ly_person_user_change_avatar);
		mLyChangeUserName = (LinearLayout) findViewById(R.id.ly_person_user_change_username);
		mLyChangeGender = (LinearLayout) findViewById(R.id.ly_person_user_change_gender);

		addListener();
		
		// A copy, so that edits reach AppState.user only when the save succeeds.
		mTempUser = new Gson().fromJson(new Gson().toJson(AppState.user), User.class);
		
		// The dialog is closed in responseJSONTaskMsg or responseErrorMsg once the profile reply
		// arrives.
		showProgressDialog("", false, messageHandler);
		if(mTempUser != null){
			action.getProfile(mTempUser.getId());
		}
	}

	@Override
	public void destroy() {
		if (null != photoBitmap && !photoBitmap.isRecycled()) {
			photoBitmap.recycle();
			photoBitmap = null;
		}
	}

	@Override
	protected boolean keyBack() {
		tryExitActivity();
		return true;
	}

	@Override
	protected void responseJSONTaskMsg(Message msg) {
		super.responseJSONTaskMsg(msg);

		// A what of 100 carries a parsed Response. arg1 names the request: 10009 is the profile
		// fetch and 10006 is the profile edit.
		if (msg.what == 100) {
			Response result = (Response) msg.obj;
			
			switch (msg.arg1) {
			
			case 10009://获取用户的资料
				initDatas(result.user);
				break;

			case 10006://修改用户基本信息
				AppUtils.showShortToast(this, result.message);
				// A code of 100 means the edit was accepted. Only then are the flags cleared and
				// the edited fields copied into the shared AppState.user.
				if(result.code == 100){
					topBarView.hideAction();
					isGenderChanged = false;
					isUserPhoneChanged = false;
					isUserNameChanged = false;
					
					AppState.user.setName(mTempUser.getName());
					AppState.user.setPhone(mTempUser.getPhone());
					AppState.user.setSex(mTempUser.getSex());
				}
				break;

			default:
				break;
			}
		} else {
			super.responseErrorMsg(msg);
		}
		// Runs for both branches, so the dialog from create or saveProfile closes either way.
		hideProgressDialog();
	}

	@Override
	protected void responseOtherMsg(Message msg) {
		super.responseOtherMsg(msg);

		switch (msg.what) {
		case 99://取消异步任务
			// Cancels every request still pending on this RequestManager.
			if (action != null) {
				action.cancelAll();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void responseErrorMsg(Message msg) {
		super.responseErrorMsg(msg);
		hideProgressDialog();
	}

	@Override
	protected void resume() {

	}

	@Override
	protected void stop() {

	}

	@Override
	public void onClick(View v) {
		Bundle bundle;
		switch (v.getId()) {
		case R.id.top_back:
			tryExitActivity();
			break;

		case R.id.headerImg:
			if (!AppUtils.isSdCardMounted()) {
				AppUtils.showLongToast(this, "没有sdcard不能上传头像!");
			} else {
				PicturesMenu picturesMenu = new PicturesMenu(this);
				picturesMenu.showPopupWindow(headerImg);
			}
			break;
		
		case R.id.ly_person_user_change_username:
			bundle = new Bundle();
			bundle.putString("fromTag", "name");
			bundle.putString("name", mTvChangeUserName.getText().toString());
			jumpToPage(UIMyProfileInput.class, bundle, true, REQUEST_CODE_GET_NAME, false);
			break;

		case R.id.ly_person_user_change_gender:
			showPopupWindows(v,"gender");
			break;
		case R.id.top_action:
			//保存新修改的内容
			String phone = mTvChangePhone.getText().toString().trim();
			String name = mTvChangeUserName.getText().toString().trim();
			if(!"未设置".equals(phone)){
				mTempUser.setPhone(phone);
			}
			if(!"未设置".equals(name)){
				mTempUser.setName(name);
			}
			// The tag holds "M" or "F" and is set only by checkContents. If no gender was picked,
			// the fetched sex is kept.
			if(mTvChangeGender.getTag() != null){
				mTempUser.setSex(mTvChangeGender.getTag().toString());
			}
			saveProfile();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends every editable field of mTempUser in one request. Image bytes are attached only when a
	 * cropped bitmap exists. The reply arrives as arg1 10006.
	 */
	private void saveProfile(){
		showProgressDialog("修改中...", false, messageHandler);
		
		byte[] picData = null;
		if (null != photoBitmap) {
			ImageCompressor imageCompressor = ImageCompressor.getInstance();
			// Depends on file having been set in the crop branch of activityResult before
			// photoBitmap became non-null.
			picData = imageCompressor.compress(file.getAbsolutePath());
		}
		action.profileEdit(mTempUser.getId(), mTempUser.getName(), mTempUser.getNickName(), 
				mTempUser.getSex(), mTempUser.getBirthday(), mTempUser.getIncome(), 
				mTempUser.getEmail(), mTempUser.getAddress(), picData);
	}

	private void addListener() {
		headerImg.setOnClickListener(this);
		mLyChangeAvatar.setOnClickListener(this);
		mLyChangeUserName.setOnClickListener(this);
		mLyChangeGender.setOnClickListener(this);
	}

	/**
	 * Fills the views from the fetched profile and leaves mTempUser as it is. Empty name or phone
	 * shows "未设置". Sex "F" maps to 女, "M" to 男, and any other value leaves the gender text
	 * unchanged.
	 */
	private void initDatas(User user) {
		if (null != user) {
			String headImg = user.getHeadImage();
			headerImg.loadImage(headImg, R.drawable.ic_user_avatar_default);
			
			String name = user.getName();
			if(AppUtils.isNullOrEmpty(name)){
				name = "未设置";
			}
			if (null!= mTvChangeUserName) {
				mTvChangeUserName.setText(name);
			}
			CharSequence text = mTvChangeUserName.getText();
			//设置光标一直在文字之后
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());
			}
			
			String phone = user.getPhone();
			if(AppUtils.isNullOrEmpty(phone)){
				phone = "未设置";
			}
			if (null != mTvChangePhone) {
				mTvChangePhone.setText(phone);
			}	

			String sex = user.getSex();
			if (!TextUtils.isEmpty(sex)) {
				if ("F".equals(sex)) {
					mTvChangeGender.setText("女");
				} else if ("M".equals(sex)) {
					mTvChangeGender.setText("男");
				}
			}
		}
	}
	
	/**
	 * Turns the displayed gender into a code: "男" gives "M" and anything else gives "F". The code
	 * is stored as the view's tag, which the save action reads.
	 */
	private void checkContents(){
		String genderStr = null;
		if(mTvChangeGender.getText().toString().equals("男")){
			genderStr = "M";//M代表男  F代表女
		}else{
			genderStr = "F";
		}
		mTvChangeGender.setTag(genderStr);
		
		// Choosing the gender already on record again clears the flag, and hides the save action
		// unless another edit is pending.
		if(!genderStr.equals(mTempUser.getSex())){//如果选择的和个人信息里面返回的不一样
			isGenderChanged = true;
			topBarView.showAction();
		}else{
			isGenderChanged = false;
			if(!isUserNameChanged && !isUserPhoneChanged){
				topBarView.hideAction();
			}
		}
	}
	
	/**
	 * Confirming the dialog finishes the activity and drops the unsaved edits.
	 */
	private void tryExitActivity(){
		if(isGenderChanged || isUserNameChanged || isUserPhoneChanged){
			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			DialogUtil.showTipDialogWithListener(dialog, this, "提示", "有信息未保存,确定退出?", new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					finish();
				}
			});
		}else{
			finish();
		}
	}

	/**
	 * Opens a bottom sheet with man, woman and cancel buttons. Picking a gender updates the label
	 * and runs checkContents. The window is dimmed to alpha 0.4 while the sheet is open and reset
	 * to 1 on dismiss.
	 */
	private void showPopupWindows(View contentView, final String tag) {
		//设置contentView
		View view = LayoutInflater.from(
				getApplicationContext()).inflate(R.layout.layout_popupwindow_my_profile, null);
		final PopupWindow popupWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, true);
		
		Button btn_man = (Button) view.findViewById(R.id.btn_gender_man);
		Button btn_woman = (Button) view.findViewById(R.id.btn_gender_woman);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		
		btn_man.setOnClickListener(new OnClickListener(){
			//男性
			@Override
			public void onClick(View v) {
				mTvChangeGender.setText("男");
				checkContents();
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}});
		
		btn_woman.setOnClickListener(new OnClickListener() {
			//女性
			public void onClick(View v) {
				mTvChangeGender.setText("女");
				checkContents();
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		
		btn_cancel.setOnClickListener(new OnClickListener() {
			//取消
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		
		popupWindow.setAnimationStyle(R.style.PopupWindow_Animation_Bottom);
		popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.popupwindow_bg_color)));
		//背景颜色变化
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		//0.0-1.0
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		//点击外面消失
		popupWindow.setOutsideTouchable(true);
		//设置可以获取焦点
		popupWindow.setFocusable(true);
		//设置策略菜单的位置
		MyApplication.getInstance().getScreenHeight();
		popupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		popupWindow.update();
		// Any way the popup closes (a button, a touch outside, or back) ends here, so the dimming
		// is always reset.
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// 背景颜色变化
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}
	
	/**  
	 * @Title: getDatasForPopupWindow  
	 * @Description: 获取数据给PopupWindow
	 * @return List<Map<String,String>>
	 */
	private List<Map<String, String>> getDatasForPopupWindow(String from){
		// An empty from gives null. "gender" gives two entries, and any other value gives five
		// income brackets. Each entry stores its label under "contentKey".
		List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
		if(TextUtils.isEmpty(from)){
			datas = null;
		}else if(from.equals("gender")){
			if(null != datas && !datas.isEmpty()){
				datas.clear();
			}
			
			Map<String, String> gm = new HashMap<String, String>();
			gm.put("contentKey", "男");
			datas.add(gm);
			
			Map<String, String> gf = new HashMap<String, String>();
			gf.put("contentKey", "女");
			datas.add(gf);
			
			
		}else{
			if(null != datas && !datas.isEmpty()){
				datas.clear();
			}
			
			Map<String, String> moneyOne = new HashMap<String, String>();
			moneyOne.put("contentKey", "3000以下");
			datas.add(moneyOne);
			
			Map<String, String> moneyTwo = new HashMap<String, String>();
			moneyTwo.put("contentKey", "3000-5000");
			datas.add(moneyTwo);
			
			Map<String, String> moneyThree = new HashMap<String, String>();
			moneyThree.put("contentKey", "5000-1w");
			datas.add(moneyThree);
			
			Map<String, String> moneyFour = new HashMap<String, String>();
			moneyFour.put("contentKey", "1w-2w");
			datas.add(moneyFour);
			
			Map<String, String> moneyFive = new HashMap<String, String>();
			moneyFive.put("contentKey", "2w以上");
			datas.add(moneyFive);
			
			
		}
		return datas;
	}
}
