/*
 * Shows one charging station's details from the "select_station" argument. It covers name,
 * distance from the user, address, up to four pile types, opening hours, service target, parking
 * and discount text, plus a picture carousel. initData fills the text once, and each show restarts
 * the carousel and location while each hide stops both. fillStationInfo parses the station
 * coordinates into the latitude and longitude fields, which openNavigation later passes to
 * MyApplication.requestLocation after onNavigateClick has confirmed GPS is on.
 */
package com.jalrodex.yunkuaichong.ui.charging;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.fusion.MyApplication;
import com.jalrodex.yunkuaichong.models.bean.StationBean;
import com.jalrodex.yunkuaichong.service.heartbeat.RequestManager;
import com.jalrodex.yunkuaichong.ui.LocateFragment;
import com.jalrodex.yunkuaichong.ui.pubView.CustomGallery;
import com.jalrodex.yunkuaichong.util.AppUtils;

import java.util.ArrayList;

/** 充电站详情页 **/
public class StationDetailFragment extends LocateFragment implements View.OnClickListener {

	private FrameLayout navigationLayout;
	private TextView nameView, distanceView, addressView,
			workTimeView, serviceView, parkingView, privilegeView;
	private RelativeLayout slidingLayout;
	private CustomGallery picGallery;
	private LinearLayout pageIndicator;
	/**
	 * Both stay 0.0 when the station has no coordinate string, and that value is then used for
	 * both the distance and navigation.
	 */
	private double latitude = 0.0;
	private double longitude = 0.0;

	private StationBean station;
	/**
	 * Four fixed slots, so a station listing more than four types shows none (see
	 * fillStationInfo).
	 */
	private TextView[] pileTypeViews = new TextView[4]; // 支持的桩类型
	private TextView[] pileTypeSeparators = new TextView[4];
	/**
	 * Always 0 here; passed unchanged as the mode argument to requestLocation.
	 */
	private int navigationMode = 0;

	@Override
	protected void resume() {
		fragmentShow();
	}

	@Override
	protected void pause() {

	}

	@Override
	protected void stop() {

	}

	@Override
	protected void fragmentShow() {
		// Expects station to be set from the arguments; unlike fillStationInfo, this line does not
		// check it for null.
		showPictures(station.getPilePics());
		startLocation();
	}

	@Override
	protected void fragmentHide() {
		if(picGallery != null) {
			picGallery.stopAutoPlay();
		}
		stopLocation();
	}

	@Override
	protected void destroy() {
		super.destroy();
	}

