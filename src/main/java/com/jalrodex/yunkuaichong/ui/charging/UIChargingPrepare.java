/*
 * Drives the screen shown before and during a charge on one pile. create runs initPage, which
 * reads the intent extras, sizes the views and then loads data in two steps: first the pile
 * details (through getPile when no pile_bean extra was given; a 20005 reply stores them), then the
 * charging status (through requestStartCharge when no record_status extra was given; a 20002 reply
 * stores it). Replies arrive through messageHandler in responseJSONTaskMsg or responseErrorMsg,
 * and a failed 20002 reply re-queues the query after pollDelay until destroy removes it. The start
 * button asks for confirmation and picks the authorisation type, and back navigation is blocked
 * while the trade status marks charging as active.
 */
package com.jalrodex.yunkuaichong.ui.charging;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.models.bean.PileBean;
import com.jalrodex.yunkuaichong.models.entry.Response;
import com.jalrodex.yunkuaichong.new_model.beans.ChargeStatusBean;
import com.jalrodex.yunkuaichong.new_view.activities.MainActivity;
import com.jalrodex.yunkuaichong.service.heartbeat.RequestManager;
import com.jalrodex.yunkuaichong.ui.LocateActivity;
import com.jalrodex.yunkuaichong.ui.dialog.DialogButtonListener;
import com.jalrodex.yunkuaichong.ui.pubView.TopBarView;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.util.DataUtil;
import com.jalrodex.yunkuaichong.util.DialogUtil;

public class UIChargingPrepare extends LocateActivity implements OnClickListener {

	/**
	 * 充电详情
	 */
	private ChargeStatusBean chargeStatus;
	/**
	 * 充电桩序列号
	 */
	private String pileNumber;
	/**
	 * 桩详情
	 */
	private PileBean pileBean;
	/**
	 * 用于延迟执行状态请求
	 */
	private Handler handler;
	/**
	 * 延迟执行的请求任务
	 */
	private Runnable pollRunnable;
	/**
	 * 充电顶部布局
	 */
	private RelativeLayout chargeTopLayout;
	/**
	 * 开始充电
	 */
	private Button startButton = null;
	/**
	 * 轮询状态延迟时间
	 */
	private long pollDelay = 5000;
	/**
	 * 授权类型
	 */
	private String authType = "auth";
	/**
	 * 充电是否已开始
	 */
	private boolean chargeStarted = false;
	/**
	 * 从扫描二维码过来
	 */
	private String fromQrcode = "1";
	/**
	 * 是否运行
	 */
	private boolean polling = false;
	/**
	 * 是否充电
	 */
	private boolean chargingActive = false;
	/**
	 * 重试计数
	 */
	private int retryCount = 0;

	private void doAuth(boolean showProgress) {
	}

	/**
	 * 请求开始充电
	 * 
	 * @param showProgress
	 */
	private void requestStartCharge(boolean showProgress) {
		if (showProgress) {
			// 显示进度对话框
			showProgressDialog("", false, messageHandler);
		}
		// Sends only when AppState.user is non-null; the pile number comes from the intent or from
		// the status bean.
		if (AppState.user != null) {
			action.getChargeRecord(AppState.user.getId(),pileNumber,null);
		}
	}

	/**
	 * 初始化 读意图。视图指定 加载数据
	 */
	private void initPage() {
		/* 读取意图 */
		readIntentExtras();
		/* 视图指定 */
		initViews();
		/* 加载数据 */
		loadChargeData();
	}

	/**
	 * 读取意图
	 */
	private void readIntentExtras() {
		// The bean from the record_status extra also decides later whether a status request is
		// needed at all.
		if (getIntent().hasExtra("record_status")) {
			chargeStatus = (ChargeStatusBean) getIntent().getSerializableExtra(
					"record_status");
			// 以下交易状态时不允许直接返回
			String status = chargeStatus.getTradeStatus();
			// Trade statuses 1, 2, 4, 5, 6 and 8 mark charging as active, which makes keyBack and
			// the top back button keep the page open.
			if ("1".equals(status) || "2".equals(status)
					|| "4".equals(status) || "5".equals(status)
					|| "6".equals(status) || "8".equals(status)) {
				chargingActive = true;
			}
		}
		// Without a pile_number extra the number is taken from chargeStatus, so the caller must
		// pass at least one of the two extras.
		if (getIntent().hasExtra("pile_number")) {
			pileNumber = getIntent().getStringExtra("pile_number");
		} else {
			/* pile_number 获取充电桩编号 */
			if (!AppUtils.isNullOrEmpty(chargeStatus.getPileNumber())) {
				pileNumber = chargeStatus.getPileNumber();
			}
		}
		// 桩详情
		if (getIntent().hasExtra("pile_bean")) {
			pileBean = (PileBean) getIntent().getSerializableExtra("pile_bean");
		}
		// Stays "1" unless the caller supplies the extra.
		if (getIntent().hasExtra("from_qrcode")) {
			fromQrcode = getIntent().getStringExtra("from_qrcode");
		}
	}

