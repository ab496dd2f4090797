/*
 * Shows one charging station, passed as the "select_station" extra, on two pager pages: page 0 is
 * the pile list and page 1 the station details, and both get the same station bundle. What the
 * title bar's action button does depends on the page stored in tabIndex. On page 0 it shows the
 * collect icon and toggles collecting through CollectPresenter; on page 1 it shows a call icon and
 * opens a tip dialog. collectState holds "1" when the station is collected, and loadCurrentUser
 * flips it.
 */
package com.jalrodex.yunkuaichong.ui.charging;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.models.bean.StationBean;
import com.jalrodex.yunkuaichong.new_view.activities.NewBaseActivity;
import com.jalrodex.yunkuaichong.new_view.listeners.PaymentResultView;
import com.jalrodex.yunkuaichong.presenter.CollectPresenter;
import com.jalrodex.yunkuaichong.ui.adapter.MainPagerAdapter;
import com.jalrodex.yunkuaichong.ui.login.UILogin;
import com.jalrodex.yunkuaichong.ui.pubView.TopBarView;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.util.DialogUtil;

import java.util.ArrayList;

public class UIStationDetail extends NewBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, PaymentResultView {

	private ViewPager pager;
	private ArrayList<Fragment> fragments;

	private TextView detailTab;
	private TextView pilesTab;
	private ImageView pilesIndicator;
	private ImageView detailIndicator;
	private StationDetailFragment detailFragment;
	private PileListFragment pilesFragment; 

	private TopBarView titleBar;
	private int tabIndex = 0;
	/**
	 * "1" means collected; any other value is treated as not collected.
	 */
	private String collectState = "0";
	private StationBean station;
	private CollectPresenter collectPresenter;

	private void initIndicators() {
		pilesIndicator = (ImageView) findViewById(R.id.view_sliding_bar);
		detailIndicator = (ImageView) findViewById(R.id.view_sliding_bar1);
	}

	/**
	 * tabIndex 1 is the details page, where the button acts as the call button; on any other page
	 * it toggles collecting.
	 */
	private void onTopActionClick() {
		if (tabIndex == 1) {
			DialogUtil.showTipDialog(this, null, null, null, null);
		} else {
			requestCollect();
		}
	}

	private void requestCollect() {
		// Without a logged-in user the login page opens and no request is sent.
		if (AppState.user == null) {
			jumpToPage(UILogin.class, null, false);
		} else {
			// Tells the presenter whether the station is currently collected.
			boolean flag = "1".equals(collectState);
			// The presenter is created on first use and then reused.
			if (collectPresenter == null) {
				collectPresenter = new CollectPresenter(this, this);
			}
			collectPresenter.collect(AppState.user.getId(), station.getId(),
					flag);
		}
	}

	@Override
	protected void preInit(){
		// initViews reads the station's name, so station must be set here before initViews runs.
		if (getIntent() != null && getIntent().hasExtra("select_station")) {
			station = (StationBean) getIntent().getSerializableExtra("select_station");
		}
	}
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		titleBar = new TopBarView(this, findViewById(R.id.top_bar), station.getsName(), true, false);
		titleBar.setActionIcon(R.drawable.ic_uncollect);
		pager = (ViewPager)findViewById(R.id.pager);
		pilesTab = (TextView)findViewById(R.id.tv_piles);
		detailTab = (TextView)findViewById(R.id.tv_station_detail);
		pilesTab.setOnClickListener(this);
		detailTab.setOnClickListener(this);
		initIndicators();
		
		// The order of the fragments fixes the page indexes used elsewhere: 0 is the pile list and
		// 1 the details.
		fragments = new ArrayList<Fragment>();
        Bundle bundle = new Bundle();
		bundle.putSerializable("select_station",station);
		pilesFragment = new PileListFragment();
		detailFragment = new StationDetailFragment();
		// Both fragments share one bundle that holds the same station.
		pilesFragment.setArguments(bundle);
		detailFragment.setArguments(bundle);
		fragments.add(pilesFragment);
		fragments.add(detailFragment);
		pager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(),
				fragments));
		pager.setOnPageChangeListener(this);
		// tabIndex starts at 0, so the pile list opens first.
		pager.setCurrentItem(tabIndex);
	}
	
	/**
	 * Also restores the collect icon after page 1 has replaced it with the call icon.
	 */
	public void setCollectState(String state) {
		collectState = state;
		titleBar.showAction();
		if ("1".equals(collectState))
			titleBar.setActionIcon(R.drawable.ic_collections);
		else
			titleBar.setActionIcon(R.drawable.ic_uncollect);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_station_detail;
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void releaseResources() {
		
	}

	@Override
	protected void pauseSession() {
		
	}

	@Override
	protected void resumeSession() {
		
	}

	@Override
	public void loadCurrentUser() {
		// Each call flips the state: "1" becomes "0" and any other value becomes "1", and the icon
		// and a toast follow.
		if ("1".equals(collectState)) {
			setCollectState("0");
			AppUtils.showLongToast(UIStationDetail.this, "取消成功");
		} else {
			setCollectState("1");
			AppUtils.showLongToast(UIStationDetail.this, "收藏成功");
		}
	}

	@Override
	public void onPaymentFailed() {
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.top_back:
			finish();
			break;
		// Tab taps move the pager, and onPageSelected then updates the indicators and tab colours.
		case R.id.tv_piles:
			pager.setCurrentItem(0);
			break;
		case R.id.tv_station_detail:
			pager.setCurrentItem(1);
			break;
		case R.id.top_action:
			onTopActionClick();
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Hides both indicators first so that only the selected page's indicator shows.
		pilesIndicator.setVisibility(View.INVISIBLE);
		detailIndicator.setVisibility(View.INVISIBLE);
		switch (arg0) {
		case 0:
			setCollectState(collectState);
			pilesIndicator.setVisibility(View.VISIBLE);
			pilesTab.setTextColor(getResources().getColor(
					R.color.common_text_blue_color));
			detailTab.setTextColor(getResources().getColor(
					R.color.light_black));
			break;
		case 1:
			titleBar.showAction();
			titleBar.setActionIcon(R.drawable.btn_ic_call_normal);
			detailIndicator.setVisibility(View.VISIBLE);
			detailTab.setTextColor(getResources().getColor(
					R.color.common_text_blue_color));
			pilesTab.setTextColor(getResources().getColor(
					R.color.light_black));
			break;
		}
		// Stored so that onTopActionClick knows which page the action button belongs to.
		tabIndex = arg0;
		pager.setCurrentItem(tabIndex);
	}

}
