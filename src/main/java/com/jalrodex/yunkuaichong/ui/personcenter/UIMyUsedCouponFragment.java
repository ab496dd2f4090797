/*
 * Shows the user's coupons in a pull-to-refresh list, where pulling down reloads page 1, pulling
 * up fetches the next page, and every row is drawn in grey. initData runs whenever the fragment is
 * shown or resumed; it creates the RequestManager in action and asks for page 1, and the Refresh
 * listener sends through that same action, so pulls work only after initData has run. Replies
 * arrive in responseJSONTaskMsg, which replaces mList on a refresh or appends to it on a page
 * load, then notifies CouponAdapter. mPageNumber1 and mIsRefresh are the paging state that
 * requests set and replies read.
 */
package com.jalrodex.yunkuaichong.ui.personcenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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

/**
 * 类描述： 不可用口袋
 */
public class UIMyUsedCouponFragment extends BaseFragment implements OnClickListener {

    private View mView;

	private PullToRefreshListView mLvCoupon;

	public CouponAdapter mAdapter;

	/**
	 * Page last requested; it is set to 1 on every reload and stepped back when a page load fails.
	 */
	private int mPageNumber1 = 1;

    private List<Coupon> mList = new ArrayList<Coupon>();

	/**
	 * True while the outstanding request is a reload, so its reply replaces mList instead of
	 * extending it.
	 */
	private boolean mIsRefresh = true;
	