	/**
	 * 视图指定
	 */
	private void initViews() {
		// 获取顶部控制栏，并设置显示格式,getResources():获取资源;
		topBarView = new TopBarView(this, findViewById(R.id.top_bar),
				getResources().getString(R.string.title_charging), false);
		topBarView.setActionText("充电说明");

		// 充电和停车顶部布局
		chargeTopLayout = (RelativeLayout) findViewById(R.id.ry_top_charge);
		// 开始充电 的按钮
		startButton = (Button) findViewById(R.id.btn_start_charge);
		startButton.setOnClickListener(this);

		// 调整布局大小
		adjustLayoutSizes();
	}

	/**
	 * 调整布局大小
	 */
	private void adjustLayoutSizes() {
		// 获取屏幕高宽
		int screenHeight = AppUtils.getScreenHeight(this);
		// For a 1920 px tall screen where 48 dp is 144 px, the top block becomes (1920 - 144) *
		// 0.75 = 1332 px; on a 1080 px wide screen the square button is 1080 * 0.35 = 378 px.
		int screenWidth = AppUtils.getScreenWidth(this);
		int buttonSize = (int) (screenWidth * 0.35);
		ViewGroup.LayoutParams params = chargeTopLayout.getLayoutParams();
		// 上半部分高度为(屏幕高度 - 48dp)的0.75
		params.height = (int) ((screenHeight - AppUtils.dpToPx(this, 48.0F)) * 0.75);
		chargeTopLayout.setLayoutParams(params);

		ViewGroup.LayoutParams startParams = startButton.getLayoutParams();
		// button的宽高为屏幕宽度的0.35
		startParams.width = buttonSize;
		startParams.height = buttonSize;
		startButton.setLayoutParams(startParams);
	}

	/**
	 * 加载数据 加载充电详情数据
	 */
	private void loadChargeData() {
		// A fresh manager is created for every load. With a pile_bean extra the pile request is
		// skipped and the status step runs at once; otherwise the 20005 reply continues into the
		// same onPileLoaded and queryStatus pair.
		action = new RequestManager(messageHandler);
		if (pileBean == null) {
			// 获取桩详情
			requestPileInfo();
		} else {
			onPileLoaded();
			// 发起请求状态的状态
			queryStatus();
		}
	}

	/**
	 * 获取桩详情
	 */
	private void requestPileInfo() {
		// 防止出现NullPointException
		if (action == null) {
			action = new RequestManager(messageHandler);
		}
		// 显示进度对话框
		showProgressDialog("", false, messageHandler);
		// The 20005 branch of responseJSONTaskMsg stores the pile returned for this request.
		action.getPile(pileNumber);
	}

	/**
	 * 开始充电
	 */
	private void beginCharge() {
		// Status 6 selects the charge type and any other status the auth type; chargeStatus must
		// already be set, from the intent or a 20002 reply, before the button is used.
		if ("6".equals(chargeStatus.getTradeStatus())) {
			authType = "charge";
		} else {
			authType = "auth";
		}

		// 授权
		doAuth(false);
	}

	/**
	 * 充电状态获取之后
	 */
	private void onStatusLoaded() {

	}

	/**
	 * 延迟开始充电
	 */
	private void scheduleStatusPoll() {
		// The handler and runnable are created once and reused. A failed status query is asked
		// again after pollDelay (5 s), as the charging screen polls.
		if (handler == null) {
			handler = new Handler();
		}

		if (pollRunnable == null) {
			pollRunnable = new Runnable() {
				@Override
				public void run() {
					requestStartCharge(false);
				}
			};
		}

		if (handler != null && pollRunnable != null) {
			// Each call posts one more delayed run, so repeated 20002 failures keep the poll going
			// one step at a time.
			handler.postDelayed(pollRunnable, pollDelay);
		}
	}

	/**
	 * 桩详情数据加载完成
	 */
	private void onPileLoaded() {

	}

