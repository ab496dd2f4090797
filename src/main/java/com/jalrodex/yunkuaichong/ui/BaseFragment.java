/*
 * Base for the app's support-library fragments: it maps Android lifecycle callbacks onto hooks
 * that subclasses fill in, and turns handler messages into typed response callbacks. onCreateView
 * delegates to initViews, onActivityCreated calls initData, and onResume, onPause, onStop,
 * onDestroy and onActivityResult call resume, pause, stop, destroy and activityResult. While
 * isTryCatch is true, each of those five hooks runs inside a try/catch that only logs the failure.
 * onDestroy first cancels requests on action when a subclass has set it. messageHandler routes
 * results by msg.what to the response callbacks, and the default error callback shows a toast.
 */
package com.jalrodex.yunkuaichong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrodex.yunkuaichong.models.entry.Response;
import com.jalrodex.yunkuaichong.service.heartbeat.RequestManager;
import com.jalrodex.yunkuaichong.ui.pubView.TopBarView;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.util.LogUtil;

public abstract class BaseFragment extends android.support.v4.app.Fragment {

	protected abstract void fragmentHide();

	protected abstract void fragmentShow();

	/**
	 * Stays null unless a subclass assigns it; it is the tag for every LogUtil call in this class.
	 */
	protected String TAG = null;
	protected TopBarView topBarView;
	/**
	 * With the default true, an exception thrown by a lifecycle hook is caught and logged instead
	 * of reaching the framework; with false it propagates.
	 */
	protected boolean isTryCatch = true;
	/**
	 * Assigned by subclasses; onDestroy calls cancelAll on it only when it is non-null.
	 */
	protected RequestManager action;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onActivityCreated runs after onCreateView, so initData can rely on the views built by
		// initViews and on getActivity() being set.
		initData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (isTryCatch) {
			try {
				activityResult(requestCode, resultCode, data);
				// This log line runs only when the hook returns normally; a thrown exception skips
				// it and logs the error message instead.
				LogUtil.logDebug(TAG, "activityResult()");
			} catch (Exception e) {
				LogUtil.logDebug(TAG, "onActivityResult: "
						+ e.getLocalizedMessage() + e.getMessage());
			}
		} else {
			activityResult(requestCode, resultCode, data);
			LogUtil.logDebug(TAG, "activityResult()");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return initViews(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Requests are cancelled before destroy() runs, so this happens even if destroy() throws.
		if (action != null)
			action.cancelAll();
		if (isTryCatch) {
			try {
				destroy();
				LogUtil.logDebug(TAG, "destroy()");
			} catch (Exception e) {
				LogUtil.logDebug(TAG,
						"onDestroy: " + e.getLocalizedMessage() + e.getMessage());
			}
		} else {
			destroy();
			LogUtil.logDebug(TAG, "destroy()");
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// onHiddenChanged fires for show/hide fragment transactions, not for ordinary pause and
		// resume.
		if (hidden) {
			fragmentHide();
		} else {
			fragmentShow();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (isTryCatch) {
			try {
				pause();
				LogUtil.logDebug(TAG, "pause()");
			} catch (Exception e) {
				LogUtil.logDebug(TAG,
						"onPause: " + e.getLocalizedMessage() + e.getMessage());
			}
		} else {
			pause();
			LogUtil.logDebug(TAG, "pause()");
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		if (isTryCatch) {
			try {
				resume();
				LogUtil.logDebug(TAG, "resume()");
			} catch (Exception e) {
				// Unlike the other wrappers, a failure in resume() also prints its stack trace.
				e.printStackTrace();
				LogUtil.logDebug(TAG,
						"onResume: " + e.getLocalizedMessage() + e.getMessage());
			}
		} else {
			resume();
			LogUtil.logDebug(TAG, "resume()");
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		if (isTryCatch) {
			try {
				stop();
				LogUtil.logDebug(TAG, "stop()");
			} catch (Exception e) {
				LogUtil.logDebug(TAG,
						"onStop: " + e.getLocalizedMessage() + e.getMessage());
			}
		} else {
			stop();
			LogUtil.logDebug(TAG, "stop()");
		}
	}

	protected abstract View initViews(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	protected void activityResult(int requestCode, int resultCode, Intent data) {
	};

	protected abstract void resume();

	protected void destroy() {
	};

	protected void pause() {
	};

	protected abstract void stop();

	protected abstract void initData();

	protected void jumpToPage(Class<?> selected) {
		// Shorthand with no extras, no result, request code 0 and the host activity left open.
		jumpToPage(selected, null, false, 0, false);
	}

	public void jumpToPage(Class<?> selected, Bundle bundle, boolean isFinish) {
		jumpToPage(selected, bundle, false, 0, isFinish);
	}

	public void jumpToPage(Class<?> selected, Bundle bundle,
			boolean needResult, int requestCode, boolean isFinish) {
		if (selected != null) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), selected);
			// With FLAG_ACTIVITY_CLEAR_TOP, if the target is already in the task, the activities
			// above it are closed rather than stacking a new copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (bundle != null)
				intent.putExtras(bundle);
			if (needResult) {
				// The result returns through onActivityResult above and from there to
				// activityResult.
				startActivityForResult(intent, requestCode);
			} else {
				startActivity(intent);
			}
			// The host activity is finished only after the new one has been started, and only
			// while the fragment is still attached.
			if (isFinish && getActivity() != null)
				getActivity().finish();
		}
	}

	/**
	 * This overload ignores needResult and source and always calls startActivity, so no result
	 * comes back.
	 */
	protected void jumpToPage(Class<?> selected, Bundle bundle,
			boolean needResult, Class<?> source, boolean isFinish) {
		if (selected != null) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), selected);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (bundle != null)
				intent.putExtras(bundle);
			startActivity(intent);
			if (isFinish && getActivity() != null)
				getActivity().finish();
		}
	}

