/*
 * Shows the signed-in user's account balance and a paged list of account records, refreshed by
 * pull-down or extended by pull-up. On resume it opens the login page when there is no user;
 * otherwise, when AppState.refreshState is 1 or 2, it requests the account summary and page 1 of
 * the records, then resets the state to 0. Responses arrive in responseJSONTaskMsg, keyed by
 * msg.arg1. Code 10053 fills the avatar, name and balance, and code 20007 replaces or appends list
 * rows. mIsRefresh and mPageNum are set before each request and read when its response arrives, so
 * they tie the pull listener to the handler.
 */
package com.jalrodex.yunkuaichong.ui.personcenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.models.bean.MyAccount;
import com.jalrodex.yunkuaichong.models.bean.Stream;
import com.jalrodex.yunkuaichong.models.bean.StreamBean;
import com.jalrodex.yunkuaichong.models.entry.Response;
import com.jalrodex.yunkuaichong.service.heartbeat.RequestManager;
import com.jalrodex.yunkuaichong.ui.BaseActivity;
import com.jalrodex.yunkuaichong.ui.adapter.SimpleStreamAdapter;
import com.jalrodex.yunkuaichong.ui.login.UILogin;
import com.jalrodex.yunkuaichong.ui.pay.UIPay;
import com.jalrodex.yunkuaichong.ui.pubView.CircleImageView;
import com.jalrodex.yunkuaichong.ui.pubView.TopBarView;
import com.jalrodex.yunkuaichong.util.AppUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 我的账户
 */
public class UIMyAccountFirm extends BaseActivity implements OnClickListener {

	private PullToRefreshListView mLstViewReshRecord = null;
	private TextView mTvCharge = null;
	private RelativeLayout mRyAccountDetails = null;
	/**
	 * True means the next records response replaces the list; false means it is appended and
	 * mPageNum is advanced.
	 */
	private boolean mIsRefresh = true;

	private CircleImageView mIvAvatar;
	private TextView mTvUserName, mTvUsefull;

	/**
	 * One-based index of the last details page loaded; the page size is always "20".
	 */
	private int mPageNum = 1;
	private ArrayList<Stream> mLstFlows = new ArrayList<Stream>();
	private SimpleStreamAdapter mAdapter = null;
	private PopupWindow mPopStreamTypeSelect = null;
	/**
	 * Total record count reported by the latest records response; pull-up compares the loaded
	 * count against it.
	 */
	private int streamTotal;

	@Override
	protected void create() {
		setContentView(R.layout.myaccount_main_firm);
		initView();
		// Setting 1 makes the first resume() load data; getData() resets it to 0 so later resumes
		// skip reloading until it is set to 1 or 2 again.
		AppState.refreshState = 1;
		action = new RequestManager(messageHandler);
	}

	@Override
	protected void resume() {
		getData();
	}

	private void getData() {
		// Without a user no request can be built, since every request needs the user id, so the
		// login page is opened and nothing is fetched.
		if (com.jalrodex.yunkuaichong.fusion.AppState.user == null) {
			Bundle extras = new Bundle();
			extras.putString("from_2logtin", "only_finish");
			jumpToPage(UILogin.class, extras, false);
			return;
		}
		// Only states 1 and 2 trigger a load; 0 or any other value leaves the shown data
		// untouched.
		switch (AppState.refreshState) {
		case 1:
		case 2:
			if (AppState.refreshState == 2) {
			}
			mPageNum = 1;
			mIsRefresh = true;
			showProgressDialog("", true, messageHandler);
			action.getAccount(com.jalrodex.yunkuaichong.fusion.AppState.user.getId());
			// Page size is the string "20" and the page number is sent as a string, so the first
			// load asks for page "1".
			action.getAccountDetails(com.jalrodex.yunkuaichong.fusion.AppState.user.getId(), "", "20", mPageNum + "");
			AppState.refreshState = 0;
			break;
		}
	}

	@Override
	protected void stop() {
	}