	/**
	 * Message code that makes handler end the list's refresh animation; with its value of 0, any
	 * message whose what is 0 triggers that.
	 */
	private int mNoMoreData = 0;

	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == mNoMoreData) {
				mLvCoupon.onRefreshComplete();
			}
		}
	};

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activity_uimy_mycoupon_disable,
				container, false);

        initView(mView);
        return mView;
    }

    /**
     * 初始化页面
     * 
     * @param mView
     */
    public void initView(final View mView) {
        init_able_view(mView);
    }
    /**
     * 初始化不可用口袋列表
     * 
     * @param mView
     */
    public void init_able_view(final View mView){
		mLvCoupon = (PullToRefreshListView) mView
				.findViewById(R.id.list_coupon_disable);
		TextView tv = (TextView) mView.findViewById(R.id.tv_no_data);
		tv.setText("口袋空空\n随时关注云快充最新活动\n领取快充币");
		mLvCoupon.setEmptyView(tv);
		
		// Mode.BOTH enables both pulling down, which calls onPullDownToRefresh, and pulling up,
		// which calls onPullUpToRefresh.
		mLvCoupon.setMode(Mode.BOTH);
		
		mLvCoupon.setOnRefreshListener(new Refresh());
		
		// The adapter is created only once, so a re-inflated view reuses the same adapter and the
		// same mList.
		if(mAdapter==null){
			mAdapter=new CouponAdapter();
		}
        mLvCoupon.setAdapter(mAdapter);
    }
    /**
     * 适配器。用于填充不可用口袋的内容
     * 
     */
    private class CouponAdapter extends BaseAdapter {
        /**
         * One holder field is shared by all getView calls and is reassigned at the start of each
         * call, either freshly built or read from the recycled row's tag.
         */
        ViewHolder holder = null;

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the Coupon; the bean is read from mList
            // directly in getView.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only newly inflated rows look up their child views and get the disabled background
            // and grey colours; recycled rows keep both and are reached through the tag.
            if (convertView == null) {
                holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) getActivity()
						.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.adapter_coupon, null);

				holder.tvName = (TextView) convertView
                        .findViewById(R.id.tv_coupon_name);
				holder.tvLimitDate = (TextView) convertView
						.findViewById(R.id.tv_coupon_limit_date);

				holder.tvValue = (TextView) convertView
                        .findViewById(R.id.tv_coupon_right);

				holder.lyRoot = (LinearLayout) convertView
						.findViewById(R.id.ly_root);
				holder.ivDisable = (ImageView) convertView
						.findViewById(R.id.iv_disable);

                    holder.lyRoot
                            .setBackgroundResource(R.drawable.coupon_bg_disable);
                    holder.tvUseCondtion = (TextView) convertView
                            .findViewById(R.id.tv_coupon_limit_condtation);

                    holder.tvValue.setTextColor(Color.rgb(174, 174, 174));
                    holder.tvUseCondtion.setTextColor(Color.rgb(174, 174, 174));

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
            }

            Coupon bean = mList.get(position);

            holder.tvName.setTextColor(Color.rgb(174, 174, 174));
			holder.tvName.setText(bean.getUsetype());

			String stime = bean.getStartdate();
			String etime = bean.getEnddate();

			// Shows 不限 unless both dates are non-empty; with start A and end B the text becomes
			// "有效期限 A-B".
			StringBuffer sb = new StringBuffer("有效期限 ");
			if (stime == null || "".equals(stime) || etime == null
                    || "".equals(etime)) {
				sb.append("不限");
            } else {
                sb.append(stime);
				sb.append("-");
				sb.append(etime);
            }
			holder.tvLimitDate.setTextColor(Color.rgb(174, 174, 174));
			holder.tvLimitDate.setText(sb.toString());

			String moneyLimit = bean.getUsefee();
			String moneyLimitShow = "¥ " + moneyLimit;
			if (!AppUtils.isNullOrEmpty(moneyLimitShow) && holder.tvValue != null) {
				// With usefee "10" the text is "¥ 10": index 0 (the ¥) gets size 80, index 1 (the
				// space) keeps the view's size, and indices 2 to 4 (the amount) get size 150.
				SpannableString ss = new SpannableString(moneyLimitShow);
				// 设置字大小
				ss.setSpan(new AbsoluteSizeSpan(80), 0, 1,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new AbsoluteSizeSpan(150), 2, 2 + moneyLimit.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.tvValue.setText(ss);

            }
			// Status "3" shows the pic_coupon_use stamp; every other status, null included, shows
			// pic_coupon_lose.
			if ("3".equals(bean.getStatus())) {
				holder.ivDisable.setImageResource(R.drawable.pic_coupon_use);

            } else {
				holder.ivDisable.setImageResource(R.drawable.pic_coupon_lose);

            }
			holder.tvUseCondtion.setText(bean.getUselimit());

            return convertView;
        }


    }

	class ViewHolder {
        TextView tvName;
		TextView tvLimitDate;
		TextView tvValue;
        TextView tvUseCondtion;
		LinearLayout lyRoot;
		ImageView ivDisable;
    }

    @Override
    protected void fragmentHide() {

    }

    @Override
    protected void fragmentShow() {
        initData();
    }

    @Override
    protected void resume() {
        // Each resume reloads page 1 through initData.
        fragmentShow();

    }

    @Override
    protected void stop() {

    }

    @Override
    public void initData() {
        // A new RequestManager bound to messageHandler is made on each call, and the Refresh
        // listener sends through whichever one is current.
        action = new RequestManager(messageHandler);

        // Reloads from page 1 with the refresh flag set, so the response replaces the list.
        mIsRefresh = true;
        mPageNumber1 = 1;
        // Needs AppState.user to be set; its id and the page number as a string go with the
        // request.
        action.getMyCoupon(AppState.user.getId(), "" + mPageNumber1, "1");
    }
	private class Refresh implements OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pulling down repeats initData's reload on the existing action.
			mIsRefresh = true;
			mPageNumber1 = 1;
			action.getMyCoupon(AppState.user.getId(), "" + mPageNumber1, "1");

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The page number advances before the request; a failed reply steps it back in
			// responseJSONTaskMsg.
			mPageNumber1 += 1;
			mIsRefresh = false;

			action.getMyCoupon(AppState.user.getId(), "" + mPageNumber1, "1");

		}
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                getActivity().finish();

                break;

        }
    }

    @Override
    protected void responseOtherMsg(Message msg) {
        super.responseOtherMsg(msg);
        switch (msg.what) {
            // A message with what 99 cancels every request pending on action.
            case 99:
                if (action != null) {
                    action.cancelAll();
                }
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
        // Ends the pull animation so the list can be pulled again after a failure.
        mLvCoupon.onRefreshComplete();
        hideProgressDialog();
    }

    @Override
    protected void responseJSONTaskMsg(Message msg) {
        super.responseJSONTaskMsg(msg);
        hideProgressDialog();

		// Only a what 100 reply for request 10044 changes the list; other what 100 replies only
		// hide the dialog.
		if (msg.what == 100) {
			if (msg.arg1 == 10044) {

				// On a reload the old rows are dropped before the new page is added, and on a page
				// load they are kept. A null or empty page adds nothing, so pulling past the end
				// leaves mList unchanged.
				if (mIsRefresh && mList != null) {
					mList.clear();
				}

				List<Coupon> ems = ((Response) msg.obj).listCoupon;

				if (ems != null && ems.size() > 0) {
					mList.addAll(ems);
				}

				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}

				mLvCoupon.onRefreshComplete();
			}

		} else {
			if (msg.arg1 == 10044) {
				// A failed page load moves mPageNumber1 back, from 3 to 2 for example, so the next
				// pull-up asks for page 3 again; a failed reload keeps 1.
				if (!mIsRefresh) {
					mPageNumber1--;
				}
				if (mPageNumber1 < 0) {
					mPageNumber1 = 0;
				}
            }
			// For any reply other than what 100, this completes the refresh and hides the dialog.
			responseErrorMsg(msg);
        }
        hideProgressDialog();
    }

    /**
     * Public entry point that reloads page 1, the same as showing the fragment.
     */
    public void update() {
        initData();
    }
}
