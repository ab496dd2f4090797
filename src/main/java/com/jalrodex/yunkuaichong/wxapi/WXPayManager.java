/*
 * Stand-in for the WeChat SDK's pay and share (IWXAPI with PayReq and SendMessageToWX), which
 * can't be had here. Pay hands the order to the WeChat app, so it is never paid here: the order
 * stays unpaid. Share hands the link to the WeChat app. Without the WeChat app the user is told so.
 */
package com.jalrodex.yunkuaichong.wxapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.jalrodex.yunkuaichong.util.AppUtils;

public class WXPayManager {
	private static final String WECHAT_PACKAGE = "com.tencent.mm";
	private static WXPayManager instance;

	private Context context;
	private String orderId;
	private int count;
	private String shareUrl;

	public static synchronized WXPayManager getInstance() {
		if (instance == null) {
			instance = new WXPayManager();
		}
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public boolean isWeChatAvailable() {
		if (context == null) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			AppUtils.showShortToast(context, "您还没有安装微信");
			return false;
		}
	}

	public void setOrder(String orderId, int count) {
		this.orderId = orderId;
		this.count = count;
	}

	/**
	 * Hands the order over to WeChat, where the user pays it.
	 */
	public void requestPrepay() {
		if (orderId == null || !isWeChatAvailable()) {
			return;
		}
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
		if (intent != null) {
			intent.putExtra("orderId", orderId);
			intent.putExtra("count", count);
			context.startActivity(intent);
		}
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	/**
	 * Shares the link to a friend (type 0) or to the moments (type 1).
	 */
	public void shareToWeChat(Activity activity, int type) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage(WECHAT_PACKAGE);
		intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
		intent.putExtra("type", type);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			AppUtils.showShortToast(activity, "您还没有安装微信");
		}
	}
}