	/**
	 * A Handler built with no arguments binds to the looper of the thread that creates the
	 * fragment, so the callbacks below run on that thread.
	 */
	protected Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// -100: error, 8000: no more data, -200: cancelled
			switch (msg.what) {
			case -100:
				responseErrorMsg(msg);
				break;
			case 8000:
				responseNoMoreData(msg);
				break;
			case -200:
				responseCancleMsg(msg);
				break;
			default:
				// Any other what value goes to responseJSONTaskMsg when obj is a Response; for
				// example what 0 with a Response reaches it, while what 0 with a null obj reaches
				// responseOtherMsg.
				if (null != msg.obj && msg.obj instanceof Response) {
					responseJSONTaskMsg(msg);
				} else {
					responseOtherMsg(msg);
				}
				break;
			}
		};
	};

	/***
	 * 非JSONTask联网时的回调
	 */
	protected void responseOtherMsg(Message msg) {
	};

	/***
	 * 请求失败时提示错误信息
	 */
	protected void responseErrorMsg(Message msg) {
		// msg.obj must be null or a Response; the fixed network-error text is used when obj is
		// null or the Response has no message.
		String message = null;
		if (msg.obj != null) {
			Response response = (Response) msg.obj;
			LogUtil.logDebug(">>responseErrorMsg>>", response.code + "");
			if (response.message != null) {
				message = response.message;
			} else {
				message = "网络异常，请求重新尝试!";
			}
		} else
			message = "网络异常，请求重新尝试!";
		// getActivity() must be non-null here, so an error message has to arrive while the
		// fragment is attached.
		AppUtils.showShortToast(getActivity().getApplicationContext(), message);
	}

	/***
	 * 没有更多数据时的回调
	 */
	protected void responseNoMoreData(Message msg) {

	}

	/***
	 * 请求取消时的回调
	 */
	protected void responseCancleMsg(Message msg) {

	}

	/***
	 * JSONTask请求联网获取数据时候的回调
	 */
	protected void responseJSONTaskMsg(Message msg) {

	}

	protected boolean keyBack() {
		return false;
	};

	public void showProgressDialog(String message, boolean cancleAble,
			Handler handler) {
		// cancleAble and handler are passed straight to LoadingDialog; hideProgressDialog
		// dismisses without any dialog reference, so the two are paired only by call order.
		com.widget.dialog.LoadingDialog.show(getActivity(), message,
				0, cancleAble, handler);
	}

	public void hideProgressDialog() {
		com.widget.dialog.LoadingDialog.dismiss();
	}
}