	/**
	 * 查询充电状态
	 */
	private void queryStatus() {
		// 是否充电开始了
		if (chargeStatus == null) {
			// Without a status from the intent, one is requested with the progress dialog shown;
			// otherwise the given status is used directly.
			requestStartCharge(true);
		} else {
			onStatusLoaded();
		}
	}

	@Override
	protected void create() {
		setContentView(R.layout.ui_charging_prepare);
		// 初始化UI和数据
		initPage();
	}

	@Override
	protected boolean keyBack() {
		// Returning true consumes the back key, so the page stays open while charging is active.
		if (!chargingActive) {
			finish();
			return super.keyBack();
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored whenever DataUtil.isFastClick reports true, and this covers the back
		// button too.
		if (!DataUtil.isFastClick()) {
			switch (v.getId()) {
			case R.id.top_back:
				if (!chargingActive) {
					finish();
				}
				break;
			case R.id.btn_start_charge:
				// 弹出提示对话框,设置充电枪是否已经连接好
				String msg = "确认充电枪已经连接,点确定开始充电";

				// Charging begins only after the user confirms, and beginCharge runs after the
				// dialog is dismissed.
				DialogUtil.showOptionDialog(this, "提示", msg,
						new DialogButtonListener() {
							@Override
							public void onDialogBtnClick(View v,
									AlertDialog alertDialog) {
								super.onDialogBtnClick(v, alertDialog);
								alertDialog.dismiss();
								beginCharge();
							}
						}, true);
				break;
			}
		}
	}

	@Override
	protected void pause() {
		stopLocation();
	}

	@Override
	protected void responseErrorMsg(Message msg) {
		hideProgressDialog();
		// A failed 20002 query is not shown to the user; it is retried after pollDelay instead,
		// while other errors go to the base handling.
		if (msg.arg1 == 20002) {
			scheduleStatusPoll();
		} else {
			super.responseErrorMsg(msg);
		}
	}

	@Override
	protected void responseJSONTaskMsg(Message msg) {
		super.responseJSONTaskMsg(msg);
		// 隐藏进度对话框
		hideProgressDialog();

		/* 获取msg */
		if (msg.what == 100) {
			Response responseData = (Response) msg.obj;
			// 更新充电状态
			if (msg.arg1 == 20002) {// 查询充电状态
				// The new status replaces any bean from the intent, so a later start tap uses the
				// server's trade status.
				chargeStatus = responseData.beanRecordStatus;
				onStatusLoaded();
			} else if (msg.arg1 == 20004) {
				// After a successful 20004 reply the record query runs again without a progress
				// dialog.
				requestStartCharge(false);
			}else if(msg.arg1 == 20005){
				pileBean = responseData.pileBean;
				// 桩数据加载完成
				onPileLoaded();
				// 发起请求状态的状态
				queryStatus();
			}

		} else {

			Response responseData = (Response) msg.obj;

			// Only failed replies to request 20004 are handled here: what 104 shows the message
			// and falls back to the auth type, what 107 shows it and returns to MainActivity, and
			// anything else shows a dialog that closes this page; other failures go to the base
			// error handling.
			if (msg.arg1 == 20004) {
				if (msg.what == 104) {
					if (msg.arg1 == 20004) {
						// 显示错误信息
						AppUtils.showLongToast(UIChargingPrepare.this,
								responseData.message);
						authType = "auth";
					}
				} else if (msg.what == 107) {

					if (msg.arg1 == 20004) {
						// 显示错误信息
						AppUtils.showLongToast(UIChargingPrepare.this,
								responseData.message);
						jumpToPage(MainActivity.class, null, true);
					}
				} else {
					String errMsg = responseData.message;
					if (AppUtils.isNullOrEmpty(errMsg)) {
						// Falls back to a fixed text when the server gives no message.
						errMsg = "异常信息";
					}
					if (msg.arg1 == 20004) {
						DialogUtil.showOptionDialog(this, "提示", errMsg,
								new DialogButtonListener() {
									@Override
									public void onDialogBtnClick(View v,
											AlertDialog alertDialog) {
										super.onDialogBtnClick(v, alertDialog);
										alertDialog.dismiss();
										// 退出
										finish();
									}
								}, false);
					}
				}
			} else {
				// 其他的错误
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
	protected void resume() {

	}

	@Override
	protected void stop() {

	}

	@Override
	public void destroy() {
		// Drops a pending poll so the runnable does not send a request after the page is gone.
		if (handler != null && pollRunnable != null) {
			handler.removeCallbacks(pollRunnable);
		}
	}
}
