/*
 * Runs one charging session at a pile, from authorising and starting through live progress to
 * settlement. On create it asks for an ad, reads the pile number, pile bean and trade status from
 * the intent, and binds the views. It then either fetches the pile or goes straight to status
 * handling. Every RequestManager reply comes back through messageHandler into responseJSONTaskMsg,
 * which stores chargeStatus or pileBean and calls handleChargeStatus. That method rebuilds the
 * screen for the trade status and usually schedules a delayed status query, forming a polling
 * loop. Button taps set tradeAction for sendChargeAction, and destroy cancels any pending query.
 */
package com.jalrodex.yunkuaichong.ui.charging;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.cache.AppCache;
import com.jalrodex.yunkuaichong.config.FeatureSwitch;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.new_view.listeners.ErrorMessageView;
import com.jalrodex.yunkuaichong.presenter.GetAdPresenter;
import com.jalrodex.yunkuaichong.service.heartbeat.RequestManager;
import com.jalrodex.yunkuaichong.ui.LocateActivity;
import com.jalrodex.yunkuaichong.ui.dialog.DialogButtonListener;
import com.jalrodex.yunkuaichong.ui.pubView.TopBarView;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.util.DataUtil;
import com.jalrodex.yunkuaichong.util.DateUtil;
import com.jalrodex.yunkuaichong.util.DialogUtil;
import com.jalrodex.yunkuaichong.models.bean.PileBean;
import com.jalrodex.yunkuaichong.models.entry.Response;
import com.jalrodex.yunkuaichong.new_model.beans.AdBean;
import com.jalrodex.yunkuaichong.new_model.beans.ChargeStatusBean;
import com.jalrodex.yunkuaichong.new_model.beans.GetAdBean;
import com.jalrodex.yunkuaichong.new_view.activities.MainActivity;
import com.jalrodex.yunkuaichong.ui.login.UIProcalDetail;
import com.jalrodex.yunkuaichong.ui.main.UIAction;
import com.jalrodex.yunkuaichong.ui.pay.UIPay;
import com.jalrodex.yunkuaichong.ui.personcenter.UIHelpDetail;
import com.jalrodex.yunkuaichong.ui.pubView.ChargeBatteryView;

import java.util.ArrayList;

/**
 * 充电界面
 */
public class UICharging extends LocateActivity implements OnClickListener,ErrorMessageView{

	private ImageView loadingImage = null;
	private TextView stateText = null;
	private TextView socPercentText = null;
	private TextView chargedLabelText = null;
	private Button startButton = null;
	private Button endButton = null;
	private ImageView bigCircleImage = null;
	private TextView chargedText = null;
	private TextView voltText = null;
	private LinearLayout startLayout = null;//动画区域
	private LinearLayout serviceLayout;
	private RelativeLayout socLayout;
	private TextView timeText = null;
	private TextView moneyText = null;
	private TextView leftMoneyText = null;
	private TextView pileNumberText = null;
	private TextView pileLocationText = null;
	private TextView pileVaText;
	private TextView serviceText;
	private TextView parkNoText;
	private TextView pileNoText;
	private TextView chargedHourText;
	private TextView chargedMinText;
	private CheckBox protocolCheckBox;//协议
	private TextView protocolText;//协议

	private ChargeBatteryView chargeBatteryView;//充电状态
	private RelativeLayout topChargeLayout;//上半部头部充电信息
	/**
	 * Created once and reused, so removeCallbacks in scheduleStatusPoll and destroy can cancel the
	 * same pending query.
	 */
	private Runnable statusPollTask;
	/**
	 * 记录页面状态，鉴权：auth，连接：charge，断开：stop
	 */
	private String tradeAction = "auth";
	private Handler statusPollHandler;
	/**
	 * Set by statuses 5, 7 and 8, so later 9 or 10 replies can tell a session watched on this
	 * screen from a page opened on an idle pile.
	 */
	private boolean wasCharging = false;
	/**
	 * Set by refreshChargeInfo once SOC or remaining time is above zero; it switches the 5/7 poll
	 * delay from 5000 ms to AppCache.pollInterval.
	 */
	private boolean hasChargeProgress = false;//是否有充电进度
	/**
	 * Once true, every later idle-status reply skips the reset to the start screen, so the final
	 * charge figures stay shown.
	 */
	private boolean chargeCompleted = false;//充电是否已完成
	private Button repayButton;//充值按钮
	//请求参数
	private PileBean pileBean;
	private String pileNumber;
	private ChargeStatusBean chargeStatus;
	private RelativeLayout chargingStateLayout;//充电面板
	private ScrollView prepareScrollView;
	/**
	 * Set by showPileInfo to 0 for pile type "1" and to 1 for any other type, then passed to
	 * chargeBatteryView.start.
	 */
	private int pileMode = 0;//标识直流或交流
	private DisplayImageOptions imageOptions;//图片显示配置
	/**
	 * Guard for startLoadingAnimation, so repeated disabled states during polling do not restart
	 * the spin from the beginning.
	 */
	private boolean loadingActive = false;//是否开始加载动画
	/**
	 * Set on back or top-bar back, so a completion reply that arrives while leaving does not open
	 * the record details page.
	 */
	private boolean userExiting = false;//用户是否退出
	/**
	 * Delay for the next scheduleStatusPoll; each status branch sets it before scheduling, and
	 * responseErrorMsg reuses the last value.
	 */
	private long pollDelayMillis = 5000;

