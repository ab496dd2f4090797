/*
 * Hosts two swipeable pages, current coupons at index 0 and used coupons at index 1, switched by
 * swiping or by tapping the two header labels. Each page change moves the indicator bar and
 * highlights the matching label. The top-bar action opens a dialog for a redeem code and sends it
 * with the user id. A 10043 response whose code is 100 switches to the first page and updates its
 * fragment; any other code shows a failure toast.
 */
package com.jalrodex.yunkuaichong.ui.personcenter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.models.entry.Response;
import com.jalrodex.yunkuaichong.service.heartbeat.RequestManager;
import com.jalrodex.yunkuaichong.ui.BaseActivity;
import com.jalrodex.yunkuaichong.ui.adapter.MainPagerAdapter;
import com.jalrodex.yunkuaichong.ui.dialog.DialogButtonListener;
import com.jalrodex.yunkuaichong.ui.pubView.TopBarView;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.util.DialogUtil;

import java.util.ArrayList;

public class UIMyCoupon extends BaseActivity implements OnPageChangeListener, OnClickListener {

	private ViewPager mViewPager;
	private int mCurrentIndex = 0;
	private UIMyCoupon mContext;
	private UIMyUsedCouponFragment myCouponDisable;
	private UIMyCouponFragment myCouponAble;
	private ArrayList<Fragment> fragmentList;
	private ImageView view_sliding_bar, view_sliding_bar1;
	private TextView mTvCoupon, mTvCouponHistory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		initAllWidgets();
	}

	/**
	 * Left empty; the layout and widgets are set up in onCreate after super.onCreate.
	 */
	@Override
	protected void create() {
	}

	private void initAllWidgets() {
		topBarView = new TopBarView(mContext, findViewById(R.id.top_bar), "快充币", false);
		// The top-bar action, labelled for redeeming, is routed to onClick as R.id.top_action.
		topBarView.setActionText("兑换");
		mViewPager = (ViewPager) findViewById(R.id.pager);

		mTvCoupon = (TextView) findViewById(R.id.tv_my_coupon);
		mTvCouponHistory = (TextView) findViewById(R.id.tv_coupon_history);
		mTvCoupon.setOnClickListener(mContext);
		mTvCouponHistory.setOnClickListener(mContext);
		initImageView();
		fragmentList = new ArrayList<Fragment>();
		myCouponAble = new UIMyCouponFragment();
		myCouponDisable = new UIMyUsedCouponFragment();
		fragmentList.add(myCouponAble);
		fragmentList.add(myCouponDisable);
		// Insertion order fixes the page indexes that onPageSelected and onClick rely on: 0 is
		// current coupons, 1 is used coupons.
		mViewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), fragmentList));
		mViewPager.setOnPageChangeListener(mContext);
		mViewPager.setCurrentItem(mCurrentIndex);
	

		// tryExchange sends its request through this manager, so it must be created before the
		// action button is used.
		action = new RequestManager(messageHandler);
	}

	private void initImageView() {
		view_sliding_bar = (ImageView) findViewById(R.id.view_sliding_bar);
		view_sliding_bar1 = (ImageView) findViewById(R.id.view_sliding_bar1);

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onPageSelected(int position) {
		// Both indicators are hidden first and then only the selected one is shown; a position
		// other than 0 or 1 leaves both hidden.
		view_sliding_bar.setVisibility(View.INVISIBLE);
		view_sliding_bar1.setVisibility(View.INVISIBLE);
		switch (position) {
			case 0:
				topBarView.refresh();
				view_sliding_bar.setVisibility(View.VISIBLE);
				mTvCoupon.setTextColor(getResources().getColor(R.color.common_text_blue_color));
				mTvCouponHistory.setTextColor(getResources().getColor(R.color.light_black));
				break;
			case 1:
				topBarView.refresh();
				view_sliding_bar1.setVisibility(View.VISIBLE);
				mTvCouponHistory.setTextColor(getResources().getColor(R.color.common_text_blue_color));
				mTvCoupon.setTextColor(getResources().getColor(R.color.light_black));
				break;
		}
		mCurrentIndex = position;
		mViewPager.setCurrentItem(mCurrentIndex);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_my_coupon:
				mViewPager.setCurrentItem(0);
				break;
			case R.id.tv_coupon_history:
				mViewPager.setCurrentItem(1);
				break;
			case R.id.top_back:
				finish();
				break;
			case R.id.top_action:
				tryExchange(this);
				break;
		}
	}

	@Override
	protected void stop() {
	}

	@Override
	protected void responseCancleMsg(Message msg) {
		super.responseCancleMsg(msg);
	}

	@Override
	protected void responseErrorMsg(Message msg) {
		super.responseErrorMsg(msg);
		hideProgressDialog();
	}

	@Override
	protected void responseJSONTaskMsg(Message msg) {
		super.responseJSONTaskMsg(msg);
		int type = msg.arg1;
		if (msg.what == 100) {
			// arg1 10043 identifies the redeem reply, and response.code 100 means the code was
			// accepted.
			if (type == 10043) {
				Response response = ((Response) msg.obj);
				// status=100兑换成功
				if (response.code == 100) {
					AppUtils.showShortToast(this, "兑换成功");
					mViewPager.setCurrentItem(0);
					// Switches to the current-coupons page and asks that fragment to update so it
					// can show the newly redeemed coupon.
					myCouponAble.update();
				} else {
					AppUtils.showShortToast(this, "兑换失败");
				}
			}

		} else {
			// Unsuccessful replies go straight to the base error handling; the progress dialog is
			// still hidden below.
			super.responseErrorMsg(msg);
		}
		hideProgressDialog();
	}

	@Override
	protected void resume() {
	}
	
	/**
	 * The dialog's view is treated as the code input. Empty input only shows a toast and keeps the
	 * dialog open. Non-empty input hides the keyboard, shows progress, sends the code with the
	 * user id, and closes the dialog.
	 */
	private void tryExchange(final Context context){
		DialogUtil.showEditDialog(this, new DialogButtonListener() {
			@Override
			public void onDialogBtnClick(View v, AlertDialog alert) {
				super.onDialogBtnClick(v, alert);
				EditText et = (EditText) v;
				if(et!=null){
					String captchaCode = et.getText().toString();
					if(!AppUtils.isNullOrEmpty(captchaCode)){
						hideSoftKeyboard();
						showProgressDialog("", true, messageHandler);
						action.exchangeCoupon(AppState.user.getId(), captchaCode);
						alert.dismiss();
					}else{
						AppUtils.showShortToast(context, "请输入兑换码");
					}
				}
			}
		});
	}

}
