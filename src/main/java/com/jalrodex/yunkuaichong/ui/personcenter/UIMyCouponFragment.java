/*
 * Shows the signed-in user's coupons in a pull-to-refresh list that loads page by page. Showing,
 * resuming or update() calls initData, which requests page 1; pulling down reloads page 1 and
 * pulling up asks for the next page. Replies come back through responseJSONTaskMsg, which uses
 * mIsRefresh to decide whether the page replaces mList or is appended to it. CouponAdapter then
 * draws mList. A failed reply rolls the page counter back and ends the refresh animation.
 */
package com.jalrodex.yunkuaichong.ui.personcenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.models.bean.Coupon;
import com.jalrodex.yunkuaichong.models.entry.Response;
import com.jalrodex.yunkuaichong.service.heartbeat.RequestManager;
import com.jalrodex.yunkuaichong.ui.BaseFragment;
import com.jalrodex.yunkuaichong.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class UIMyCouponFragment extends BaseFragment implements View.OnClickListener {
	private View mView;
	private PullToRefreshListView mLvCoupon;
	public CouponAdapter mAdapter;
	/**
	 * Starts at 1, and show, resume and pull-down reset it to 1. Pull-up adds one. A failed
	 * pull-up coupon-list response subtracts one but never goes below 0.
	 */
	private int mPageNumber0 = 1;
	private List<Coupon> mList = new ArrayList<Coupon>();
	/**
	 * Set by whichever request was sent last and read when its reply arrives: true makes the reply
	 * replace mList, false makes it append.
	 */
	private boolean mIsRefresh = true;
	/**
	 * The handler compares msg.what against this value, so any message with what 0 stops the
	 * list's refresh animation.
	 */
	private int mNoMoreData = 0;
	private TextView mTvRule;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == mNoMoreData) {
				mLvCoupon.onRefreshComplete();
			}
		}
	};

	@Override
	protected void fragmentHide() {

	}

	@Override
	protected void fragmentShow() {
		initData();
	}

	/**
	 * Runs on every show and resume, each time with a new RequestManager. It reloads from page 1
	 * as a refresh, so the result replaces mList.
	 */
	@Override
	public void initData() {
		mPageNumber0 = 1;
		mIsRefresh = true;
		// A new RequestManager bound to messageHandler each time; the pull listeners and the retry
		// in responseOtherMsg use whichever instance was assigned last.
		action = new RequestManager(messageHandler);
		action.getMyCoupon(AppState.user.getId(), mPageNumber0 + "", "0");
	}

	public void initView(View view) {
		init_able_view(view);
	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_uimy_mycoupon, container,
				false);
		mView = view;
		initView(view);
		return view;
	}

	public void init_able_view(View view) {
		mTvRule = (TextView) view.findViewById(R.id.tv_coupon_rule);
		mTvRule.setOnClickListener(this);
		mLvCoupon = (PullToRefreshListView) view.findViewById(R.id.list_coupon);
		TextView tvEmpty = (TextView) view.findViewById(R.id.tv_no_data);
		// Shown in place of the list whenever the adapter has no rows.
		tvEmpty.setText("口袋空空\n"+"随时关注易电桩最新活动\n"+"领取快充币");
		mLvCoupon.setEmptyView(tvEmpty);
		// BOTH turns on pull-down (reload page 1) and pull-up (next page), handled by the listener
		// below.
		mLvCoupon.setMode(PullToRefreshBase.Mode.BOTH);
		mLvCoupon
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						mPageNumber0 = 1;
						mIsRefresh = true;
						action.getMyCoupon(AppState.user.getId(),
								mPageNumber0 + "", "0");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Example: with page 1 shown, this asks for page 2; if that reply fails,
						// responseJSONTaskMsg sets the counter back to 1.
						mPageNumber0 = mPageNumber0 + 1;
						mIsRefresh = false;
						action.getMyCoupon(AppState.user.getId(),
								mPageNumber0 + "", "0");
					}
				});

		// The adapter is created once and kept when the view is rebuilt, so it keeps reading the
		// same mList.
		if (mAdapter == null) {
			mAdapter = new CouponAdapter();
		}
		mLvCoupon.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_coupon_rule: {
			//优惠券详情
			Bundle bundle = new Bundle();
			// UIHelpDetail gets help_type 6 in its bundle.
			bundle.putInt("help_type",6);
			jumpToPage(UIHelpDetail.class,bundle,false);
		}
			break;

		case R.id.top_back:
			getActivity().finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void responseCancleMsg(Message msg) {
		super.responseCancleMsg(msg);
	}

	@Override
	protected void responseErrorMsg(Message msg) {
		super.responseErrorMsg(msg);
		// Ends the pull animation so the list does not stay stuck in the refreshing state after a
		// failure.
		mLvCoupon.onRefreshComplete();
		hideProgressDialog();
	}

	@Override
	protected void responseJSONTaskMsg(Message msg) {
		super.responseJSONTaskMsg(msg);
		hideProgressDialog();
		if (msg.what == 100) {
			// arg1 10044 marks the reply to getMyCoupon; replies with other arg1 values are
			// ignored here.
			if (msg.arg1 == 10044) {
				Response mResponse = (Response) msg.obj;
				List<Coupon> list = mResponse.listCoupon;
				// Example: page 1 gave 10 coupons and a pull-up gives 5 more, so 15 rows; a
				// pull-down then clears them and keeps only the new page 1.
				if(mIsRefresh){
					mList.clear();
				}
				// A null or empty page adds nothing, so rows already shown stay on a pull-up;
				// after a refresh the list is empty and the empty view appears.
				if (list != null && list.size() > 0) {
					mList.addAll(list);
				}
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				mLvCoupon.onRefreshComplete();
			}
		} else {
			// roll back the page that failed to load
			if (msg.arg1 == 10044) {
				// Only a pull-up moved the counter forward, so only that case is undone; a failed
				// refresh stays on page 1.
				if (!mIsRefresh) {
					mPageNumber0 = mPageNumber0 - 1;
				}
				if (mPageNumber0 < 0) {
					mPageNumber0 = 0;
				}
			}
			// Sends the error through responseErrorMsg, which also ends the refresh animation and
			// hides the dialog.
			responseErrorMsg(msg);
		}
		hideProgressDialog();
	}

	@Override
	protected void responseOtherMsg(Message msg) {
		super.responseOtherMsg(msg);
		switch (msg.what) {
		// what 99 sends the last request again through the current RequestManager, if there is
		// one.
		case 99:
			if (action != null) {
				action.retryRequest();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void resume() {
		// Resuming reloads from page 1, so any pages added by pull-up are dropped.
		fragmentShow();
	}

	@Override
	protected void stop() {
	}

	private class CouponAdapter extends BaseAdapter {
		/**
		 * One holder field is shared by all getView calls and is reassigned on every call, never
		 * kept between rows.
		 */
		ViewHolder holder = null;

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the Coupon at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates and looks up the child views only when there is no recycled row; recycled
			// rows get their cached holder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater mInflater = (LayoutInflater) UIMyCouponFragment.this
						.getActivity().getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater
						.inflate(R.layout.adapter_coupon, null);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_coupon_name);
				holder.tvLimitDate = (TextView) convertView
						.findViewById(R.id.tv_coupon_limit_date);
				holder.tvValue = (TextView) convertView
						.findViewById(R.id.tv_coupon_right);
				holder.lyRoot = (LinearLayout)convertView.findViewById(R.id.ly_root);
				holder.ivDisable = (ImageView) convertView.findViewById(R.id.iv_disable);
				// The disabled marker is hidden once at inflation and never shown again, so every
				// coupon row draws as usable.
				holder.ivDisable.setVisibility(View.INVISIBLE);
				holder.tvUseCondtion = (TextView) convertView.findViewById(R.id.tv_coupon_limit_condtation);
				holder.tvValue.setTextColor(UIMyCouponFragment.this.getResources().getColor(
						R.color.common_text_blue_color));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Coupon mCoupon = mList.get(position);
			holder.tvName.setText(mCoupon.getUsetype());
			String   mStartdate   = mCoupon.getStartdate();
			String   mEnddate     = mCoupon.getEnddate();
			StringBuffer mbuffer  = new StringBuffer("有效期限 ");
			// A date range appears only when both dates are non-null and non-empty; otherwise the
			// fallback text is shown.
			if(mStartdate !=null && !"".equals(mStartdate) && mEnddate!=null && !"".equals(mEnddate)){
				mbuffer.append(mStartdate);
				mbuffer.append("-");
				mbuffer.append(mEnddate);
			}else{
				mbuffer.append("不限");
			}
			holder.tvLimitDate.setText(mbuffer.toString());
			String mUseFee = mCoupon.getUsefee();
			String str = "¥ " + mUseFee;
			if (!AppUtils.isNullOrEmpty(str) && holder.tvValue != null) {
				SpannableString msp = new SpannableString(str);
				// Index 0 is the currency sign at size 80. Index 1, the space, keeps the default
				// size. Example: usefee "10" gives "¥ 10", and the amount span covers indices 2 to
				// 4 at size 150.
				msp.setSpan(new AbsoluteSizeSpan(80), 0, 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				msp.setSpan(new AbsoluteSizeSpan(150), 2, 2 + mUseFee.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.tvValue.setText(msp);
			}
			holder.tvUseCondtion.setText(mCoupon.getUselimit());
			return convertView;
		}

	}

	class ViewHolder {
		TextView tvName, tvLimitDate, tvValue, tvUseCondtion;
		ImageView ivDisable;// 失效标志
		LinearLayout lyRoot;
	}

	/**
	 * Same as showing the fragment: sends a fresh request for page 1.
	 */
	public void update() {
		fragmentShow();
	}

}