	/**
	 * Defaults to "1" unless the intent overrides it, and is forwarded unchanged with every charge
	 * command.
	 */
	private String fromQrCode = "1";

	private FrameLayout adLayout;//广告区域
	private ImageView adImage;
	private String adImageUrl;
	private String adContentUrl;
	private String adTitle;

	/**
	 * A disabled start button doubles as the busy state: it spins the big circle, and enabling it
	 * again restores the static circle.
	 */
	private void setStartButtonState(String text, boolean clickable) {
		startButton.setText(text);
		startButton.setEnabled(clickable);
		if (!clickable) {
			startLoadingAnimation();
		} else {
			stopLoadingAnimation();
		}
	}
	private void setScrollVisible(boolean visible) {
		if (visible) {
			prepareScrollView.setVisibility(View.VISIBLE);
		} else {
			prepareScrollView.setVisibility(View.GONE);
		}
	}
	/**
	 * The reply arrives as arg1 20002. Polls pass false so no progress dialog appears on every
	 * cycle, and nothing is sent without a logged-in user.
	 */
	private void queryChargeStatus(boolean loading) {
		if (loading) {
			showProgressDialog("", false, this.messageHandler);
		}
		if (AppState.user != null) {
			action.getChargeRecord(AppState.user.getId(), pileNumber, null);
		}
	}
	/**
	 * initService runs last because it writes pile data into the views and needs the pile number
	 * and bean read from the intent.
	 */
	private void initData() {
		initPresenter();
		readIntentExtras();
		initViews();
		initService();
	}

