/*
 * Shows the signed-in user's account screen: their avatar, name and role, three balance tiles, and
 * a paged list of account flow records that can be filtered by type. On each resume, getData fires
 * two requests: one for the balance summary and one for a page of records. It only does this when
 * the shared AppState.refreshState flag asks for it, and it then clears the flag. Replies come
 * back as messages to responseJSONTaskMsg, which routes them by arg1 to setViewData or to the
 * list-merging code. The pull-to-refresh handlers and the filter popup share mSource, mPageNum and
 * mIsRefresh with that merge step.
 */
package com.jalrodex.yunkuaichong.ui.personcenter;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.config.FeatureSwitch;
import com.jalrodex.yunkuaichong.models.bean.MyAccount;
import com.jalrodex.yunkuaichong.models.bean.Stream;
import com.jalrodex.yunkuaichong.models.bean.StreamBean;
import com.jalrodex.yunkuaichong.models.entry.Response;
import com.jalrodex.yunkuaichong.service.heartbeat.RequestManager;
import com.jalrodex.yunkuaichong.ui.BaseActivity;
import com.jalrodex.yunkuaichong.ui.adapter.SimpleStreamAdapter;
import com.jalrodex.yunkuaichong.ui.dialog.DialogButtonListener;
import com.jalrodex.yunkuaichong.ui.login.UILogin;
import com.jalrodex.yunkuaichong.ui.pay.UIPay;
import com.jalrodex.yunkuaichong.ui.pay.UITiXian;
import com.jalrodex.yunkuaichong.ui.pubView.CircleImageView;
import com.jalrodex.yunkuaichong.ui.pubView.TopBarView;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.util.DialogUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * @ClassName: UIMyAccount
 * @Description: 我的账户
 */
public class UIMyAccount extends BaseActivity implements View.OnClickListener {

	private PullToRefreshListView mLstViewReshRecord = null;
	private TextView mTvCharge /* 充值 */, mTvUserName /* 昵称 */,
			mTvUseFull /* 普通账户 */, mTvCardValue /* 优惠账户 */, mTvCoins, mTvUserType;
	private FrameLayout mFyCoins, mFyUseFull, mFyCardValue;

	private RelativeLayout mRyAccountDetails = null;
	/**
	 * True when the next record response should replace the list, and false when it should be
	 * appended as the next page.
	 */
	private boolean mIsRefresh = true;
	/**
	 * Last page actually merged into the list. It is only advanced when an appended page arrives,
	 * not when one is requested.
	 */
	private int mPageNum = 1;
	/**
	 * Record type filter sent with each details request: "" for all, or "1", "2" or "3" as set by
	 * the popup buttons.
	 */
	private String mSource = "";

	private ArrayList<Stream> mLstFlows = new ArrayList<Stream>();
	private SimpleStreamAdapter mAdapter = null;

	private PopupWindow mPopStreamTypeSelect = null;

	/**
	 * Total record count reported by the last details response. Pull-up compares mLstFlows.size()
	 * against it to decide whether more pages exist.
	 */
	private int streamTotal;
	/**
	 * Raw balance string from the last account response, passed on to the withdraw page. It stays
	 * null until that response arrives.
	 */
	private String mUsefull;
	private CircleImageView mIvAvatar;


	@Override
	protected void create() {
		setContentView(R.layout.myaccount_main);
		initView();

		// Flag value 1 makes the first resume fetch data; getData resets it to 0 afterwards.
		AppState.refreshState = 1;// 设置账户详情页面刷新状态
		action = new RequestManager(messageHandler);
	}

	@Override
	protected void resume() {
		// Runs on every resume, but getData only fetches when refreshState is 1 or 2, so returning
		// from another page does not reload unless something set the flag.
		getData();
	}

