/*
 * Shows the details of one finished charging order and lets the user share a coupon link through
 * QQ or WeChat. create builds the QQ SDK handle and runs init, which reads the trade_seq extra,
 * binds the views and, if a sequence is present, asks RequestManager for the record; replies come
 * back through messageHandler into responseJSONTaskMsg. A 20006 reply stores the record, fills the
 * views and calls confirmPayment, while a 30001 reply supplies the share URL. The top bar's action
 * icon opens a bottom popup whose entries call shareToQQ or shareToWeChat with that URL.
 */
package com.jalrodex.yunkuaichong.ui.charging;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.melvetix.utils.Util;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.models.bean.ChargeRecordDetailsBean;
import com.jalrodex.yunkuaichong.models.entry.Response;
import com.jalrodex.yunkuaichong.new_view.activities.MainActivity;
import com.jalrodex.yunkuaichong.service.heartbeat.RequestManager;
import com.jalrodex.yunkuaichong.ui.BaseActivity;
import com.jalrodex.yunkuaichong.ui.pubView.TopBarView;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.wxapi.WXPayManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class UIChargeRecordDetails extends BaseActivity implements
		OnClickListener {
	/**
	 * 充电金额
	 */
	private TextView chargingMoney;
	/**
	 * 实际支付：
	 */
	private TextView realPay;
	/**
	 * 优惠券
	 */
	private TextView preferentialView;
	/**
	 * 会员折扣
	 */
	private TextView cardPayView;
	/**
	 * 充电量
	 */
	private TextView voltageView = null;
	/**
	 * 充电时长
	 */
	private TextView chargingTimeView = null;
	/**
	 * 订单总额
	 */
	private TextView chargeCost;
	/**
	 * 充电桩编号
	 */
	private TextView pileNumber;
	/**
	 * 充电站
	 */
	private TextView stationName;
	/**
	 * 开始时间
	 */
	private TextView startTime;
	/**
	 * 结束时间
	 */
	private TextView endTime;
	/**
	 * Holds no data; it serves as the anchor view passed to showAtLocation when the share popup
	 * opens.
	 */
	private TextView shareView;
	/**
	 * 订单号
	 */
	private TextView orderNo;
	/**
	 * 获取历史详情时的流水号
	 */
	private String tradeSeq;
	/**
	 * 恢复页面时是否跳转到首页
	 */
	private static boolean jumpToMainOnResume = false;
	/**
	 * 充电记录详情
	 */
	private ChargeRecordDetailsBean recordDetails;
	/**
	 * 优惠券标志
	 */
	private String couponFlag;
	/**
	 * Built on the first share tap and reused afterwards, together with its listeners.
	 */
	private PopupWindow sharePopup;
	/**
	 * QQ SDK handle created in create(); shareToQQ relies on it being set before any popup entry
	 * is tapped.
	 */
	private Tencent tencent;
	/**
	 * Share link taken from the message of a 30001 reply; it stays null until that reply arrives,
	 * and both share paths send whatever it holds at tap time.
	 */
	private String shareUrl;

	/**
	 * Order matters: the trade sequence must be read before loadDetails decides whether to
	 * request, and the views must exist before a reply can be bound.
	 */
	private void init() {
		readTradeSeq();
		initViews();
		loadDetails();
	}

	/**
	 * Only a completed QQ share is reported; cancel and error are ignored. onComplete reads
	 * recordDetails, so it assumes a 20006 reply has already been stored.
	 */
	private class ShareListener implements IUiListener {
		@Override
		public void onCancel() {
		}
		@Override
		public void onError(UiError arg0) {
		}
		@Override
		public void onComplete(Object arg) {
			if (action != null) {
				action.shareCouponSuccess(AppState.user.getId(),recordDetails.getTradeNo());
			}
		}
	}
	/**
	 * type is 0 from the friend entry and 1 from the group entry. The URL handed to the manager is
	 * the shareUrl field filled by a 30001 reply, and nothing is sent when WeChat is not
	 * available.
	 */
	private void shareToWeChat(int type, String shareUrl) {
		WXPayManager wxPayManager = WXPayManager.getInstance();
		wxPayManager.setContext(UIChargeRecordDetails.this);
		if (wxPayManager != null && wxPayManager.isWeChatAvailable()) {
			wxPayManager.setShareUrl(this.shareUrl);
			wxPayManager.shareToWeChat(this, type);
		}
	}
	private void shareToQQ() {
		String shareUrl = this.shareUrl;
		// The bundle carries the title, summary, target link, icon and app name for the QQ share;
		// the outcome reaches ShareListener, also through activityResult when QQ returns to this
		// page.
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", "速能通充电币分享");
		params.putString("summary", "大量速能通充电币已经来袭，赶紧领取");
		params.putString("targetUrl", shareUrl);
		params.putString("imageUrl",
				"http://pp.myapp.com/ma_icon/0/icon_12211474_1461908813/96");
		params.putString("appName", "速能通");

		tencent.shareToQQ(UIChargeRecordDetails.this, params, new ShareListener());
	}
	/**
	 * The popup and its three entry listeners are built only on the first call. Each showing dims
	 * the window to alpha 0.4 and the dismiss listener sets it back to 1, so the two must stay
	 * paired or the page remains dimmed.
	 */
	private void showSharePopup(View v) {
		if (sharePopup == null) {
			LinearLayout popupContainer = (LinearLayout) LayoutInflater.from(
					this).inflate(R.layout.layout_pop_share, null);
			sharePopup = new PopupWindow(popupContainer,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

			TextView tv_share_qq = (TextView) popupContainer
					.findViewById(R.id.tv_share_qq);
			TextView tv_share_wx_friend = (TextView) popupContainer
					.findViewById(R.id.tv_share_wx_friend);
			TextView tv_share_wx_group = (TextView) popupContainer
					.findViewById(R.id.tv_share_wx_group);
			tv_share_qq.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					shareToQQ();
				}
			});
			tv_share_wx_friend.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					shareToWeChat(0, recordDetails.getTradeNo());
				}
			});
			tv_share_wx_group.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					shareToWeChat(1, recordDetails.getTradeNo());
				}
			});

			sharePopup.setAnimationStyle(R.style.PopupWindow_Animation_Bottom);
			sharePopup.setTouchable(true);
			sharePopup.setFocusable(true);
			// A background drawable is set so that the outside-touch dismissal configured next can
			// take effect.
			sharePopup.setBackgroundDrawable(new BitmapDrawable());
			// 设置点击窗口外边窗口消失
			sharePopup.setOutsideTouchable(true);

			sharePopup.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					// 恢复窗口透明度
					WindowManager.LayoutParams lp = getWindow()
							.getAttributes();
					lp.alpha = 1f;
					getWindow().setAttributes(lp);
					sharePopup.dismiss();
				}
			});
		}

		// 设置popupWindow显示的时候外部的阴影
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		// Shown at the bottom centre of shareView's window, at full width because of the
		// MATCH_PARENT size given above.
		sharePopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		sharePopup.update();
	}

	/**
	 * 请求充电详情
	 * 
	 * @param showProgress
	 */
	private void requestRecord(boolean showProgress) {
		// 防止出现NullPointException
		if (action == null) {
			// Creates the manager on demand, so this still works if it is called before
			// loadDetails.
			action = new RequestManager(messageHandler);
		}
		// 显示进度对话框
		if (showProgress) {
			showProgressDialog("", true, messageHandler);
		}
		// The detail reply is handled in the 20006 branch of responseJSONTaskMsg.
		action.getRecordDetail(tradeSeq);
	}

	/**
	 * 读取流水号
	 */
	private void readTradeSeq() {
		// Without the extra, tradeSeq stays null and loadDetails sends no request.
		if (getIntent().hasExtra("trade_seq")) {
			tradeSeq = getIntent().getStringExtra("trade_seq");
		}
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		/*获取顶部控制栏，并设置*/
		topBarView = new TopBarView(this, findViewById(R.id.top_bar),getResources().getString(R.string.title_charge_record_details), true,
				false);
		topBarView.setActionIcon(R.drawable.icon_share);
		// 充电消费
		chargingMoney = (TextView) findViewById(R.id.tv_charging_money);
		chargeCost = (TextView) findViewById(R.id.tv_charge_cost);
		// 电量
		voltageView = (TextView) findViewById(R.id.tv_charging_volt);
		// 时长
		chargingTimeView = (TextView) findViewById(R.id.tv_charging_time);
		// 序列号
		pileNumber = (TextView) findViewById(R.id.tv_charging_pile_number);
		// 充电开始，结束时间
		startTime = (TextView) findViewById(R.id.tv_start_charge);
		endTime = (TextView) findViewById(R.id.tv_end_time);
		// 订单号
		orderNo = (TextView) findViewById(R.id.tv_oder_no);

		// 优惠券和 会员折扣
		preferentialView = (TextView) findViewById(R.id.tv_charge_discount);
		realPay = (TextView) findViewById(R.id.tv_charge_real_pay);
		cardPayView = (TextView) findViewById(R.id.tv_charge_card_pay);
		// 充电站、
		stationName = (TextView) findViewById(R.id.tv_station_name);
		shareView = (TextView) findViewById(R.id.tv_share);
	}

	/**
	 * 获取充电详情
	 */
	private void loadDetails() {
		// Always replaces any existing manager; when tradeSeq is null or empty, no request is made
		// and the views keep their layout defaults.
		action = new RequestManager(messageHandler);
		if (!AppUtils.isNullOrEmpty(tradeSeq)) {
			requestRecord(true);
		}
	}

	/**
	 * 显示充电记录详情
	 */
	private void bindDetails() {
		// The title switches from the static page title to the pile number.
		topBarView.setTitle(recordDetails.getPileNumber());
		// 订单号
		orderNo.setText(recordDetails.getTradeNo());
		// 充电电量
		voltageView.setText("电量 : " + recordDetails.getChargedPower() + "kwh");
		// 充电时长
		chargingTimeView.setText("时长 : " + recordDetails.getFmtChargedTime());
		// 支付信息
		chargingMoney.setText("¥" + recordDetails.getConsume());

		// 电站名称
		stationName.setText(recordDetails.getStationName());

		pileNumber.setText(recordDetails.getPileNumber());

		// 充电时间
		startTime.setText(recordDetails.getStartTime());
		endTime.setText(recordDetails.getEndTime());

		// 停车费
		StringBuffer parkCost = new StringBuffer();
		// A missing parked fee counts as 0, and the hourly rate is appended only when it is
		// non-empty and not "0"; for example, parkedPrice null and parkingPrice "5" give
		// "0元(5/h)", while parkingPrice "0" gives "0元".
		String parkedPrice = recordDetails.getParkedPrice();
		String parkingPrice = recordDetails.getParkingPrice();
		if (AppUtils.isNullOrEmpty(parkedPrice)) {
			parkedPrice = "0";
		}
		/*
		 * 是否计费 parking_price 是否有停车费
		 */
		if (!AppUtils.isNullOrEmpty(parkedPrice)) {
			parkCost.append(parkedPrice);
			parkCost.append("元");
		}
		if (!AppUtils.isNullOrEmpty(parkingPrice) && !"0".equals(parkingPrice)) {
			parkCost.append("(").append(parkingPrice).append("/h)");
		}

		// 充电费用
		if (Util.isStringEmpty(recordDetails.getChargedPrice())) {
		}

		// 优惠券
		preferentialView.setText(recordDetails.getPreferentialAmount() + "元");
		// 实际支付 = 支付金额
		realPay.setText(recordDetails.getConsume() + "元");
		// 优惠金额
		cardPayView.setText(recordDetails.getDiscount() + "元");
		// 订单总额
		chargeCost.setText(recordDetails.getOrderTotalAmount() + "元");
	}

	/**
	 * 请求确认支付
	 * 
	 */
	private void confirmPayment() {
		// 显示进度对话框
		showProgressDialog("", true, messageHandler);

		// Runs right after the details are bound, under the progress dialog shown above; it reads
		// AppState.user and recordDetails, so both must be set.
		if (action != null) {
			action.shareCouponSuccess(AppState.user.getId(),recordDetails.getTradeNo());
		}
	}

	@Override
	protected void activityResult(int rstCode, int operation, Intent dataIntent) {
		// Hands the result of the QQ activity to the SDK, so that ShareListener is called when the
		// user returns from QQ.
		Tencent.onActivityResultData(rstCode, operation, dataIntent, new ShareListener());
	}

	@Override
	protected void create() {
		setContentView(R.layout.ui_charge_record_details);
		// 创建腾讯QQ SDK的实例
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		getParent();
		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.top_back:
			finish();
			break;
		case R.id.top_action:
			// The popup is anchored on shareView, not on the tapped icon.
			showSharePopup(shareView);
			break;
		}
	}

	@Override
	protected void responseErrorMsg(Message msg) {
		// The base class handles the error first, and the dialog is hidden afterwards in either
		// case.
		super.responseErrorMsg(msg);
		// 还是隐藏掉
		hideProgressDialog();
	}

	@Override
	protected void responseJSONTaskMsg(Message msg) {
		super.responseJSONTaskMsg(msg);
		// 隐藏进度对话框
		hideProgressDialog();
		/* 获取msg */
		if (msg.what == 100) {
			Response responseData = (Response) msg.obj;
			if (msg.arg1 == 20006) {// 获取充电详情
				
				recordDetails = responseData.beanChargeDetails;
				couponFlag = responseData.couponFlag;
				bindDetails();
				// Bind first, then report, so confirmPayment can read the trade number from the
				// record just stored.
				confirmPayment();
				
			} else if (msg.arg1 == 30001) {
				// For this request the message field carries the share URL rather than display
				// text.
				shareUrl = responseData.message;
			}
		} else {
			// Any other what is treated as an error and passed to the base error handling.
			hideProgressDialog();
			super.responseErrorMsg(msg);
		}
	}

	@Override
	protected void responseOtherMsg(Message msg) {
		super.responseOtherMsg(msg);
		int what = msg.what;
	}

	@Override
	protected void resume() {
		// The flag is static and so shared by every instance of this page; it is cleared before
		// the jump so the redirect happens only once.
		if (jumpToMainOnResume) {
			jumpToMainOnResume = false;
			jumpToPage(MainActivity.class, null, true);
		}
	}

	@Override
	protected void stop() {
	}
}
