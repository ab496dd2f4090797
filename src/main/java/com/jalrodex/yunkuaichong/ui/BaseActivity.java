/*
 * Base for the app's screens: it wraps each Android lifecycle callback so that a subclass only
 * fills in create, resume and stop, plus optional pause, destroy, activityResult, keyBack and
 * keyDown hooks. When isTryCatch is true, an exception thrown from a hook is logged instead of
 * reaching the framework. Request results posted to messageHandler are routed by message code and
 * object type into the response* hooks, and error responses become toasts or a forced return to
 * login. On create and resume the activity records itself as MyApplication's currentActivity and
 * updates shared AppState, AppCache and statistics state. It also offers helpers for cropping,
 * locating, recording and viewing media and for moving between pages.
 */
package com.jalrodex.yunkuaichong.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.melvetix.utils.Util;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.cache.AppCache;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.fusion.MyApplication;
import com.jalrodex.yunkuaichong.models.bean.User;
import com.jalrodex.yunkuaichong.models.entry.Response;
import com.jalrodex.yunkuaichong.service.heartbeat.RequestManager;
import com.jalrodex.yunkuaichong.ui.activitystack.ActivityStack;
import com.jalrodex.yunkuaichong.ui.login.UILogin;
import com.jalrodex.yunkuaichong.ui.pubView.TopBarView;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.util.LogUtil;
import com.widget.dialog.LoadingDialog;

import java.io.File;

public abstract class BaseActivity extends FragmentActivity
{
	/**
	 * 请求管理器
	 */
	protected RequestManager action;
	
	/**
	 * 日志标签
	 */
	protected String TAG = null;
	
	/**
	 * 标记是否捕获异常
	 */
	protected boolean isTryCatch = true;
	