	private void bindViews(View view) {
		slidingLayout = (RelativeLayout) view.findViewById(R.id.ll_sliding_play);
		nameView = (TextView) view.findViewById(R.id.tv_station_item_name);
		distanceView = (TextView) view.findViewById(R.id.tv_station_item_distance);
		addressView = (TextView) view.findViewById(R.id.tv_station_item_address);
		navigationLayout = (FrameLayout) view.findViewById(R.id.fy_navigation);
		
		pileTypeViews[0] = (TextView) view.findViewById(R.id.tv_kw0);
		pileTypeSeparators[0] = (TextView) view.findViewById(R.id.tv_sep_kw0);
		pileTypeViews[1] = (TextView) view.findViewById(R.id.tv_kw1);
		pileTypeSeparators[1] = (TextView) view.findViewById(R.id.tv_sep_kw1);
		pileTypeViews[2] = (TextView) view.findViewById(R.id.tv_kw2);
		pileTypeSeparators[2] = (TextView) view.findViewById(R.id.tv_sep_kw2);
		pileTypeViews[3] = (TextView) view.findViewById(R.id.tv_kw3);
		pileTypeSeparators[3] = (TextView) view.findViewById(R.id.tv_sep_kw3);
		
		workTimeView = (TextView) view.findViewById(R.id.tv_work_time);
		serviceView = (TextView) view.findViewById(R.id.tv_station_service_for);
		parkingView = (TextView) view.findViewById(R.id.tv_station_parking);
		privilegeView = (TextView) view.findViewById(R.id.tv_station_privilege);
		picGallery = (CustomGallery) view.findViewById(R.id.imagesGallery);
		pageIndicator = (LinearLayout)view.findViewById(R.id.ll_indicator);
		
		navigationLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNavigateClick();
			}
		});
		
		//设置宽高显示比例
		ViewGroup.LayoutParams lp = slidingLayout.getLayoutParams();
		// The carousel spans the screen width at a 1.8:1 ratio; for example, a 1080 px wide screen
		// gives a height of (int)(1080/1.8) = 600.
		lp.width = AppUtils.getScreenWidth(getActivity());
		lp.height = (int) (lp.width/1.8);
		slidingLayout.setLayoutParams(lp);
	}
	
	/**
	 * A null or empty list leaves the carousel untouched. Blank entries keep their slot but stay
	 * null in the array, so url.length always equals pictures.size().
	 */
	private void showPictures(ArrayList<String> pictures) {
		if (pictures == null || pictures.size() < 1) {
			return;
		}
		String[] url = new String[pictures.size()];
		for (int i = 0; i < url.length; i++) {
			if(!AppUtils.isNullOrEmpty(pictures.get(i))) {
				url[i] = pictures.get(i);
			}
		}
		picGallery.startAutoPlay(getActivity(), url, 5000, pageIndicator,R.drawable.dot_checked,R.drawable.dot_normal);
	}

	private void openNavigation() {
		if (MyApplication.getInstance() != null) {
			MyApplication.getInstance().requestLocation(getActivity(),
					longitude, latitude, navigationMode);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	// 填充充电站信息
	private void fillStationInfo() {
		// Writes into the views bound in bindViews, so those must already be bound before this
		// runs.
		if (station == null) {
			return;
		}
		String name = station.getsName();
		String distance = "";

		if (!AppUtils.isNullOrEmpty(station.getLatitude())) {
			// Double.valueOf throws NumberFormatException if the stored coordinate is not numeric.
			latitude = Double.valueOf(station.getLatitude());
		}
		if (!AppUtils.isNullOrEmpty(station.getLongitude())) {
			longitude = Double.valueOf(station.getLongitude());
		}
		
		/** 通过当前用户的定位与充电站本身坐标，算出当前位置到充电站的距离 **/
		double actual = AppUtils.calculateDistance(AppState.latitude,
				AppState.longitude, latitude, longitude);
		// The helper's result is divided by 1000 and labelled km, so it is treated as metres; for
		// example, 2350 becomes formatDecimal(2.35) + "km".
		distance = AppUtils.formatDecimal(actual / 1000) + "km";
		
		
		String address = station.getAddress();

		nameView.setText(name);
		distanceView.setText(distance);
		addressView.setText(address);

		// Hides all four slots first so that types from an earlier fill do not stay visible.
		for (int i = 0; i < 4; i++) {
			pileTypeViews[i].setVisibility(View.INVISIBLE);
			pileTypeSeparators[i].setVisibility(View.INVISIBLE);
		}
		String pileTypes = station.getPileTypes();
		if (!AppUtils.isNullOrEmpty(pileTypes)) {
			String[] types = pileTypes.split(",");
			// Example: "7kW,60kW" shows slots 0 and 1 with their separators. A five-item string
			// shows nothing, because the loop would run past the four slots.
			if (types != null && types.length > 0 && types.length <= 4) {
				for (int i = 0; i < types.length; i++) {
					pileTypeViews[i].setText(types[i]);
					pileTypeViews[i].setVisibility(View.VISIBLE);
					pileTypeSeparators[i].setVisibility(View.VISIBLE);
				}
			}
		}

		StringBuffer workTime = new StringBuffer();
		workTime.append("工作日:").append(station.getWorkTime()).append("\n周末:").append(station.getHolidayTime());
		workTimeView.setText(workTime.toString());
		
		serviceView.setText(station.getServiceObject());

		String parking = "";
		String privilege = "";
		
		String parkRemark = station.getParkRemark();	// 停车说明
		String discount = station.getDiscount();		// 优惠信息
		// An empty parking remark falls back to the same "无优惠" text used for an empty discount.
		parking = AppUtils.isNullOrEmpty(parkRemark) ? "无优惠" : parkRemark;
		privilege = AppUtils.isNullOrEmpty(discount) ? "无优惠" : discount;
		parkingView.setText(parking);
		privilegeView.setText(privilege);
	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ui_station_detail, container,
				false);
		bindViews(view);
		return view;
	}

	@Override
	protected void initData() {
		Bundle param = getArguments();
		if (param != null && param.containsKey("select_station")) {
			station = (StationBean) param.getSerializable("select_station");
		}
		// Runs before the RequestManager is created, so filling the details makes no network call.
		fillStationInfo();
		action = new RequestManager(messageHandler);
	}

	/**
	 * With GPS off, only the settings dialog is shown and navigation is not attempted.
	 */
	public void onNavigateClick() {
		if (!AppUtils.isGpsEnabled(getActivity())) {
			AppUtils.showGpsSettingsDialog(getActivity());
		} else {
			openNavigation();
		}
	}
}