	@Override
	protected void responseOtherMsg(Message msg) {
		switch (msg.what) {
		case 99:
			if (action != null)
				action.cancelAll();
			break;
		}
	}

	private void initView() {
		topBarView = new TopBarView(this, findViewById(R.id.top_bar),
				getResources().getString(R.string.title_personcenter_myaccount), false);
		mTvCharge = (TextView) findViewById(R.id.chongzhiTv);

		mLstViewReshRecord = (PullToRefreshListView) findViewById(R.id.lv_can_withdraw);
		mRyAccountDetails = (RelativeLayout) findViewById(R.id.ry_account_details);

		mTvCharge.setOnClickListener(this);

		mIvAvatar = (CircleImageView) findViewById(R.id.headerImg);
		mTvUserName = (TextView) findViewById(R.id.tv_user_name);
		mTvUsefull = (TextView) findViewById(R.id.tv_user_usefull);

		// BOTH enables the pull-down (reload) and pull-up (next page) gestures handled below.
		mLstViewReshRecord.setMode(Mode.BOTH);
		mLstViewReshRecord.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		mLstViewReshRecord.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Both are set before the request so that the matching 20007 response clears the
				// list and starts again from page 1.
				mIsRefresh = true;
				mPageNum = 1;
				action.getAccount(com.jalrodex.yunkuaichong.fusion.AppState.user.getId());
				action.getAccountDetails(com.jalrodex.yunkuaichong.fusion.AppState.user.getId(), "", "20", mPageNum + "");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mIsRefresh = false;
				// With 40 of 45 records loaded, page mPageNum + 1 is requested; mPageNum itself
				// only advances when that response arrives, so a failed request leaves it
				// unchanged. With 45 of 45 loaded, no request is sent and a toast is shown
				// instead.
				if (mLstFlows.size() < streamTotal) {
					action.getAccount(com.jalrodex.yunkuaichong.fusion.AppState.user.getId());
					action.getAccountDetails(com.jalrodex.yunkuaichong.fusion.AppState.user.getId(), "", "20", (mPageNum + 1) + "");
				} else {
					AppUtils.showShortToast(UIMyAccountFirm.this, "当前已经是加载的所有数据了！");
					if (messageHandler != null) {
						messageHandler.sendEmptyMessage(8000);
					}
				}
			}
		});
		// The empty view is attached only when one exists, so an empty record list can show it.
		if (mViewEmpty != null) {
			mLstViewReshRecord.setEmptyView(mViewEmpty);
		}
	}

	/**
	 * 弹出筛选类型window
	 */
	private void popWnd(View v) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.pop_stream, null, true);
		Button mBtnAll = (Button) layout.findViewById(R.id.btn_pop_stream_type_all),
				mBtnTypeTime = (Button) layout.findViewById(R.id.btn_pop_stream_type_consume),
				mBtnTypeCharge = (Button) layout.findViewById(R.id.btn_pop_stream_type_recharge);
		setButtons(mBtnAll, mBtnTypeTime, mBtnTypeCharge);
		// The popup is 70dp wide with wrapped height, and the final true makes it focusable so it
		// takes input while shown.
		mPopStreamTypeSelect = new PopupWindow(layout, AppUtils.dpToPx(this, 70f), LayoutParams.WRAP_CONTENT, true);
		mPopStreamTypeSelect.setBackgroundDrawable(new ColorDrawable(0x55000000));
		mPopStreamTypeSelect.setAnimationStyle(R.style.PopupWindow_Animation_Dialog);
		mPopStreamTypeSelect.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				LayoutParams wlp = getWindow().getAttributes();
				getWindow().setAttributes(wlp);
			}
		});
		LayoutParams wlp = getWindow().getAttributes();

		getWindow().setAttributes(wlp);
		// Drops the popup below the anchor, shifted 50dp left and 8dp down.
		mPopStreamTypeSelect.showAsDropDown(v, -AppUtils.dpToPx(this, 50f), AppUtils.dpToPx(this, 8f));
		mPopStreamTypeSelect.update();
	}

	private void setButtons(Button mBtnAll, Button mBtnTypeTime, Button mBtnTypeCharge) {
		// All three filter buttons get the same light grey text; no click handling is attached to
		// them here.
		mBtnAll.setTextColor(Color.rgb(0xd4, 0xd4, 0xd4));
		mBtnTypeTime.setTextColor(Color.rgb(0xd4, 0xd4, 0xd4));
		mBtnTypeCharge.setTextColor(Color.rgb(0xd4, 0xd4, 0xd4));
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back: {
			finish();
			break;
		}
		case R.id.top_action: {
			popWnd(v);
			break;
		}
		case R.id.chongzhiTv:
			jumpToPage(UIPay.class, null, false);
			break;
		// Ids not listed fall through and do nothing.
		default:
			break;
		}
	}

	@Override
	protected void responseErrorMsg(Message msg) {
		super.responseErrorMsg(msg);
		hideProgressDialog();
		// Ends the pull animation so a failed request does not leave the list stuck refreshing.
		mLstViewReshRecord.onRefreshComplete();
	}

	@Override
	protected void responseNoMoreData(Message msg) {
		super.responseNoMoreData(msg);
		mLstViewReshRecord.onRefreshComplete();
	}

	@Override
	protected void responseJSONTaskMsg(Message msg) {
		super.responseJSONTaskMsg(msg);
		Response response = (Response) msg.obj;
		int requestCode = msg.arg1;
		// what == 100 marks a successful reply; anything else is handled as an error.
		if (msg.what == 100) {
			switch (requestCode) {
			case 10053:
				setViewData(response.myAccount);
				break;
			case 20007:
				StreamBean sTreamBean = response.sTreamBean;
				ArrayList<Stream> newStreamlist = sTreamBean.getFlows();
				streamTotal = sTreamBean.getTotal();
				// mPageNum advances only for an appended page, so it always names the last page
				// loaded.
				if (!mIsRefresh) {
					mPageNum++;
				}
				if (mIsRefresh) {
					// The list is cleared in place, not replaced, because it is the object passed
					// to the adapter's constructor.
					mLstFlows.clear();
					if (mAdapter != null) {
						mAdapter.reset();
					}

				}
				if (newStreamlist != null && !newStreamlist.isEmpty()) {
					mLstFlows.addAll(newStreamlist);
				}
				// The adapter is created on the first records response; later responses only
				// notify it.
				if (mAdapter == null) {
					mAdapter = new SimpleStreamAdapter(mLstFlows, this);
					mLstViewReshRecord.setAdapter(mAdapter);
				} else {

					mAdapter.notifyDataSetChanged();
				}
				mLstViewReshRecord.onRefreshComplete();
				break;
			}
		} else {
			responseErrorMsg(msg);
		}
		// The progress dialog is hidden for every message that reaches this handler, success or
		// not.
		hideProgressDialog();
	}

	@SuppressWarnings("deprecation")
	private void setViewData(MyAccount myAccount) {

		try {
			// Avatar and name come from AppState.user; only the balance comes from the response.
			String headUrl = com.jalrodex.yunkuaichong.fusion.AppState.user.getHeadImage();
			if (!AppUtils.isNullOrEmpty(headUrl)) {
				// 非null且不为""
				mIvAvatar.loadImage(headUrl, R.drawable.ic_user_avatar_default);
			}
			String nickname = com.jalrodex.yunkuaichong.fusion.AppState.user.getName();
			if (AppUtils.isNullOrEmpty(nickname)) {
				nickname = "未设置";
			}
			mTvUserName.setText(nickname);
			// A null or empty value shows ¥0.00, and "12.5" shows ¥12.50. A non-numeric value
			// throws and is swallowed below, leaving the balance text as it was while the name is
			// already set.
			String results = myAccount.getCardvalue();
			double sum = 0;
			if (results != null && !"".equals(results)) {
				sum = Double.parseDouble(results);
			}
			DecimalFormat df = new DecimalFormat("0.00");
			mTvUsefull.setText("¥" + df.format(sum));
		} catch (Exception e) {
		}

	}

}