	/**
	 * 标题栏
	 */
	protected TopBarView topBarView;
	
	
	/**
	 * 消息回调处理
	 */
	protected Handler messageHandler = new Handler() {
		// Each message reaches exactly one response hook: three fixed what codes have their own
		// hooks, and every other code is routed by the type of obj.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			
				switch (msg.what) {
				case 8000:
					// 已加载全部数据
					responseNoMoreData(msg);
					break;
					
				case -200:
					// 加载数据被取消
					responseCancleMsg(msg);
					break;
					
				case -100:// 请求过程中出现异常
					// 加载数据出错
					responseErrorMsg(msg);
					// Drops any further -100 messages already waiting in the queue, so a burst of
					// failures queued together yields one error hook call and one toast rather
					// than one per message.
					removeMessages(-100);
					break;
					
				default:
					// A Response object goes to responseJSONTaskMsg whatever its what code;
					// anything else, including a null obj, goes to responseOtherMsg, which
					// subclasses such as UIUpgrade use for their own codes.
					if (msg.obj instanceof Response) {
						// 系统提示
						responseJSONTaskMsg(msg);
					} else {
						responseOtherMsg(msg);
					}
				}
		}
	};
	
	/**
	 * 启动图片裁剪界面
	 * @param fullSize 是否需要全屏宽度
	 */

	public static final void getCropImageIntent(Activity act,Uri mImageUri,String photo_url,boolean fullSize) {
		// Uses the implicit crop action, so the installed app that answers it does the cropping.
		Intent intent = new Intent("com.android.camera.action.CROP");
		File file = new File(photo_url);
		intent.setDataAndType(mImageUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		
		//是否需要全屏
		int wWidth=MyApplication.getInstance().getScreenWidth();
		// Both branches keep a 1:1 aspect and only the output size changes: on a 1080-pixel-wide
		// screen a full-size crop is 1080x1080, otherwise 540x540 (integer half of the width).
		if(fullSize){
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", wWidth);
	        intent.putExtra("outputY", wWidth);
		}else{
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", wWidth/2);
	        intent.putExtra("outputY", wWidth/2);
		}
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

		// With return-data false, the cropped image goes to the photo_url file named in
		// EXTRA_OUTPUT rather than into the result Intent, and act receives the result under
		// request code 108.
		act.startActivityForResult(intent,108);
	}
	
	
	/**
	 * 通过URI地址获取图片路径，对外接口
	 * @param context 上下文
	 * @param uri 地址
	 */
	
	 public static String getImagePathFromURI(Context context,Uri uri) {
	        String result = null;
	        String[] proj = {MediaStore.Images.Media.DATA};
	        String uriStr=uri.getPath();
	        File file=new File(uriStr);
	        // A URI whose path already names an existing file is returned as-is without a query;
	        // otherwise the media DATA column is read through the content resolver.
	        if(file.exists())return uriStr;
	        Cursor cursor = context.getContentResolver().query(uri, proj, null,
	                                                          null, null);
	        if (cursor != null) {
	            if (cursor.moveToFirst()) {
	                int idx = cursor.getColumnIndex(proj[0]);
	                if (idx >= 0) {
	                    result = cursor.getString(idx);
	                } else {
	                	AppUtils.showLongToast(context, "照片选择失败。。。");
	                }
	            }
	            cursor.close();
	        }
	        // Null when the cursor is null, has no rows, or lacks the DATA column; only the last
	        // case shows the failure toast.
	        return result;
	    }

	/**
	 * 进入视频播放界面
	 * @param path 播放地址
	 */
	public final void intentPlayer(String path){
		// setAction replaces the action string passed to the constructor, so any app that views
		// video/mp4 can take this intent.
		Intent intent = new Intent("com.cooliris.media.MovieView");
	    intent.setAction(Intent.ACTION_VIEW);
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    intent.setDataAndType(Uri.parse(path), "video/mp4");
		startActivity(intent);
	}

	/**
	 * 用外部程序打开地址
	 * @param uri 地址
	 */
	public final void intentUri(String uri){
		Intent intent = new Intent();
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    intent.setAction(Intent.ACTION_VIEW);
	    intent.setData(Uri.parse(uri));
		startActivity(intent);
	}

	/**
	 * 进入视频拍摄界面
	 */
	public final void intentVideo(){
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    	intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,1);
    	intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT,60000 );
    	intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 5242880);
    	// Launched from MyApplication's currentActivity rather than from this instance, so request
    	// code 101 is delivered to whichever screen most recently set itself there.
    	MyApplication.getInstance().currentActivity.startActivityForResult(intent, 101);
	}
	
	// ========================================获取本地登录用户
	private void getLocalUser() {
		// Loads the saved user only when none is in memory, so an AppState.user that is already
		// set is kept.
		if (AppState.user == null) if (MyApplication.getInstance() != null) {
			AppState.user = (User) MyApplication.getInstance().readObject("curr_user", null);
		}
	}
	
	// 初始化控件
	protected abstract void create();
	
	// 资源停止
	public void destroy() {
	}
	
	// 隐藏软键盘
	protected void hideSoftKeyboard() {
		try {
			InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (manager != null) {
				// getCurrentFocus is null when no view has focus; the exception that follows is
				// caught below, so the call then does nothing.
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returning true consumes a back press before keyDown and the default handling run; the base
	 * version returns false.
	 */
	protected boolean keyBack() {
		return false;
	}
	
	// 接受按键事件
	protected boolean keyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	// 跳转页码
	protected void jumpToPage(Class<?> cls) {
		jumpToPage(cls, null, false, 0, false);
	}
	
	// 跳转页码
	public void jumpToPage(Class<?> cls, Bundle bundle, boolean isFinish) {
		jumpToPage(cls, bundle, false, 0, isFinish);
	}
	
	/**
	 * needResult selects startActivityForResult with requestCode as the request code;
	 * CLEAR_TOP is always set. isFinish closes this and every activity in ActivityStack.
	 */
	public void jumpToPage(Class<?> cls, Bundle bundle, boolean needResult, int requestCode, boolean isFinish) {
		if (cls != null) {
			Intent it = new Intent();
			it.setClass(this, cls);
			// CLEAR_TOP brings an existing instance of cls in this task forward and closes the
			// activities above it, instead of stacking a duplicate.
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (bundle != null) {
				it.putExtras(bundle);
			}
			if (needResult) {
				startActivityForResult(it, requestCode);
			} else {
				startActivity(it);
			}
			if (isFinish) {
				// This activity finishes first, then ActivityStack closes every activity it
				// tracks, so the stack behind the new page is cleared.
				finish();
				ActivityStack.getInstance().finishAll();
			}
		}
	}

	/**
	 * Like the result-less jumpToPage, plus isFinishByKey, which finishes this activity and asks
	 * ActivityStack to close the one registered under finishCls's class name; finishCls must be
	 * non-null whenever isFinishByKey is true.
	 */
	protected void jumpToPage(Class<?> cls, Bundle bundle, boolean isFinish, Class<?> finishCls, boolean isFinishByKey) {
		if (cls != null) {
			Intent it = new Intent();
			it.setClass(this, cls);
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (bundle != null) {
				it.putExtras(bundle);
			}
			startActivity(it);
			if (isFinish) {
				finish();
				ActivityStack.getInstance().finishAll();
			}

			if (isFinishByKey) {
				finish();
				ActivityStack.getInstance().finishActivityByKey(finishCls.getName());
			}
		}
	}
	
	protected abstract void stop();

	protected void activityResult(int requestCode, int resultCode, Intent data) {
	}

	// 复写onActivityResult()方法
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The same guard is used for every hook: with isTryCatch the call is wrapped so an
		// exception is only logged; the other branch lets it propagate to the framework.
		if (isTryCatch) {
			try {
				activityResult(requestCode, resultCode, data);
				LogUtil.logDebug(TAG, "activityResult()");
			} catch (Exception e) {
				LogUtil.logDebug(TAG, "onActivityResult: " + e.getLocalizedMessage() + e.getMessage());
			}
		} else {
			activityResult(requestCode, resultCode, data);
			LogUtil.logDebug(TAG, "activityResult()");
		}
	}

	// 复写onCreate()方法
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before create runs, so every hook's log lines carry the concrete subclass name.
		TAG = getClass().getName();
		
		MyApplication.getInstance().currentActivity = null;
		// Published so code outside this activity, such as intentVideo, can reach the screen in
		// use.
		MyApplication.getInstance().currentActivity = BaseActivity.this;
		
		// Must come before setContentView, which subclasses call inside create; a window feature
		// requested after content is set makes the framework throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // Activity 不显示标题

		//初始化空数据view
		mViewEmpty = getLayoutInflater().inflate(R.layout.view_empty_list, null);
		
		if (isTryCatch) {
			try {
				create();
				LogUtil.logDebug(TAG, "create()");
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.logDebug(TAG, "onCreate: " + e.getLocalizedMessage() + e.getMessage());
			}
		} else {
			create();
			LogUtil.logDebug(TAG, "create()");
		}
	}

	// 资源停止方法
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Cancels outstanding requests held by action, when a subclass has set it, before the
		// destroy hook runs.
		if(action!=null){
			action.cancelAll();
		}
		
		if (isTryCatch) {
			try {
				destroy();
				LogUtil.logDebug(TAG, "destroy()");
			} catch (Exception e) {
				LogUtil.logDebug(TAG, "onDestroy: " + e.getLocalizedMessage() + e.getMessage());
			}
		} else {
			destroy();
			LogUtil.logDebug(TAG, "destroy()");
		}

	}

	/**
	 * 处理登录异常
	 * @param message 提示信息
	 */
	protected void onLoginExrpe(String message) {
		// 1.注销用户
		if (MyApplication.getInstance() != null) {
			// Reached from responseErrorMsg on code 2001; the jump below with isFinish true closes
			// this screen and the tracked stack, so login opens with the server's message shown.
			MyApplication.getInstance().logout();
		}
		
		// 2.释放用户
		AppState.user = null;
		
		// 3.消息提醒自动跳转到登录界面UILogin
		Util.tipToaskShort(this, message);
		jumpToPage(UILogin.class, null, true);
	}

	// 复写onKeyDown()方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the down event of the back key consults keyBack; when keyBack returns true, keyDown
		// is never called.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (keyBack()) {
					return true;
				}
			}
		}
		if (isTryCatch) {
			try {
				if (keyDown(keyCode, event)) {
					return true;
				}
				LogUtil.logDebug(TAG, "keyDown()");
			} catch (Exception e) {
				LogUtil.logDebug(TAG, "onKeyDown: " + e.getLocalizedMessage() + e.getMessage());
			}
			// If keyDown throws, the exception is logged and default key handling still runs.
			return super.onKeyDown(keyCode, event);
		} else {
			if(keyDown(keyCode, event)) {
				return true;
			} else {
				LogUtil.logDebug(TAG, "keyDown()");
				return super.onKeyDown(keyCode, event);
			}
		}
	}

	// 复写低内存通知处理方法
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	// 复写onPause()方法,
	@Override
	protected void onPause() {
		super.onPause();
		// Stays false until some screen's onResume sets it true again, so during a switch between
		// two screens the flag briefly reads background.
		AppCache.foreground = false;
		// Paired with StatService.onResume in onResume for the statistics SDK's page tracking.
		StatService.onPause(this);
		if(isTryCatch){
			try {
				pause();
				LogUtil.logDebug(TAG, "pause()");
			} catch (Exception e) {
				LogUtil.logDebug(TAG, "onPause: " + e.getLocalizedMessage() + e.getMessage());
			}
		}else{
			pause();
			LogUtil.logDebug(TAG, "pause()");
		} 
	}

	protected void pause() {
	}

	/**
	 * 页面得不到数据，或数据加载超时
	 */
	protected void responseCancleMsg(Message msg) {
		
	}

	// 返回异常提示
	protected void responseErrorMsg(Message messge) {
		String errorMessage=null;
		if(messge.obj!=null){
			// A non-null obj must be a Response.
			Response response = (Response) messge.obj;
			int code=response.code;
			//非法登录，重登录。
			if(code==2001){
				onLoginExrpe(response.message);
				return;
			}
			LogUtil.logDebug(">>responseErrorMsg>>", code+"");
			if (response.message != null) {
				errorMessage=response.message;
				// A server message is shown as-is except for codes 0 and 404, which get fixed
				// text: code 404 with message "x" shows the service-busy text, while code 500 with
				// "x" shows "x". A null message or a null obj shows the network-error text.
				if(code==0){
					errorMessage="服务器开小差，请稍候重试";
				}else if(code==404){
					errorMessage="该服务开小差了，请稍候重试";
				}
			} else {
				errorMessage = "网络异常，请求重新尝试!";
			}
		}else{
			errorMessage = "网络异常，请求重新尝试!";
		}
		
		if (!AppUtils.isNullOrEmpty(errorMessage)) {
			AppUtils.showShortToast(this.getApplicationContext(), errorMessage);
		}
	}

	/**
	 * 请求回调消息
	 */
	protected void responseJSONTaskMsg(Message msg) {
		
	}

	/**
	 * 已经加载完成全部数据或者数据为空
	 */
	protected void responseNoMoreData(Message msg) {
	}

	/**
	 * 消息处理，主要用于处理子类继承自BaseActivity时，定义的消息处理部分
	 */
	protected void responseOtherMsg(Message msg) {
		
	}

	// 复写onResume()方法
	@Override
	protected void onResume() {
		super.onResume();
		// Reclaimed on every resume because another screen's onCreate or onResume may have taken
		// currentActivity while this one was behind it.
		MyApplication.getInstance().currentActivity = null;
		MyApplication.getInstance().currentActivity = BaseActivity.this;
		AppCache.foreground = true;
		MyApplication.debugMode = false;
		// Restores AppState.user from storage when it was cleared, for example after onLoginExrpe.
		getLocalUser();
		StatService.onResume(this);
		if (isTryCatch) {
			try {
				resume();
				LogUtil.logDebug(TAG, "resume()");
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.logDebug(TAG, "onResume: " + e.getLocalizedMessage() + e.getMessage());
			}
		} else {
			resume();
			LogUtil.logDebug(TAG, "resume()");
		}
	}

	/**
	 * 初始化控件值
	 */
	protected abstract void resume();

	// 复写onStop()方法
	@Override
	protected void onStop() {
		super.onStop();
		if (isTryCatch) {
			try {
				stop();
				LogUtil.logDebug(TAG, "stop()");
			} catch (Exception e) {
				LogUtil.logDebug(TAG, "onStop: " + e.getLocalizedMessage() + e.getMessage());
			}
		} else {
			stop();
			LogUtil.logDebug(TAG, "stop()");
		}
	}

	/**
	 * 显示进度框
	 */
	public void showProgressDialog(String message, boolean cancelable, Handler handler) {
		// 显示进度框
		LoadingDialog.show(this, message, 0, cancelable, handler);
	}
	
	/**
	 * 隐藏进度框
	 */
	public void hideProgressDialog() {
		LoadingDialog.dismiss();
	}

	protected int mProgressCount = 0;

	/**
	 * 空view
	 */
	protected View mViewEmpty = null;

	
	public void updateUI() {
	}
	

	/**
	 * 底部弹出对话框实例
	 */
	public Dialog mDialog=null;
	private View mDialogView=null;
	/**
	 * The Dialog is built once and reused. A null view keeps the one from the previous call, and
	 * the content is set again on every show, so a new view replaces the old one;
	 * setDialogLayoutParams docks it at the bottom and ignores outside touches.
	 */
	public void showWheelDialog(View view)
	{
		if(view!=null)this.mDialogView=view;
		if (mDialog == null)
		{
			mDialog = new Dialog(this,
					R.style.dialog_style_for_wheel);

			setDialogLayoutParams(mDialog, Gravity.BOTTOM);
		}
		mDialog.setContentView(mDialogView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mDialog.show();
	}

	/**
	 * 底部弹出对话框参数设置
	 */
	public void setDialogLayoutParams(Dialog dg, int gravity)
	{
		Window dialogWindow = dg.getWindow();
		dialogWindow.setGravity(gravity);
		dg.setCanceledOnTouchOutside(false);
	}
	
}