	private void initPresenter() {
		new GetAdPresenter(this, this).getAd();
	}
	/**
	 * When visible, the recharge button shows only if feature switch "12" or "21" is enabled.
	 */
	private void setButtonsVisible(boolean visible) {
		if (!visible) {
			endButton.setVisibility(View.GONE);
			repayButton.setVisibility(View.GONE);
		} else {
			endButton.setVisibility(View.VISIBLE);
			if(FeatureSwitch.isEnabled("12") || FeatureSwitch.isEnabled("21")){
				repayButton.setVisibility(View.VISIBLE);
			}else{
				repayButton.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * Sizes scale with the screen. For example, width 1080 px gives 432 px, used as the circle's
	 * width and height, and the start button gets 432 minus 18 dp. Height 1920 px minus a 48 dp
	 * title bar (144 px at density 3) gives 1776, so the top panel gets 1332 px.
	 */
	private void adjustLayoutSizes() {
		int screenHeight = AppUtils.getScreenHeight(this);
		int screenWidth = AppUtils.getScreenWidth(this);
		int radius = (int) ((double) screenWidth * 0.4);
		//调整上部充电信息布局的高度
		ViewGroup.LayoutParams param = topChargeLayout.getLayoutParams();
		int h = screenHeight - AppUtils.dpToPx(this, 48);//去除标题栏后的高度
		param.height = (int) (((double) h) * 0.75);
		topChargeLayout.setLayoutParams(param);
		//调整充电中的圆圈大小
		param = bigCircleImage.getLayoutParams();
		param.width = radius;
		param.height = radius;
		bigCircleImage.setLayoutParams(param);
		//调整充电中按钮的大小
		param = startButton.getLayoutParams();
		param.width = radius - AppUtils.dpToPx(this, 18);
		param.height = param.width;
		startButton.setLayoutParams(param);
	}
	/**
	 * When "pile_number" is absent, the pile number comes from the "record_status" extra, so that
	 * extra is expected in that case.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent.hasExtra("record_status")) {
			chargeStatus = (ChargeStatusBean) intent.getSerializableExtra("record_status");
			String status = chargeStatus.getTradeStatus();
			// These branches change nothing; the status is acted on later by handleChargeStatus
			// through refreshStatusOrPile.
			if ("1".equals(status)) {

			} else if ("2".equals(status)) {

			} else if ("4".equals(status)) {

			} else if ("5".equals(status)) {

			} else if ("6".equals(status)) {

			} else if ("8".equals(status)) {

			}
		}
		if (intent.hasExtra("pile_number")) {
			pileNumber = intent.getStringExtra("pile_number");
		} else {
			if(!AppUtils.isNullOrEmpty(chargeStatus.getPileNumber())){
				pileNumber = chargeStatus.getPileNumber();
			}
		}
		if (intent.hasExtra("pile_bean")) {
			pileBean = (PileBean) intent.getSerializableExtra("pile_bean");
		}
		if (intent.hasExtra("from_qrcode")) {
			fromQrCode = intent.getStringExtra("from_qrcode");
		}
	}
	/**
	 * repayButton must be bound before setButtonsVisible(true), and the circle, start button and
	 * top layout before adjustLayoutSizes.
	 */
	private void initViews() {
		topBarView = new TopBarView(this, findViewById(R.id.top_bar), getResources().getString(R.string.title_charging), false);
		topBarView.setActionText("充电说明");
		prepareScrollView = (ScrollView) findViewById(R.id.sw_prepare);
		chargingStateLayout = (RelativeLayout) findViewById(R.id.rl_charging_state);
		loadingImage = (ImageView) findViewById(R.id.iv_charging_loading);
		stateText = (TextView) findViewById(R.id.tv_charging_state);
		topChargeLayout = (RelativeLayout) findViewById(R.id.ry_top_charge);
		startButton = (Button) findViewById(R.id.btn_start_charge);
		startButton.setOnClickListener(this);
		pileNoText = (TextView) findViewById(R.id.tv_pile_no);
		bigCircleImage = (ImageView) findViewById(R.id.iv_yuan_big);
		endButton = (Button) findViewById(R.id.btn_charging_end);
		endButton.setOnClickListener(this);
		chargedText = (TextView) findViewById(R.id.tv_charging_has_charged);//已充时间
		socPercentText = (TextView) findViewById(R.id.tv_charging_has_charged_precent);
		pileVaText = (TextView) findViewById(R.id.tv_charging_pile_VA);
		chargedLabelText = (TextView) findViewById(R.id.tv_lable_charging_has_charged);
		voltText = (TextView) findViewById(R.id.tv_charging_volt);
		timeText = (TextView) findViewById(R.id.tv_charging_time);
		moneyText = (TextView) findViewById(R.id.tv_charging_money);
		leftMoneyText = (TextView) findViewById(R.id.tv_charging_money_left);
		pileNumberText = (TextView) findViewById(R.id.tv_charging_pile_number);
		pileLocationText = (TextView) findViewById(R.id.tv_charging_pile_park_number);
		parkNoText = (TextView) findViewById(R.id.tv_charging_park_no);
		serviceText = (TextView) findViewById(R.id.tv_charging_service);
		serviceLayout = (LinearLayout) findViewById(R.id.ly_zhiliue);
		socLayout = (RelativeLayout) findViewById(R.id.rl_charging_has_charged_precent);
		chargedHourText = (TextView) findViewById(R.id.tv_charged_hour);
		chargedMinText = (TextView) findViewById(R.id.tv_charged_min);
		startLayout = (LinearLayout) findViewById(R.id.ly_charging_start);
		protocolCheckBox = (CheckBox) findViewById(R.id.chk_charge_protol);
		protocolText = (TextView) findViewById(R.id.login_procol);
		initChargeView();
		repayButton = (Button) findViewById(R.id.btn_repay);
		repayButton.setOnClickListener(this);
		setButtonsVisible(true);
		adjustLayoutSizes();
		protocolText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpToPage(UIProcalDetail.class, null, true, 1, false);
			}
		});
		adLayout = (FrameLayout) findViewById(R.id.fy_charge_ad);
		adImage = (ImageView) findViewById(R.id.iv_charge_ad);
		adImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap does nothing unless loadCurrentUser stored a non-empty content URL.
				if (!AppUtils.isNullOrEmpty(adContentUrl)) {
					Bundle bundle = new Bundle();
					bundle.putString("contentUrl", adContentUrl);
					bundle.putString("title", adTitle);
					jumpToPage(UIAction.class, bundle, false);
				}
			}
		});
		ImageView adcloseImage = (ImageView) findViewById(R.id.iv_ad_del);
		adcloseImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// INVISIBLE rather than GONE keeps the ad's space in the layout.
				adLayout.setVisibility(View.INVISIBLE);
			}
		});
	}
	private void startLoadingAnimation() {
		if (!loadingActive) {
			bigCircleImage.setImageResource(R.drawable.ic_big_loading);
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.animation_loading);
			bigCircleImage.startAnimation(animation);
			loadingActive = true;
		}
	}
	private void stopLoadingAnimation() {
		bigCircleImage.clearAnimation();
		bigCircleImage.setImageResource(R.drawable.shape_yuan_big);
		loadingActive = false;
	}
	/*
	 * 1.根据桩号等参数查询当前桩信息
	 * 2.根据授权或交易状态查询相应信息
	 */
	private void initService() {
		// The manager posts every reply to messageHandler, which routes it to responseJSONTaskMsg
		// or responseErrorMsg.
		action = new RequestManager(messageHandler);
		// Without a pile bean the pile is fetched first; its reply (arg1 20005) then shows the
		// pile and continues exactly like the else branch.
		if (pileBean == null) {
			queryPileInfo();
		} else {
			showPileInfo();
			refreshStatusOrPile(); //not need query pile
		}
	}
	/**
	 * Creates the manager if initService has not run yet, then shows a dialog that is hidden when
	 * the reply arrives.
	 */
	private void queryPileInfo() {
		if (action == null) {
			action = new RequestManager(messageHandler);
		}
		showProgressDialog("", false, this.messageHandler);
		action.getPile(pileNumber);
	}
	/**
	 * After a status "6" failure the next tap sends "charge" directly; any other status starts
	 * over with "auth". chargeStatus must be set by then.
	 */
	private void onStartChargeClick() {
		if (!protocolCheckBox.isChecked()) {
			AppUtils.showLongToast(this, "需同意蓝桥充电协议");
		} else {
			if ("6".equals(chargeStatus.getTradeStatus())) {
				tradeAction = "charge";
			} else {
				tradeAction = "auth";
			}
			sendChargeAction();
		}
	}
	/**
	 * Confirming sets "stop", sends it and stops the battery animation; the command reply then
	 * triggers a status query.
	 */
	private void showStopDialog() {
		DialogUtil.showOptionDialog(this, "提示", "确认要结束充电吗?", new DialogButtonListener() {
			@Override
			public void onDialogBtnClick(View view, AlertDialog dialog) {
				tradeAction = "stop";
				sendChargeAction();//发送充电数据
				chargeBatteryView.stop();
				dialog.dismiss();
			}
		}, true);
	}

	/*
	 * 根据不同的状态比如鉴权中，充电中等调整页面内容及调用状态查询服务
	 */
	private void handleChargeStatus() {
		// tradeAction is cleared first, so only status "2" leaves an action set. Any exception is
		// printed and the screen stays as it was.
		if (chargeStatus != null) {
			try {
				String status = "";
				tradeAction = "";
				status = chargeStatus.getTradeStatus();
				// These idle statuses schedule no poll, so the polling loop ends here.
				if ("0".equals(status) || "3".equals(status) || "10".equals(status)) {
					//显示可开始充电的界面
					if(!chargeCompleted){//充电已完成则不再显示
						hasChargeProgress = false;
						setScrollVisible(true);
						setStartButtonState(getResources().getString(R.string.msg_charing_start), true);
						setButtonsVisible(false);
						String usefull = chargeStatus.getUsefull();
						if(!AppUtils.isNullOrEmpty(usefull)){
							leftMoneyText.setText("当前余额:"+usefull+"元");
						}else{
							leftMoneyText.setText("");
						}
						// Completion needs wasCharging, so a status 10 seen on a freshly opened
						// page only shows the start screen. Setting chargeCompleted makes any
						// later idle reply skip this whole branch.
						if(wasCharging && "10".equals(status)){//充电完成状态则显示之后要显示充电完成电量
							AppState.needRefresh = true;
							chargeCompleted = true;
							wasCharging = false;
							hideLoadingAnimation();
							setButtonsVisible(false);
							chargeBatteryView.stop();
							refreshChargeInfo();//充电完成信息。
							Bundle bundle = new Bundle();
							bundle.putSerializable("trade_seq", chargeStatus.getTradeSeq());
							if(!userExiting){
								jumpToPage(UIChargeRecordDetails.class, bundle, false);
							}
						}
					}
				} else if ("1".equals(status)) {
					//鉴权成功，启动计时器每5s调用访问获取最新状态。
					setStartButtonState(getResources().getString(R.string.verify_ing), false);
					// Still authorising: keep polling every 5 s with the start button disabled.
					pollDelayMillis = 5000;
					scheduleStatusPoll();
				} else if ("2".equals(status)) {
					//鉴权成功后解绑，调用充电接口，启动计时器每5s调用访问获取最新状态。
					setStartButtonState(getResources().getString(R.string.verify_ing), false);
					// Sends the charge command at once; its reply triggers an immediate query,
					// while this call also keeps a 5 s poll queued.
					tradeAction = "charge";
					sendChargeAction();
					pollDelayMillis = 5000;
					scheduleStatusPoll();
				} else if ("4".equals(status)) {
					//鉴权并充电错误，启动计时器每5s调用访问获取最新状态。
					setStartButtonState(getResources().getString(R.string.verify_ing), false);
					pollDelayMillis = 5000;
					scheduleStatusPoll();
				} else if ("6".equals(status)) {
					//充电失败
					//显示提示框
					if("0006".equals(chargeStatus.getFailReason())){
						setStartButtonState("请插好充电枪", false);
						pollDelayMillis = 5000;
						scheduleStatusPoll();
					}else{
						setStartButtonState(getResources().getString(R.string.msg_charing_start), true);
						DialogUtil.showTipDialog((Activity) this, null, null, "充电失败,请联系客服", null);
					}

				} else if ("8".equals(status)) {
					//充电中，发起结算
					AppState.needRefresh = true;
					// Settling: the start button is greyed and disabled, and polling continues
					// until settlement finishes.
					wasCharging = true;
					showSettlingAnimation();

					stateText.setText("结算中...");
					startButton.setEnabled(false);
					startButton.setTextColor(Color.GRAY);
					pollDelayMillis = 5000;

					scheduleStatusPoll();
				} else if ("9".equals(status)) {
					//充电完成
					if (!wasCharging) {
						hasChargeProgress = false;
						setButtonsVisible(false);
						setScrollVisible(true);
						setStartButtonState(getResources().getString(R.string.msg_charing_start), true);
					}else{

							// Reset before the dialog so the notice is tied to this one finished
							// session.
							wasCharging = false;
							DialogUtil.showOptionDialog(this, "提示", "该账单将延迟结算", new DialogButtonListener() {
								@Override
								public void onDialogBtnClick(View view, AlertDialog dialog) {
									super.onDialogBtnClick(view, dialog);
									dialog.dismiss();
									finish();
								}
							}, false);
					}
				} else if ("5".equals(status) || "7".equals(status)) {
					//充电中页面
					//轮询后续状态
					wasCharging = true;
					AppState.needRefresh = true;
					setScrollVisible(false);
					setButtonsVisible(true);
					// Status 5 keeps the end button disabled; status 7 enables it.
					if ("5".equals(status)) {
						endButton.setEnabled(false);
					} else {
						endButton.setEnabled(true);
					}
					// The interval is chosen before refreshChargeInfo runs, so the first reply
					// that shows progress still schedules 5 s, and only the next 5/7 reply uses
					// AppCache.pollInterval.
					if(!hasChargeProgress){
						pollDelayMillis = 5000;//刚开始充电没有充电进度
					}else{
						pollDelayMillis = AppCache.pollInterval;
					}
					chargeBatteryView.start(pileMode);
					refreshChargeInfo();
					scheduleStatusPoll();
				}
			} catch (Exception e) {
				e.printStackTrace();
		}
		}
	}
	/**
	 * Shows the settlement spinner over the start area; hideLoadingAnimation undoes it.
	 */
	private void showSettlingAnimation() {
		startLayout.setVisibility(View.VISIBLE);
		loadingImage.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.animation_loading);
		loadingImage.startAnimation(animation);
	}
	private void hideLoadingAnimation() {
		loadingImage.clearAnimation();
		loadingImage.setVisibility(View.GONE);
		startLayout.setVisibility(View.GONE);
	}
	/**
	 * An empty tradeAction sends nothing, for example after handleChargeStatus cleared it. "stop"
	 * shows the settlement spinner, while "auth" and "charge" hide it and lock the start button
	 * with the linking text. The reply comes back as arg1 20004.
	 */
	private void sendChargeAction() {
		if (!AppUtils.isNullOrEmpty(tradeAction) && AppState.user !=null ) {//核心代码
			if ("stop".equals(tradeAction)) {
				showSettlingAnimation();
				stateText.setText("结算中...");
			} else {
				hideLoadingAnimation();
				setStartButtonState(getResources().getString(R.string.msg_charing_linking), false);
			}
			if (AppState.user != null) {
				action.sendChargeCommand(AppState.user.getId(), pileNumber, chargeStatus.getTradeSeq(), tradeAction, fromQrCode);
			}
		}
	}

	/**
	 * The same Handler and Runnable are reused, and each call replaces any pending status query
	 * with one delayed query, so a query sent between polls (after a charge command) starts no
	 * second chain. The Handler is created on the UI thread and runs the query there.
	 */
	private void scheduleStatusPoll() {
		if (statusPollHandler == null) {
			statusPollHandler = new Handler();
		}

		if (statusPollTask == null) {
			statusPollTask = new Runnable() {
				@Override
				public void run() {
					queryChargeStatus(false);
				}
			};
		}
		if (statusPollHandler != null && statusPollTask != null) {
			statusPollHandler.removeCallbacks(statusPollTask);
			statusPollHandler.postDelayed(statusPollTask, pollDelayMillis);
		}
	}
	/**
	 * Missing fields leave the earlier text in place, except the balance, which is cleared, and
	 * the price, which defaults to "0". Any exception skips the rest of the update.
	 */
	private void refreshChargeInfo() {
		if(chargeStatus != null){
		try{
		String volt = chargeStatus.getChargedPower();
		if(!AppUtils.isNullOrEmpty(volt)){
			voltText.setText("已充电量:"+volt+"度");
		}

		StringBuffer sbBuffer = new StringBuffer();
		// The hour part appears only when present. For example, hour "" and minute "25" give
		// "25分钟", and hour "1" with minute "5" gives "1小时5分钟".
		if(!AppUtils.isNullOrEmpty(chargeStatus.getChargedHour()))
		{
			sbBuffer.append(chargeStatus.getChargedHour());
			sbBuffer.append("小时");
		}

		String chargeTime = sbBuffer.append(chargeStatus.getChargedMinute()).append("分钟").toString();
		timeText.setText("已充时间:"+chargeTime);
		String chargedPrice = chargeStatus.getChargedPrice();
		if(AppUtils.isNullOrEmpty(chargedPrice)){
			chargedPrice = "0";
		}
		moneyText.setText("已充金额:"+chargedPrice+"元");
		String usefull = chargeStatus.getUsefull();
		if(!AppUtils.isNullOrEmpty(usefull)){
			leftMoneyText.setText("当前余额:"+usefull+"元");
		}else{
			leftMoneyText.setText("");
		}
		String serviceFee = chargeStatus.getServerPrice();
		// The fee line is updated only for a non-empty value other than "0"; otherwise the earlier
		// text stays.
		if(!AppUtils.isNullOrEmpty(serviceFee)&&!"0".equals(serviceFee)){
			serviceText.setText("服务费:" + serviceFee);
		}
		String parkingNumber = pileBean.getParkingNumber();
			parkNoText.setText("车位号:"+ parkingNumber);
		String percent = chargeStatus.getSoc();
		String leftTime = chargeStatus.getLeftTime();
		// && binds tighter than ||, so either a positive SOC or a positive remaining time counts.
		// For example, SOC "0" with leftTime "35" is true. A non-numeric value throws here and
		// skips the rest.
		if(!AppUtils.isNullOrEmpty(percent) && Double.valueOf(percent) > 0 || !AppUtils.isNullOrEmpty(leftTime) && Double.valueOf(leftTime) > 0){
			hasChargeProgress = true;
		}
		if(pileBean != null){
			// Pile type "1" shows SOC, remaining time and voltage/current/temperature; type "2"
			// shows elapsed hours and minutes instead.
			if("1".equals(pileBean.getPileType())){//直流
				socPercentText.setText(chargeStatus.getSoc());//soc
				if(!AppUtils.isNullOrEmpty(leftTime)){//剩余时间
					chargedText.setText(DateUtil.formatDuration(leftTime));
				}
				StringBuffer buffer1 = new StringBuffer();
				if(!AppUtils.isNullOrEmpty(chargeStatus.getPileV())){
					buffer1.append("电压:").append(chargeStatus.getPileV()).append("V  ");
				}
				if(!AppUtils.isNullOrEmpty(chargeStatus.getPileA())){
					buffer1.append("电流:").append(chargeStatus.getPileA()).append("A");
				}
				if(!AppUtils.isNullOrEmpty(chargeStatus.getBatteryTemperature())){
					buffer1.append("  电池温度:").append(chargeStatus.getBatteryTemperature()).append("°C");
				}
				pileVaText.setTextColor(Color.rgb(0x77, 0x77, 0x77));
				pileVaText.setText(buffer1.toString());
				String chatPercent = chargeStatus.getSoc();
				if(AppUtils.isNullOrEmpty(chatPercent)){
					chatPercent = "0";
				}
				socPercentText.setText(chatPercent);
				// Integer.valueOf needs a whole-number SOC such as "56"; a value like "56.5"
				// throws and the catch below absorbs it.
				chargeBatteryView.setCurrPrecent(Integer.valueOf(chatPercent));
			}else if("2".equals(pileBean.getPileType())){//交流
				chargedHourText.setText(chargeStatus.getChargedHour());
				chargedMinText.setText(chargeStatus.getChargedMinute());
				StringBuffer buffer2 = new StringBuffer();
				if(!AppUtils.isNullOrEmpty(chargeStatus.getPileV())){
					buffer2.append("电压:").append(chargeStatus.getPileV()).append("V  ");
				}
				if(!AppUtils.isNullOrEmpty(chargeStatus.getPileA())){
					buffer2.append("电流:").append(chargeStatus.getPileA()).append("A");
				}
				pileVaText.setTextColor(Color.rgb(0x77, 0x77, 0x77));
				pileVaText.setText(buffer2.toString());
				// Pile type "2" reports no SOC, so the battery view is held at 0.
				chargeBatteryView.setCurrPrecent(0);
			}
			// Pile status "0" replaces the voltage/current line with a red data-delay notice.
			if("0".equals(chargeStatus.getPileStatus())){
				pileVaText.setTextColor(getResources().getColor(R.color.common_text_red_color));
				pileVaText.setText("充电数据有延迟");
			}
		}

		}catch(Exception e){
			e.printStackTrace();
		}
		}
	}
	/**
	 * Besides the text, this sets which panel shows: SOC for type "1", service info otherwise. It
	 * also sets pileMode for the battery animation.
	 */
	private void showPileInfo() {
		if (pileBean != null) {
			topBarView.setTitle(pileBean.getPileName());
			pileNumberText.setText("电桩号:" + pileBean.getPileName());
			pileLocationText.setText("位置:" + pileBean.getAddress());
			parkNoText.setText("车位号:" + pileBean.getParkingNumber());
			StringBuffer buffer = new StringBuffer();
			if(!AppUtils.isNullOrEmpty(pileBean.getPileV())){
				buffer.append("电压:").append(pileBean.getPileV()).append("V  ");
			}
			if(!AppUtils.isNullOrEmpty(pileBean.getPileA())){
				buffer.append("电流:").append(pileBean.getPileA()).append("A");
			}
			if("1".equals(pileBean.getPileType())){//直流
				serviceLayout.setVisibility(View.GONE);
				 socLayout.setVisibility(View.VISIBLE);
				 pileMode = 0;
			}else{//交流
				serviceLayout.setVisibility(View.VISIBLE);
				socLayout.setVisibility(View.GONE);
				pileMode = 1;
			}
			// The pile-number label is filled only when a pile number was supplied.
			if(!AppUtils.isNullOrEmpty(pileNumber)){
				pileNoText.setText("电桩号：" + pileBean.getPileName());
			}
		}
	}

	/**
	 * Fixes the battery view at 188 x 78 dp, whatever the layout file says.
	 */
	private void initChargeView(){
		if (chargeBatteryView == null) {
			chargeBatteryView = (ChargeBatteryView) findViewById(R.id.cbv_charging_state);
		}
		ViewGroup.LayoutParams param = chargeBatteryView.getLayoutParams();
		param.width = AppUtils.dpToPx(this, 188);
		param.height = AppUtils.dpToPx(this, 78);

		chargeBatteryView.setLayoutParams(param);
	}

	/**
	 * A status passed in the intent is acted on directly; otherwise it is fetched with a progress
	 * dialog.
	 */
	private void refreshStatusOrPile() {
		if (chargeStatus == null) {
			queryChargeStatus(true);
		} else {
			handleChargeStatus();
		}
	}
	@Override
	public void showError(String errorMsg) {

	}
	/**
	 * imageOptions must exist before loadCurrentUser displays the ad. RGB_565 uses two bytes per
	 * pixel instead of four.
	 */
	@Override
	protected void create() {
		setContentView(R.layout.ui_charging);
		imageOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)//图片解码类型
				.resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisk(true).build();
		initData();
	}
	@Override
	public void loadCurrentUser() {
		GetAdBean adBean = AppCache.getAd();
		if(adBean != null){
			ArrayList<AdBean> chargeAdList = adBean.getCharge();
			if(chargeAdList != null && chargeAdList.size()>0){
				AdBean ad = chargeAdList.get(0);
				if(ad != null){
					adImageUrl = ad.getImageUrl();
					adContentUrl = ad.getUrl();
					adTitle = ad.getTitle();
					if(!AppUtils.isNullOrEmpty(adImageUrl)){
						adLayout.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(adImageUrl, adImage, imageOptions);
					}else{
						adLayout.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}
	@Override
	public void hideProgress() {

	}
	@Override
	protected boolean keyBack() {
		userExiting = true;
		finish();
		return true;
	}
	@Override
	public void noNetwork() {

	}
	@Override
	public void onClick(View v) {
		// Drops taps that follow one another too quickly, so a double tap sends no duplicate
		// command.
		if (DataUtil.isFastClick()) {
			return;
		}
		switch (v.getId()) {
			case R.id.top_back:
				userExiting = true;
				finish();
				break;
			case R.id.top_action:
				Bundle bundle = new Bundle();
				bundle.putInt("help_type", 3);
				jumpToPage(UIHelpDetail.class, bundle,false);
				break;
			case R.id.btn_charging_end:
				showStopDialog();
				break;
			case R.id.btn_start_charge:
				onStartChargeClick();
				break;
			case R.id.btn_repay:
				jumpToPage(UIPay.class, null, false);
				break;
			default:
				break;
		}
	}

	@Override
	public void onError(String errorMsg) {

	}
	@Override
	public void onLoginExpired(String msgTxt) {

	}
	@Override
	protected void pause() {
		// Location stops here and restarts in resume.
		stopLocation();
	}
	@Override
	protected void responseErrorMsg(Message msg) {
		hideProgressDialog();

		if (msg.arg1 == 20002) {
			scheduleStatusPoll();//查询出错后继续轮询充电状态
		} else {
			super.responseErrorMsg(msg);
		}
	}
	@Override
	protected void responseJSONTaskMsg(Message msg) {
		super.responseJSONTaskMsg(msg);
		hideProgressDialog();
			Response response;
			// what 100 takes the normal path: arg1 20002 is the status reply, 20004 the command
			// reply, 20005 the pile reply.
			if (msg.what == 100) {
				response = (Response) msg.obj;
				if (msg.arg1 == 20002) {//查询
					chargeStatus = response.beanRecordStatus;
					handleChargeStatus();
				} else if (msg.arg1 == 20004) {//充电

					// A command reply triggers an immediate status query without a dialog, so the
					// screen updates before the next poll.
					queryChargeStatus(false);//不显示进度
				} else if (msg.arg1 == 20005) {//查询
					// Same path as initService's else branch, now that the pile is known.
					pileBean = response.pileBean;
					showPileInfo();
					refreshStatusOrPile(); //not need query pile
				}
			} else {
				response = (Response) msg.obj;
				// Only command replies are handled here: 104 toasts and re-arms the start button,
				// 107 toasts and opens MainActivity, and any other code shows a dialog that closes
				// the page.
				if (msg.arg1 == 20004) {
					if (msg.what == 104) {
						if (msg.arg1 == 20004) {
							AppUtils.showLongToast(this, response.message);

							// Resets to "auth" and offers the start button again, so the next
							// start tap authorises again.
							tradeAction = "auth";
							setStartButtonState(getResources().getString(R.string.msg_charing_start), true);
						}
					} else if (msg.what == 107) {
						if (msg.arg1 == 20004) {
							AppUtils.showLongToast(this, response.message);
							jumpToPage(MainActivity.class, null, true);
						}
					} else {
						String errorMsg = response.message;
						if(AppUtils.isNullOrEmpty(errorMsg)){
							errorMsg = "异常信息";
						}
						if (msg.arg1 == 20004) {
							DialogUtil.showOptionDialog(this, "提示", errorMsg, new DialogButtonListener() {
								@Override
								public void onDialogBtnClick(View view, AlertDialog dialog) {
									super.onDialogBtnClick(view, dialog);
									dialog.dismiss();
									finish();
								}
							}, false);
						}
					}
				} else {
					// Non-command replies without what 100 go to the base error handling.
					super.responseErrorMsg(msg);
				}
			}
	}
	@Override
	protected void responseOtherMsg(Message msg) {
		super.responseOtherMsg(msg);
		int what = msg.what;
	}
	@Override
	protected void resume() { //定位
		startLocation();
	}
	@Override
	public void showProgress(String msg, boolean isProgressOnly) {

	}
	@Override
	protected void stop() {

	}
	@Override
	public void destroy() {
		if (statusPollHandler != null && statusPollTask != null) {
			statusPollHandler.removeCallbacks(statusPollTask);
		}
	}

}