	/**
	 * Loads page 1 of the records together with the balance summary, replacing the list. With no
	 * signed-in user it opens the login page instead.
	 */
	private void getData() {
		if (AppState.user != null) {
			if (AppState.refreshState == 1 || AppState.refreshState == 2) {
				// State 2 also drops the current type filter, so the reload shows all records.
				if (AppState.refreshState == 2) {
					mSource = "";
				}
				mPageNum = 1;
				mIsRefresh = true;
				showProgressDialog("", true, messageHandler);
				action.getAccount(AppState.user.getId());
				// Page size is fixed at 20 here and in both pull handlers, and page numbers are
				// sent as strings.
				action.getAccountDetails(AppState.user.getId(), mSource, "20",
						mPageNum + "");
				// Clearing the flag makes later resumes skip the fetch until some code sets it to
				// 1 or 2 again.
				AppState.refreshState = 0;// 设置账户详情页面刷新状态
			}
		} else {
			// The login page receives from_2logtin = only_finish in its bundle.
			Bundle data = new Bundle();
			data.putString("from_2logtin", "only_finish");
			jumpToPage(UILogin.class, data, false);
		}
	}

	@Override
	protected void stop() {
	}

	private void initView() {
		topBarView = new TopBarView(this, findViewById(R.id.top_bar),
				getResources().getString(R.string.title_personcenter_myaccount),
				true);
		topBarView.setActionIcon(R.drawable.icon_filtrate);// 设置顶部右边的选项按钮

		mTvCharge = (TextView) findViewById(R.id.chongzhiTv);
		mLstViewReshRecord = (PullToRefreshListView) findViewById(R.id.lv_can_withdraw);

		mRyAccountDetails = (RelativeLayout) findViewById(R.id.ry_account_details);
		mTvUserType = (TextView) findViewById(R.id.tv_user_type);

		mTvCharge.setOnClickListener(this);

		mIvAvatar = (CircleImageView) findViewById(R.id.headerImg);
		mTvUserName = (TextView) findViewById(R.id.tv_user_name);
		mTvUseFull = (TextView) findViewById(R.id.tv_account0);
		mTvCardValue = (TextView) findViewById(R.id.tv_account1);
		mTvCoins = (TextView) findViewById(R.id.tv_account2);

		mFyUseFull = (FrameLayout) findViewById(R.id.fy_account0);
		mFyCardValue = (FrameLayout) findViewById(R.id.fy_account1);
		mFyCoins = (FrameLayout) findViewById(R.id.fy_account2);

		/**
		 *  普通账户的说明
		 */
		mFyUseFull.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String msg = "在该账户充值不享受任何优惠，" +
						"用户可申请提现，当申请开具发票之后，" +
						"普通账户的钱会自动转入优惠账户";
				showTipMsg(msg);
			}
		});

		/**
		 * 优惠账户的说明
		 */
		mFyCardValue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String msg = "在该账户充值相应金额可获对应数量的快充币，用户不可申请提现";
				showTipMsg(msg);
			}
		});

		/**
		 * 快充币的说明
		 */
		mFyCoins.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String msg = "该账户显示用户充值以及其他情况获得的快充币数量，充电结算时可进行现金抵扣，快充币不可兑现、不可提出、不可转赠他人";
				showTipMsg(msg);
			}
		});

		// BOTH enables pull-down to reload page 1 and pull-up to load the next page.
		mLstViewReshRecord.setMode(PullToRefreshBase.Mode.BOTH);
		mLstViewReshRecord
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down resets paging so the reply replaces the whole list under the
						// current filter.
						mIsRefresh = true;
						mPageNum = 1;
						action.getAccount(AppState.user.getId());
						action.getAccountDetails(AppState.user.getId(), mSource,
								"20", mPageNum + "");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up requests mPageNum + 1 but leaves mPageNum unchanged until that
						// page arrives. Example: with total 45 and 20 shown, page 2 is asked for
						// and the reply makes mPageNum 2 with 40 rows. At 45 rows the size check
						// fails, so the toast shows instead.
						mIsRefresh = false;
						if (mLstFlows.size() < streamTotal) {
							action.getAccount(AppState.user.getId());
							action.getAccountDetails(AppState.user.getId(), mSource,
									"20", (mPageNum + 1) + "");
						} else {
							AppUtils.showShortToast(UIMyAccount.this, "当前已经是加载的所有数据了！");
							if (messageHandler != null) {
								// No request is made on this path, so this message is what ends
								// the pull gesture.
								messageHandler.sendEmptyMessage(8000);
							}
						}
					}
				});

		if (mViewEmpty != null) {
			mLstViewReshRecord.setEmptyView(mViewEmpty);
		}

		// The recharge entry is shown when either of these two switches is enabled.
		if (FeatureSwitch.isEnabled("12") || FeatureSwitch.isEnabled("21")) {
			mTvCharge.setVisibility(View.VISIBLE);
		} else {
			mTvCharge.setVisibility(View.GONE);
		}

		TextView tvWithdraw = (TextView) findViewById(R.id.tv_withdraw);
		tvWithdraw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				/**
				 *  可提现值是账户详情中可提现
				 */
				bundle.putString("can_withdraw", mUsefull);
				jumpToPage(UITiXian.class, bundle, false);
			}
		});

		if (FeatureSwitch.isEnabled("11")) {
			tvWithdraw.setVisibility(View.VISIBLE);
		} else {
			tvWithdraw.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		// Routes clicks by view id: back closes the page, recharge opens the pay page, and the top
		// action button opens the filter popup.
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.chongzhiTv:
			jumpToPage(UIPay.class, null, false);
			break;
		case R.id.top_action:
			popWnd(v);
			break;
		}
	}

	/**
	 * Builds a fresh popup on each call, with one button per record type. A button press changes
	 * mSource, sets refreshState to 1 and reloads through getData.
	 */
	private void popWnd(View v) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		ViewGroup popView = (ViewGroup) layoutInflater.inflate(
				R.layout.pop_stream1, null, true);
		Button mBtnAll = (Button) popView
				.findViewById(R.id.btn_pop_stream_type_all);
		Button mBtnConsume = (Button) popView
				.findViewById(R.id.btn_pop_stream_type_consume);
		Button mBtnRecharge = (Button) popView
				.findViewById(R.id.btn_pop_stream_type_recharge);
		Button mBtnCoins = (Button) popView
				.findViewById(R.id.btn_pop_stream_type_coins);

		// Highlights the button that matches the current filter before the popup is shown.
		setButtons(mBtnAll, mBtnConsume, mBtnRecharge, mBtnCoins);

		mBtnAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Choosing the filter already in effect does nothing and leaves the popup open;
				// each of the four buttons follows this pattern.
				if (!AppUtils.isNullOrEmpty(mSource)) {
					mSource = "";
					setButtons(mBtnAll, mBtnConsume, mBtnRecharge, mBtnCoins);
					AppState.refreshState = 1;//设置账户详情页面刷新状态
					getData();
					mPopStreamTypeSelect.dismiss();
				}
			}
		});
		mBtnConsume.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!"1".equals(mSource)) {
					mSource = "1";
					setButtons(mBtnAll, mBtnConsume, mBtnRecharge, mBtnCoins);
					AppState.refreshState = 1;//设置账户详情页面刷新状态
					getData();
					mPopStreamTypeSelect.dismiss();
				}
			}
		});
		mBtnRecharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!"2".equals(mSource)) {
					mSource = "2";
					setButtons(mBtnAll, mBtnConsume, mBtnRecharge, mBtnCoins);
					AppState.refreshState = 1;//设置账户详情页面刷新状态
					getData();
					mPopStreamTypeSelect.dismiss();
				}
			}
		});
		mBtnCoins.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!"3".equals(mSource)) {
					mSource = "3";
					setButtons(mBtnAll, mBtnConsume, mBtnRecharge, mBtnCoins);
					AppState.refreshState = 1;//设置账户详情页面刷新状态
					getData();
					mPopStreamTypeSelect.dismiss();
				}
			}
		});
		// The final argument makes the popup focusable, so it takes input until dismissed.
		mPopStreamTypeSelect = new PopupWindow(popView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Alpha 0x55 gives a translucent black backdrop behind the buttons.
		mPopStreamTypeSelect.setBackgroundDrawable(new ColorDrawable(0x55000000));
		mPopStreamTypeSelect.setAnimationStyle(R.style.PopupWindow_Animation_Dialog);
		mPopStreamTypeSelect.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				getWindow().setAttributes(lp);
			}
		});

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		getWindow().setAttributes(lp);
		// Offsets the popup 50dp to the left and 8dp below the anchor, converted to pixels for the
		// screen density.
		mPopStreamTypeSelect.showAsDropDown(v,
				-AppUtils.dpToPx(this, 50.0F), AppUtils.dpToPx(this, 8.0F));
		mPopStreamTypeSelect.update();
	}

	/**
	 * Greys all four buttons, then turns blue the one whose value matches mSource. An unmatched
	 * mSource leaves them all grey.
	 */
	private void setButtons(Button mBtnAll, Button mBtnConsume,
							Button mBtnRecharge, Button mBtnCoins) {
		mBtnAll.setTextColor(getResources().getColor(
				R.color.common_text_gray_color));
		mBtnConsume.setTextColor(getResources().getColor(
				R.color.common_text_gray_color));
		mBtnRecharge.setTextColor(getResources().getColor(
				R.color.common_text_gray_color));
		mBtnCoins.setTextColor(getResources().getColor(
				R.color.common_text_gray_color));

		if (AppUtils.isNullOrEmpty(mSource)) {
			mBtnAll.setTextColor(getResources().getColor(
					R.color.common_text_blue_color));
		} else if ("1".equals(mSource)) {
			mBtnConsume.setTextColor(getResources().getColor(
					R.color.common_text_blue_color));
		} else if ("2".equals(mSource)) {
			mBtnRecharge.setTextColor(getResources().getColor(
					R.color.common_text_blue_color));
		} else if ("3".equals(mSource)) {
			mBtnCoins.setTextColor(getResources().getColor(
					R.color.common_text_blue_color));
		}
	}

	/**
	 * Fills the header and the three balance tiles from the account reply and AppState.user. Each
	 * tile is a label line followed by a value coloured red, or grey with "未启用" when that tile's
	 * switch is off. An exception at any step stops the remaining updates and is swallowed.
	 */
	private void setViewData(MyAccount myAccount) {
		try {
			// 设置头像与昵称
			String url = AppState.user.getHeadImage();
			// Without a URL the avatar view keeps whatever it already shows.
			if(!AppUtils.isNullOrEmpty(url)){
				mIvAvatar.loadImage(url, R.drawable.ic_user_avatar_default);
			}

			String name = AppState.user.getName();
			if (AppUtils.isNullOrEmpty(name)) {
				name = "未设置";
			}
			mTvUserName.setText(name);
			mTvUserType.setText(AppState.user.getRoleName());

			/*
			 * 设置普通账户内容
			 */
			mUsefull = myAccount.getUsefull();
			// A null or empty balance is shown as 0.00 rather than parsed.
			double dUsefull = 0;
			if (mUsefull != null && !"".equals(mUsefull)) {
				dUsefull = Double.parseDouble(mUsefull);
			}
			// Always gives two decimals, for example 3 becomes "3.00" and 12.5 becomes "12.50".
			DecimalFormat df = new DecimalFormat("0.00");
			String usefull = "¥ " + df.format(dUsefull);
			int colorid = Color.rgb(0xff, 0, 0);
			// When this switch is off, the value text and colour are replaced even though the
			// amount was already parsed and stored.
			if (!FeatureSwitch.isEnabled("13")) {
				usefull = "未启用";
				colorid = getResources().getColor(R.color.light_gray_9391);
			}
			String temp = "普通账户\n";
			temp += usefull;
			SpannableString value1 = new SpannableString(temp);
			// The label plus newline is 5 characters, so the coloured span starts at 5. For "¥
			// 12.50" (length 7) it covers characters 5 to 12, which is exactly the value.
			value1.setSpan(
					new ForegroundColorSpan(
							colorid),
					5, usefull.length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			mTvUseFull.setText(value1);

			/*
			 * 设置优惠账户内容
			 */
			String cardvalue = myAccount.getCardvalue();
			// Same rule as above: empty means 0, otherwise the string is parsed as a double.
			dUsefull = AppUtils.isNullOrEmpty(cardvalue) ? 0 : Double.parseDouble(cardvalue);
			usefull = "¥ " + df.format(dUsefull);
			int customcolorid = Color.rgb(0xff, 0, 0);
			if (!FeatureSwitch.isEnabled("22")) {
				usefull = "未启用";
				customcolorid = getResources().getColor(R.color.light_gray_9391);
			}
			temp = "优惠账户\n";
			temp += usefull;
			SpannableString value2 = new SpannableString(temp);
			value2.setSpan(
					new ForegroundColorSpan(
							customcolorid),
					5, usefull.length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			mTvCardValue.setText(value2);

			/*
			 * 设置快充币内容
			 */
			String coins = myAccount.getCoins() + "个";
			int customcolorid3 = Color.rgb(0xff, 0, 0);
			if (!FeatureSwitch.isEnabled("31")) {
				coins = "未启用";
				customcolorid3 = getResources().getColor(R.color.light_gray_9391);
			}
			temp = "快充币\n";
			temp += coins;
			value2 = new SpannableString(temp);
			// This label plus newline is only 4 characters, so the span starts at 4 instead of 5.
			value2.setSpan(
					new ForegroundColorSpan(
							customcolorid3),
					4, coins.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			mTvCoins.setText(value2);
		} catch (Exception e) {
		}

	}

	/**
	 * Shows a one-button explanatory dialog that simply closes on click.
	 */
	private void showTipMsg(String msg) {
		DialogUtil.showOptionDialog(this, "提示", msg, new DialogButtonListener(){

			@Override
			public void onDialogBtnClick(View v, AlertDialog mDialog) {
				super.onDialogBtnClick(v, mDialog);
				mDialog.dismiss();
			}}, false);
	}

	/**
	 * 接收返回消息
	 *
	 * @param msg
	 */
	@Override
	protected void responseErrorMsg(Message msg) {
		super.responseErrorMsg(msg);

		// Ends any pull gesture and hides the progress dialog so a failed request does not leave
		// the screen stuck.
		mLstViewReshRecord.onRefreshComplete();
		hideProgressDialog();
	}

	/**
	 * 接收JSON返回消息
	 *
	 * @param msg
	 */
	@Override
	protected void responseJSONTaskMsg(Message msg) {
		super.responseJSONTaskMsg(msg);
		Response response = (Response) msg.obj;

		// Only what == 100 carries data. Any other value is handled as an error, which also stops
		// the refresh animation.
		switch (msg.what) {
			case 100:
				switch (msg.arg1) {
					case 20007:
						StreamBean mStreamBean = response.sTreamBean;
						ArrayList<Stream> list = mStreamBean.getFlows();
						streamTotal = mStreamBean.getTotal();
						// The page counter advances only for appended pages, so it matches what is
						// actually in the list.
						if (!mIsRefresh) {
							mPageNum++;
						}
						// A fresh load clears the old rows and resets the adapter before the new
						// page is added.
						if (mIsRefresh) {
							mLstFlows.clear();
							if (mAdapter != null) {
								mAdapter.reset();
							}
						}

						if (list != null && !list.isEmpty()) {
							mLstFlows.addAll(list);
						}

						// The adapter is built over mLstFlows once. Later replies change that list
						// and just notify the adapter.
						if (mAdapter == null) {
							mAdapter = new SimpleStreamAdapter(mLstFlows, this);
							mLstViewReshRecord.setAdapter(mAdapter);
						} else {
							mAdapter.notifyDataSetChanged();
						}
						mLstViewReshRecord.onRefreshComplete();
						break;
					case 10053:
						MyAccount myAccount = response.myAccount;
						setViewData(myAccount);
						break;
				}

				break;
			default:
				responseErrorMsg(msg);
				break;
		}

		// Runs for every message handled here, data or error, so the progress dialog from getData
		// is always closed.
		hideProgressDialog();
	}

	@Override
	protected void responseNoMoreData(Message msg) {
		super.responseNoMoreData(msg);

		// Stops the pull animation when the server reports there is no more data.
		mLstViewReshRecord.onRefreshComplete();
	}

	@Override
	protected void responseOtherMsg(Message msg) {
		switch (msg.what) {
			// Message 99 cancels every pending request made through the manager.
			case 99:
				if (action != null) {
					action.cancelAll();
				}
				break;
		}

	}

}
