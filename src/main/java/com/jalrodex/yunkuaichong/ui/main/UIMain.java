/*
 * Shows a map of charging stations with markers, a bottom panel for the tapped station, a
 * station-type filter and a strip for an ongoing charge. Requests go out through the
 * MessageRequester built in initAction, and replies come back on messageHandler, where
 * responseJSONTaskMsg dispatches by arg1 to setStations, refreshChargeStatus, the upgrade screen
 * or the refresh settings. Station data lives in stationList, and each marker's Bundle stores its
 * position in that list, which the marker click handler and the panel buttons reach through
 * selectedIndex. With a network, resume starts location, push, status polling and station loading,
 * and pause stops polling, location and the sensor. create must run before resume, because the
 * request methods use the requester it creates.
 */
package com.jalrodex.yunkuaichong.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.utils.NetworkUtils;
import com.jalrodex.yunkuaichong.utils.TimeUtils;
import com.jalrodex.yunkuaichong.utils.AppUtils;
import com.jalrodex.yunkuaichong.utils.LogUtil;
import com.jalrodex.yunkuaichong.fusion.AppLocation;
import com.jalrodex.yunkuaichong.fusion.MyApplication;
import com.jalrodex.yunkuaichong.model.bean.PointBean;
import com.jalrodex.yunkuaichong.model.bean.RecordStatusBean;
import com.jalrodex.yunkuaichong.model.bean.Site;
import com.jalrodex.yunkuaichong.model.bean.StationBean;
import com.jalrodex.yunkuaichong.model.entry.Response;
import com.jalrodex.yunkuaichong.scan.UIScan;
import com.jalrodex.yunkuaichong.ui.UIUpgrade;
import com.jalrodex.yunkuaichong.ui.BaseActivity2;
import com.jalrodex.yunkuaichong.ui.charging.UICharging;
import com.jalrodex.yunkuaichong.ui.charging.UISearchStations;
import com.jalrodex.yunkuaichong.ui.charging.UIStationDetail;
import com.jalrodex.yunkuaichong.ui.charging.UIStations;
import com.jalrodex.yunkuaichong.ui.login.UILogin;
import com.jalrodex.yunkuaichong.ui.personcenter.UIMe;
import com.jalrodex.yunkuaichong.service.action.MessageRequester;
import com.jalrodex.yunkuaichong.config.RefreshConfig;

import java.util.ArrayList;
import java.util.List;

public class UIMain extends BaseActivity2 implements
		SensorEventListener, OnClickListener, OnGetGeoCoderResultListener,
		OnGetPoiSearchResultListener{
	
    private static final String TAG = UIMain.class.getSimpleName();
    
	private Context context;
	private Button btnLocation;
	private MapView mapView = null;
	private BaiduMap baiduMap;
	/**
	 * Cleared after the first fix in onLocation, so only that fix pans the map to the user.
	 */
	boolean firstLocation = true;
	private List<Site> sites = new ArrayList<Site>(); 
	private PopupWindow sitePopup = null;
	private boolean firstLoad = true;
	private int pageNo = 0;
	private PoiSearch poiSearch = null;
	private PoiCitySearchOption poiOption = null;
	/**
	 * Holds the single marker placed by showPointMarker; it is removed before a new one is added.
	 */
	private Overlay pointOverlay = null;
	private boolean searching = false;
	// station type filter: 0 = all, 1 = DC, 2 = AC
	private int filterType = 0;
	private SensorManager sensorManager = null;
	
	/**
	 * Last compass heading from onSensorChanged, used as the direction of the my-location dot at
	 * the next onLocation.
	 */
	private float azimuth = 0;
	private boolean sensorReady = false;
	
	private GeoCoder geoCoder = null;
	/**
	 * Static list filled by onGetPoiResult from a POI search; onActivityResult indexes it with the
	 * pos extra, and releaseResources clears it and drops it.
	 */
	public static ArrayList<PointBean> pointBeans = null;
	private TextView tvSelectType;
	private PopupWindow typePopup;
	private FrameLayout bottomLayout;
	private LinearLayout stationInfoLayout;
	/**
	 * The marker that has the large icon, compared by reference in the click handler to tell a new
	 * tap from a repeat; set to null when the panel is hidden.
	 */
	private Marker selectedMarker;
	private TextView tvStationName;
	private TextView tvStationDistance;
	private TextView tvStationAddress;
	private TextView tvLimit;
	private LinearLayout goStationLayout;
	private TextView tvAcPileNum;
	private TextView tvDcPileNum;
	private TextView tvPrivilege;
	private TextView tvParking;
	/**
	 * Position in stationList of the station shown in the panel, read by the navigation and detail
	 * buttons in onClick.
	 */
	private int selectedIndex;
	private ImageView ivScan;
	private ImageView ivScan2;
	private FrameLayout chargingLayout;
	private TextView tvChargingTime;
	/**
	 * Created on first use in setStations and then refilled in place; its positions are the
	 * list_index values stored on station markers.
	 */
	private ArrayList<StationBean> stationList;
	private TextView tvChargingPercent;
	/**
	 * Latest charge status reply; null until the first reply and again after stopPolling, which
	 * makes a tap on the bottom strip do nothing.
	 */
	private RecordStatusBean recordStatus;
	/**
	 * Volatile because the polling thread reads it; pollingThread marks the one thread allowed to
	 * keep looping, so starting a new thread makes any older one exit at its next check.
	 */
	private volatile boolean polling = false;
	private volatile Thread pollingThread = null;
	
	private FrameLayout navigationLayout;
	private String address = "";
	/**
	 * Set when an upgrade reply with arg1 20021 arrives; after that, resume no longer asks for an
	 * upgrade check.
	 */
	private boolean upgradeShown = false;
	/**
	 * Destination and mode stored by navigateTo and read by startNavigation.
	 */
	private double destLongitude;
	private double destLatitude;
	private int navType;
	
	/**
	 * Pans and zooms the map to level 14 around the given point; the arguments come longitude
	 * first, while LatLng takes latitude first.
	 */
	private void centerMap(final double longitude, final double latitude) {
		
		// The MapStatus is built on a worker thread and handed to messageHandler as message 110.
		// responseOtherMsg then applies it to the map on the handler's thread.
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				LatLng point = new LatLng(latitude, longitude);
				MapStatus mapStatus = new MapStatus.Builder().target(point)
						.zoom(14).build();
				Message msg = messageHandler.obtainMessage();
				msg.what = 110;
				msg.obj = mapStatus;
				messageHandler.sendMessage(msg);
			}
		});
		thread.start();
	}

	/**
	 * Builds the type filter dropdown and shows it below the given view. All three buttons are
	 * reset to gray and only the one matching filterType turns blue. Tapping the current option
	 * does nothing and leaves the popup open. Tapping another sets filterType, dismisses the
	 * popup, redraws through refreshMarkers and updates the label. For example, with filterType 0,
	 * tapping the DC button sets it to 1, and refreshMarkers then skips stations of type 2.
	 */
	private void showTypeFilterPopup(View view) {
		
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		ViewGroup vg = (ViewGroup) layoutInflater.inflate(R.layout.pop_select_station, null, true);
		final Button btnAll = (Button) vg.findViewById(R.id.btn_pop_station_type_all);
		final Button btnZhiLiu = (Button) vg.findViewById(R.id.btn_pop_station_type_zhiliu);
		final Button btnJiaoLiu = (Button) vg.findViewById(R.id.btn_pop_station_type_jiaoliu);
		btnAll.setTextColor(getResources().getColor(R.color.common_text_gray_color));
		btnZhiLiu.setTextColor(getResources().getColor(R.color.common_text_gray_color));
		btnJiaoLiu.setTextColor(getResources().getColor(R.color.common_text_gray_color));
		if(filterType == 0) {
			btnAll.setTextColor(getResources().getColor(R.color.common_text_blue_color));
		}
		else if (filterType == 1) {
			btnZhiLiu.setTextColor(getResources().getColor(R.color.common_text_blue_color));
		}
		else if (filterType == 2) {
			btnJiaoLiu.setTextColor(getResources().getColor(R.color.common_text_blue_color));
		}
		btnAll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(filterType == 0) {
					
				}
				else {
					filterType = 0;
					typePopup.dismiss();
					refreshMarkers();
					btnAll.setTextColor(getResources().getColor(R.color.common_text_blue_color));
					tvSelectType.setText("全部");
				}
			}
		});
		btnZhiLiu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(filterType == 1) {
					
				}
				else {
					filterType = 1;
					typePopup.dismiss();
					refreshMarkers();
					btnZhiLiu.setTextColor(getResources().getColor(R.color.common_text_blue_color));
					tvSelectType.setText("直流");
				}
			}
		});
		btnJiaoLiu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if(filterType == 2) {
					
				}
				else {
					filterType = 2;
					typePopup.dismiss();
					refreshMarkers();
					btnJiaoLiu.setTextColor(getResources().getColor(R.color.common_text_blue_color));
					tvSelectType.setText("交流");
				}
			}
		});
		// A new popup is created on each call and stored in typePopup so the button handlers can
		// dismiss it; it is 70 dp wide, wraps its content in height and takes focus.
		typePopup = new PopupWindow(vg, AppUtils.dip2px(this, 70), LayoutParams.WRAP_CONTENT, true);
		typePopup.setBackgroundDrawable(new ColorDrawable(0x55000000));
		typePopup.setAnimationStyle(R.style.PopupWindow_Animation_Dialog);
		typePopup.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				
				LayoutParams lp = getWindow().getAttributes();
				getWindow().setAttributes(lp);
			}
		});
		LayoutParams lp = getWindow().getAttributes();
		getWindow().setAttributes(lp);
		typePopup.showAsDropDown(view);
		typePopup.update();
	}

	/**
	 * Places one location marker for a search result and pans to it. Its Bundle carries
	 * is_near_site, so the marker click handler returns false for it, and list_index here indexes
	 * pointBeans rather than stationList. A null bean changes nothing, and if adding the overlay
	 * throws, the exception is printed and pointOverlay stays null.
	 */
	private void showPointMarker(PointBean pointBean, int index) {
		
		if(pointBean == null) {
			return;
		}
		if(pointOverlay != null) {
			pointOverlay.remove();
		}
		pointOverlay = null;
		BitmapDescriptor bigCircle = BitmapDescriptorFactory.fromResource(R.drawable.location);
		Bundle bundle = new Bundle();
		bundle.putInt("is_near_site", 0);
		bundle.putInt("list_index", index);
		LatLng llC = new LatLng(pointBean.getLatitude(), pointBean.getLongitude());
		OverlayOptions oo = new MarkerOptions().position(llC).extraInfo(bundle).icon(bigCircle).draggable(true);
		if(oo != null){
			try {
				pointOverlay = baiduMap.addOverlay(oo);
				LatLng ll = new LatLng(llC.latitude, llC.longitude);
				MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(ll);
				baiduMap.animateMapStatus(update);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Replaces the contents of stationList with a non-empty list and posts message 2000, which
	 * responseOtherMsg turns into refreshMarkers; a null or empty list leaves the old stations and
	 * markers in place.
	 */
	private void setStations(ArrayList<StationBean> list) {
		
		if(list == null || list.size() < 1) {
			return;
		}
		// The panel's selectedIndex refers to the old list, so it is closed before replacing it.
		hideStationInfo();
		if(stationList == null) {
			stationList = new ArrayList<StationBean>();
		}
		stationList.clear();
		stationList.addAll(list);

		messageHandler.sendEmptyMessage(2000);
	}
	
	/**
	 * Asks for the full station list; the reply comes back with arg1 20001 and is passed to
	 * setStations.
	 */
	private void loadStations(boolean isLoading) {
		
		if(isLoading) {
			showProgressDialog("", true, messageHandler);
		}
		action.requestStations(null, null);
	}

	/**
	 * Asks for the logged-in user's charge status, and the reply comes back with arg1 20002.
	 * Nothing is sent without a user or with an empty user id, yet the progress dialog still opens
	 * if isLoading is set. The polling thread calls it with isLoading false.
	 */
	private void requestChargingStatus(boolean isLoading) {
		
		if (isLoading)
			showProgressDialog("", true, messageHandler);
		if(AppLocation.user != null) {
			if(AppUtils.isEmpty(AppLocation.user.getId())) {
				
			}
			else {
				action.requestChargeStatus(AppLocation.user.getId(), null, null);
			}
		}
	}

	/**
	 * Looks up the panel, strip and bar views, sends their clicks to onClick and sets up the map
	 * through initMap. The scan icons iv_scan and iv_scan1 both send a user who is not logged in
	 * to UILogin, open the scanner when the camera is available and otherwise show a permission
	 * message. iv_scan2 takes iv_scan's place during a charge and only shows a message.
	 */
	private void initViews() {

		bottomLayout = (FrameLayout) findViewById(R.id.fy_bottom);
		chargingLayout = (FrameLayout) findViewById(R.id.fy_main_map_bottom_is_charging);
		tvChargingTime = (TextView) findViewById(R.id.tv_home_charging_time);
		stationInfoLayout = (LinearLayout) findViewById(R.id.ly_pop_station_info);
		tvStationName = (TextView) findViewById(R.id.tv_station_item_name);
		tvStationDistance = (TextView) findViewById(R.id.tv_station_item_distance);
		
		navigationLayout = (FrameLayout) findViewById(R.id.fy_navigation);
		tvStationAddress = (TextView) findViewById(R.id.tv_station_item_address);
		tvLimit = (TextView) findViewById(R.id.tv_limit);
		goStationLayout = (LinearLayout) findViewById(R.id.ly_go_station);
		tvAcPileNum = (TextView) findViewById(R.id.tv_total_ac_pile_num);
		tvDcPileNum = (TextView) findViewById(R.id.tv_total_dc_pile_num);
		tvPrivilege = (TextView) findViewById(R.id.tv_privilege);
		tvParking = (TextView) findViewById(R.id.tv_parking);
		tvSelectType = (TextView) findViewById(R.id.tv_select_type);
		tvChargingPercent = (TextView) findViewById(R.id.tv_charging_precent);
		goStationLayout.setOnClickListener(this);
		navigationLayout.setOnClickListener(this);
		bottomLayout.setOnClickListener(this);
		tvChargingTime.setOnClickListener(this);
		tvSelectType.setOnClickListener(this);
		
		mapView = (MapView) findViewById(R.id.bmapView);
		mapView.showZoomControls(false);
		baiduMap = mapView.getMap();
		ivScan = (ImageView) findViewById(R.id.iv_scan);
		ivScan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(AppLocation.user == null) {
					jumpToPage(UILogin.class, null, false);
				}
				else {
					if(AppUtils.isCameraAvailable()) {
						jumpToPage(UIScan.class, null, false);
					}
					else {
						AppUtils.showMessage(UIMain.this, "摄像头被禁用,请在权限管理中允许云快充使用摄像头");
					}
				}
			}
		});
		ivScan2 = (ImageView) findViewById(R.id.iv_scan2);
		ivScan2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppUtils.showMessage(UIMain.this, "充电中无法扫码");
			}
		});
		((ImageView) findViewById(R.id.iv_scan1)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				if(AppLocation.user == null) {
					jumpToPage(UILogin.class, null, false);
				}
				else {
					if(AppUtils.isCameraAvailable()) {
						jumpToPage(UIScan.class, null, false);
					}
					else {
						AppUtils.showMessage(UIMain.this, "摄像头被禁用,请在权限管理中允许云快充使用摄像头");
					}
				}
			}
		});
		btnLocation = (Button) findViewById(R.id.btn_location);
		btnLocation.setOnClickListener(this);
		
		// initMap uses baiduMap, which is read from mapView a few lines above.
		initMap();
		
		final ImageButton btnBack = (ImageButton) findViewById(R.id.top_back);
		final ImageButton ivStations = (ImageButton) findViewById(R.id.iv_stations);
		TextView tvSearch = (TextView) findViewById(R.id.tv_station_search);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				jumpToPage(UIMe.class, null, false);
			}
		});
		ivStations.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				openStationList();
			}
		});
		tvSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				jumpToPage(UISearchStations.class, null, false);
			}
		});
	}
	
	/**
	 * The config reply comes back with arg1 21012, where responseJSONTaskMsg updates the refresh
	 * intervals.
	 */
	private void initAction() {
		
		// Replies to every request are delivered to messageHandler.
		action = new MessageRequester(messageHandler);
		action.requestConfig();
	}
	
	/**
	 * Enables the my-location layer, hides the panel on a map tap and handles marker taps. It
	 * centers the map on the last known position, or on a fixed fallback point when either
	 * coordinate is not positive.
	 */
	private void initMap() {
		
		baiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						LocationMode.NORMAL, true, null));
		baiduMap.setMyLocationEnabled(true);
		
		baiduMap.setOnMapClickListener(new OnMapClickListener() {
			
			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				
				return false;
			}
			
			@Override
			public void onMapClick(LatLng arg0) {
				
				hideStationInfo();
			}
		});
		
		baiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			
			// For a station marker, fills the panel from stationList at the marker's list_index
			// and moves the large icon onto the tapped marker, then returns true to mark the tap
			// as handled. A null marker and the search-point marker return false.
			@Override
			public boolean onMarkerClick(final Marker marker) {
				
				if(marker == null) {
					return false;
				}
				Bundle bundle = marker.getExtraInfo();
				// The search-point marker indexes pointBeans, not stationList.
				if(bundle.containsKey("is_near_site")) {
					return false;
				}
				final int index = bundle.getInt("list_index");
				StationBean bean = stationList.get(index);
				// The panel is refilled only when it is hidden or a different marker was tapped;
				// tapping the marker already shown changes nothing.
				if(stationInfoLayout.getVisibility() == View.GONE || marker != selectedMarker) {
					if(bean != null) {
						stationInfoLayout.clearAnimation();
						Animation animEnter = AnimationUtils.loadAnimation(context, R.anim.popupwindow_bottom_enter);
						stationInfoLayout.startAnimation(animEnter);
						stationInfoLayout.setVisibility(View.VISIBLE);
						tvStationName.setText(bean.getsName());
						double distance = 0, jing = 0, wei = 0;
						StringBuffer sb = new StringBuffer();
						if(!AppUtils.isEmpty(bean.getLongitude())) {
							jing = Double.valueOf(bean.getLongitude());
						}
						if(!AppUtils.isEmpty(bean.getLatitude())) {
							wei = Double.valueOf(bean.getLatitude());
						}
						// The result is treated as meters from the last known position, and empty
						// coordinates count as 0. For example, 2345 m is passed as 2.345 to
						// formatNumber and followed by km, while a result of 0 leaves the text
						// empty.
						distance = AppUtils.getDistance(AppLocation.latitude,
								AppLocation.longitude, wei, jing);
						if (distance > 0) {
							sb.append(AppUtils.formatNumber(distance / 1000));
							sb.append("km");
						}
						tvStationDistance.setText(sb.toString());
						tvStationAddress.setText(bean.getAddress());
						tvLimit.setText(bean.getServiceObject());
						String strAltCnt = bean.getAlternativeCount();
						String strDirectCnt = bean.getDirectCount();
						if (AppUtils.isEmpty(strAltCnt)
								|| "0".equals(strAltCnt)) {
							tvAcPileNum.setVisibility(View.GONE);
						} else {
							// The span colors the free count, which starts at index 3, after the
							// two characters and the space. With 3 free out of 10, the text is 交流
							// 3/10 and index 3 to 4 is colored; an empty free count is measured as
							// 0, one character wide.
							String content = "交流 "
									+ bean.getFreeAlternativeCount() + "/"
									+ strAltCnt;
							String strFreeAlt = bean.getFreeAlternativeCount();
							if(AppUtils.isEmpty(strFreeAlt)) {
								strFreeAlt = "0";
							}
							tvAcPileNum.setVisibility(View.VISIBLE);
							SpannableString ss = new SpannableString(content);
							ss.setSpan(new ForegroundColorSpan(Color.rgb(0x00, 0xaa, 0xd0)), 3,
									3+strFreeAlt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							tvAcPileNum.setText(ss);
						}
						
						if (AppUtils.isEmpty(strDirectCnt)
								|| "0".equals(strDirectCnt)) {
							tvDcPileNum.setVisibility(View.GONE);
						} else {
							// Same layout as the AC line, so the span again starts at index 3.
							String content = "直流 "
									+ bean.getFreeDirectCount() + "/"
									+ strDirectCnt;
							String strFreeDirect = bean.getFreeDirectCount();
							if(AppUtils.isEmpty(strFreeDirect)) {
								strFreeDirect = "0";
							}
							tvDcPileNum.setVisibility(View.VISIBLE);
							SpannableString ss = new SpannableString(content);
							ss.setSpan(new ForegroundColorSpan(Color.rgb(0x00, 0xaa, 0xd0)), 3,
									3+strFreeDirect.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							tvDcPileNum.setText(ss);
						}
						
						String discount = bean.getDiscount();
						if(!AppUtils.isEmpty(discount)) {
							tvPrivilege.setText(discount);
							tvPrivilege.setVisibility(View.VISIBLE);
						}
						else {
							tvPrivilege.setVisibility(View.GONE);
						}
						
						String parkRemark = bean.getParkRemark();
						if(!AppUtils.isEmpty(parkRemark)) {
							tvParking.setText(parkRemark);
							tvParking.setVisibility(View.VISIBLE);
						}
						else {
							tvParking.setVisibility(View.GONE);
						}
						selectedIndex = index;
					}
				}
				// Icons change only when the tapped marker differs from selectedMarker; the old
				// one goes back to the small icon and the map pans to the new one.
				if (selectedMarker == marker) {
					
				}
				else {
					final BitmapDescriptor selected = BitmapDescriptorFactory.fromResource(R.drawable.ic_station_big);
					final BitmapDescriptor un_select = BitmapDescriptorFactory.fromResource(R.drawable.ic_station);
					if(selectedMarker != null) {
						selectedMarker.setIcon(un_select);
					}
					marker.setIcon(selected);
					selectedMarker = marker;
					MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(marker.getPosition());
					baiduMap.animateMapStatus(update);
					// Both descriptors are recycled 700 ms later through a Handler on the current
					// thread, not right after setIcon.
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							
							if(selected != null) {
								selected.recycle();
							}
						}
					}, 700);
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							
							if(un_select != null) {
								un_select.recycle();
							}
						}
					}, 700);
				}
				return true;
			}
		});
		
		if (AppLocation.longitude > 0.0 && AppLocation.latitude > 0.0) {
			centerMap(AppLocation.longitude, AppLocation.latitude);
		} else {
			centerMap(118.802993, 32.064986);
		}
	}

	/**
	 * Asks for stations near the last known position with a progress dialog, passing the
	 * coordinates and the fixed arguments 20 and 1 as strings; it runs when the handler receives
	 * message 101.
	 */
	private void requestNearbyStations() {
		
		showProgressDialog("", true, messageHandler);
		action.requestNearbyStations(AppLocation.longitude + "", AppLocation.latitude + "", 20+"", 1+"");
	}
	
	/**
	 * Updates the bottom strip from recordStatus, and nothing changes while it is null. Trade
	 * status 7 shows the strip with a time text and, for pile type 1, a SOC bar. Statuses 1, 2, 4,
	 * 5, 6 and 8 open the charging page when MyApplication.needOpenCharging is set and otherwise
	 * hide the strip. Every other status hides it too.
	 */
	private void refreshChargeStatus() {
		
		if(recordStatus != null) {
			String status = recordStatus.getTradeStatus();
			if("7".equals(status)) {
				bottomLayout.setVisibility(View.VISIBLE);
				chargingLayout.setVisibility(View.VISIBLE);
				ivScan.setVisibility(View.GONE);
				ivScan2.setVisibility(View.VISIBLE);
				// Without a charged time, the time text keeps its earlier value. Pile type 1 shows
				// the time left, with an empty value counted as 0; type 2 shows elapsed hours when
				// present, plus minutes.
				if(!AppUtils.isEmpty(recordStatus.getChargedTime())) {
					if("1".equals(recordStatus.getPileType())) {
						String leftTime = recordStatus.getLeftTime();
						if(AppUtils.isEmpty(leftTime)) {
							leftTime = "0";
						}
						tvChargingTime.setText("充满还需"+TimeUtils.formatTime(leftTime));
					}
					else if("2".equals(recordStatus.getPileType())) {
						StringBuffer sb = new StringBuffer();
						if(!AppUtils.isEmpty(recordStatus.getChargedHour())) {
							sb.append(recordStatus.getChargedHour());
							sb.append("小时");
						}
						sb.append(recordStatus.getChargedMinute());
						sb.append("分钟");
						tvChargingTime.setText("已充时间"+sb.toString());
					}
				}
				
				if("1".equals(recordStatus.getPileType())) {
					String sSoc = recordStatus.getSoc();
					// The bar width is the SOC share of the screen width: SOC 50 on a 1080 px
					// screen gives 50*1080/100f = 540 px, and an empty SOC gives 0.
					int width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
					int soc = 0;
					if(!AppUtils.isEmpty(sSoc)) {
						soc = (int) (Integer.valueOf(sSoc)*width/100f);
					}
					tvChargingPercent.setVisibility(View.VISIBLE);
					ViewGroup.LayoutParams layoutParams = tvChargingPercent.getLayoutParams();
					layoutParams.width = soc;
					tvChargingPercent.setLayoutParams(layoutParams);
				}
				else {
					tvChargingPercent.setVisibility(View.GONE);
				}
				
			}
			else if("1".equals(status) || "2".equals(status) || "4".equals(status)
					|| "5".equals(status) || "6".equals(status) || "8".equals(status)) {
				if(MyApplication.needOpenCharging) {
					bottomLayout.setVisibility(View.VISIBLE);
					ivScan.setVisibility(View.GONE);
					ivScan2.setVisibility(View.VISIBLE);
					// The flag is cleared before the page opens, so later status replies from
					// polling do not open it again.
					MyApplication.needOpenCharging = false;
					openChargingPage();
				}
				else {
					ivScan.setVisibility(View.VISIBLE);
					ivScan2.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.GONE);
					tvChargingPercent.setVisibility(View.GONE);
				}
			}
			else {
				ivScan.setVisibility(View.VISIBLE);
				ivScan2.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				tvChargingPercent.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Reapplied on every resume: a light background, the user icon on the back button and the
	 * station list icon when that button exists.
	 */
	private void applyTopBarStyle() {
		
		RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.top_bar);
		final ImageButton btnBack = (ImageButton) findViewById(R.id.top_back);
		final ImageButton ivStations = (ImageButton) findViewById(R.id.iv_stations);
		topLayout.setBackgroundColor(Color.rgb(0xfb, 0xfb, 0xfb));
		btnBack.setImageResource(R.drawable.btn_user);
		if(ivStations != null) {
			ivStations.setImageResource(R.drawable.ic_stations);
		}
	}
	
	private boolean pushStarted = false;
	
	/**
	 * Starts push work at most once per activity instance and only for a logged-in user;
	 * pushStarted stops later resumes from starting it again.
	 */
	private void startPush() {
		
		if(AppLocation.user != null) {
			if(!pushStarted) {
				PushManager.startWork(getApplicationContext(), 0, "YOUR_BAIDU_PUSH_API_KEY");
				pushStarted = true;
			}
		}
	}

	/**
	 * Sets the layout and registers this screen as MyApplication.mainActivity. It then builds the
	 * views and the map before initAction creates the requester, which the request methods called
	 * from resume depend on.
	 */
	@Override
	protected void create() {

		setContentView(R.layout.ui_main_site_map);
		MyApplication.mainActivity = this;
		context = this;
		
		initViews();
		initAction();
	}
	
	/**
	 * Handles local messages after the base class: 110 carries a MapStatus from centerMap to
	 * animate to, 101 starts the nearby-station request and 2000 redraws the markers after
	 * setStations.
	 */
	@Override
	protected void responseOtherMsg(Message msg) {
		
		super.responseOtherMsg(msg);
		switch (msg.what) {
		case 110:
			MapStatus mapStatus = (MapStatus) msg.obj;
			MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(mapStatus);
			baiduMap.animateMapStatus(update);
			break;
		case 101:
			requestNearbyStations();
			break;
		case 2000:
			refreshMarkers();
			break;

		default:
			break;
		}
	}
	
	private void openStationList() {
		
		Bundle data = new Bundle();
		jumpToPage(UIStations.class, data, false);
	}
	
	/**
	 * Reads the pile number from recordStatus, so it needs a status; onClick checks for one, and
	 * refreshChargeStatus only runs with one. from_qrcode is passed as 1.
	 */
	private void openChargingPage() {
		
		Bundle data = new Bundle();
		data.putString("pile_number", recordStatus.getPileNumber());
		data.putString("from_qrcode", "1");
		jumpToPage(UICharging.class, data, false);
	}

	/**
	 * Clears every overlay, including the search-point marker, then adds one marker per station
	 * that has both coordinates and passes the type filter. list_index and zIndex are the
	 * station's position in stationList, not a running count: with stations 0 to 2 and station 1
	 * filtered out, the markers carry 0 and 2. An empty list returns before clearing and leaves
	 * the map as it was.
	 */
	private void refreshMarkers() {
		
		if (stationList == null || stationList.isEmpty())
			return;
		baiduMap.clear();
		final BitmapDescriptor selected = BitmapDescriptorFactory.fromResource(R.drawable.ic_station);
		for(int i=0; i<stationList.size(); i++) {
			StationBean stationBean = stationList.get(i);
			String type = stationBean.getType();
			if (TextUtils.isEmpty(stationBean.getLatitude())
					|| TextUtils.isEmpty(stationBean.getLongitude())) {
				continue;
			}
			if(filterType == 1 && "2".equals(type)) {
				continue;
			}
			else if(filterType == 2 && "1".equals(type)) {
				continue;
			}
			LatLng point = new LatLng(Double.parseDouble(stationBean.getLatitude()), Double.parseDouble(stationBean.getLongitude()));
			Bundle bundle = new Bundle();
			bundle.putInt("list_index", i);
			OverlayOptions option = new MarkerOptions().position(point).icon(selected).zIndex(i).extraInfo(bundle).draggable(true);
			if(option != null){
				try {
					baiduMap.addOverlay(option);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// The shared icon is recycled 700 ms after the markers are added.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {

				if(selected != null) {
					selected.recycle();
				}
			}
		}, 700);
	}
	
	/**
	 * Resets search state and drops the shared pointBeans list; finalize calls it.
	 */
	private void releaseResources() {

		pageNo = 0;
		poiSearch = null;
		poiOption = null;
		if (pointBeans != null)
			pointBeans.clear();
		pointBeans = null;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		releaseResources();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
	}

	/**
	 * Registers for the orientation sensor, fetching the manager again after unregisterSensor has
	 * set it to null; each reading updates azimuth.
	 */
	private void registerSensor() {
		
		if(sensorManager == null) {
			sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		}
		if (sensorManager != null) {
			Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
			sensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
	
	private void unregisterSensor() {
		
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
			sensorManager = null;
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
		
		if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}
	}

	/**
	 * values[0] of the orientation sensor is the azimuth in degrees; it is only stored here and is
	 * used at the next location fix.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		
		float direction = event.values[0];
		azimuth = Float.valueOf(direction);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	
	/**
	 * Starts a background loop that asks for the charge status every RefreshConfig.mapRefresh
	 * milliseconds while the app is in the foreground. The loop ends when polling is cleared or a
	 * later call has replaced pollingThread. An interrupt only cuts the current sleep short.
	 */
	private void startStatusPolling() {
		
		polling = true;
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {

				while(polling && pollingThread == Thread.currentThread()) {
					if (AppUtils.isAppForeground(getApplicationContext())) {
						requestChargingStatus(false);
					}
					try {
						Thread.sleep(RefreshConfig.mapRefresh);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		if(thread != null) {
			pollingThread = thread;
			thread.start();
		}
	}
	
	/**
	 * Clearing polling ends the loop after its current sleep; dropping recordStatus means a tap on
	 * the strip opens nothing until a new status arrives.
	 */
	private void stopPolling() {
		
		polling = false;
		recordStatus = null;
	}

	/**
	 * Sends the upgrade check for MyApplication.versionName; a reply with arg1 20021, under either
	 * what 100 or what 101, sets upgradeShown.
	 */
	private void requestRecordStatus() {

		action.checkUpgrade(MyApplication.versionName);
	}

	/**
	 * Stops polling, location updates and the sensor, then hides and pauses the map; resume
	 * restarts them.
	 */
	@Override
	protected void pause() {

		stopPolling();
		stopLocation();
		unregisterSensor();
		if (mapView != null) {
			mapView.setVisibility(View.GONE);
			mapView.onPause();
		}
	}

	@Override
	protected void stop() {

	}
	
	/**
	 * Plays the exit animation, hides the panel and puts the small icon back on the selected
	 * marker; does nothing when the panel is already hidden. It relies on selectedMarker being set
	 * while the panel is visible.
	 */
	private void hideStationInfo() {
		
		if(stationInfoLayout.getVisibility() == View.VISIBLE) {
			stationInfoLayout.clearAnimation();
			Animation animExit = AnimationUtils.loadAnimation(context, R.anim.popupwindow_bottom_exit);
			stationInfoLayout.startAnimation(animExit);
			stationInfoLayout.setVisibility(View.GONE);
			final BitmapDescriptor un_select = BitmapDescriptorFactory.fromResource(R.drawable.ic_station);
			selectedMarker.setIcon(un_select);
			selectedMarker = null;
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					
					if(un_select != null) {
						un_select.recycle();
					}
				}
			}, 700);
		}
	}

	/**
	 * Routes clicks. Locate recenters on the last known position, the type label opens the filter,
	 * and the bottom strip opens the charging page when a status is known. The navigation and
	 * detail buttons act on stationList at selectedIndex and then hide the panel.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_location:
			centerMap(AppLocation.longitude,
					AppLocation.latitude);
			break;
		case R.id.tv_select_type:
			showTypeFilterPopup(tvSelectType);
			break;
		case R.id.fy_bottom:
			if(recordStatus != null) {
				openChargingPage();
			}
			break;
		case R.id.fy_navigation:
			StationBean station = stationList.get(selectedIndex);
			if(station == null) {
				AppUtils.showMessage(this, "充电站信息缺失");
				break;
			}
			// Station coordinates are held as strings and parsed here; navigation receives an
			// empty address.
			double longtitude = Double.valueOf(station.getLongitude());
			double latitude = Double.valueOf(station.getLatitude());
			navigateTo("", longtitude, latitude);
			hideStationInfo();
			break;
		case R.id.ly_go_station:
			StationBean stationBean = stationList.get(selectedIndex);
			if(stationBean != null) {
				Bundle data = new Bundle();
				data.putSerializable("select_station", stationBean);
				
				jumpToPage(UIStationDetail.class, data, false);
				hideStationInfo();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * When navigation is not ready, the user is prompted to set it up and nothing is stored.
	 * Otherwise the destination and navType 1 are saved, and startNavigation passes them to
	 * MyApplication along with messageHandler.
	 */
	public void navigateTo(String address, double longitude, double latitude) {

		if (!AppUtils.isNavigationReady(this)) {
			AppUtils.promptNavigationSetup(this);
		} else {

			this.address = address;
			destLatitude = latitude;
			destLongitude = longitude;
			navType = 1;
			startNavigation();
		}
	}
	
	private void startNavigation() {

		MyApplication app = MyApplication.getInstance();
		if (app == null) {
			return;
		} else {
			app.navigate(this, messageHandler, destLongitude,
					destLatitude, navType);
		}
	}
	
	/**
	 * Feeds each fix and the latest azimuth to the my-location layer, pans to the first fix only,
	 * then passes the fix to the base class. A null location, or no map view yet, returns early.
	 */
	@Override
	protected void onLocation(BDLocation bdLocation) {

		if (bdLocation == null || mapView == null) {
			return;
		}
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(bdLocation.getRadius()).direction(azimuth)
				.latitude(bdLocation.getLatitude())
				.longitude(bdLocation.getLongitude()).build();
		baiduMap.setMyLocationData(locData);
		if (firstLocation) {
			LatLng ll = new LatLng(bdLocation.getLatitude(),
					bdLocation.getLongitude());
			MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(ll);
			baiduMap.animateMapStatus(update);
			firstLocation = false;
		}
		
		super.onLocation(bdLocation);
	}

	/**
	 * Back exits the whole app through MyApplication.exitApp; returning true marks the key as
	 * handled.
	 */
	@Override
	protected boolean keyBack() {
		
		MyApplication.exitApp();
		return true;
	}
	
	/**
	 * Turns a POI search result into PointBean entries in the shared pointBeans, replacing earlier
	 * ones. A null result or RESULT_NOT_FOUND shows a toast. Any other error, and a result with no
	 * POIs, leaves pointBeans unchanged.
	 */
	@Override
	public void onGetPoiResult(PoiResult poiResult) {
		
		hideProgressDialog();
		if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			AppUtils.showToast(this, "未搜索到相关结果");
			return;
		} else if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
			List<PoiInfo> poiInfos = poiResult.getAllPoi();
			if (poiInfos == null)
				return;
			int count = poiInfos.size();
			if (count < 1)
				return;
			if (pointBeans == null)
				pointBeans = new ArrayList<PointBean>();
			pointBeans.clear();
			for (int i = 0; i < count; i++) {
				PoiInfo poi = poiInfos.get(i);
				PointBean pb = new PointBean();
				pb.setName(poi.name);
				pb.setAddress(poi.address);
				pb.setLatitude(poi.location.latitude);
				pb.setLongitude(poi.location.longitude);
				pointBeans.add(pb);
			}
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}

	/**
	 * Request 10001 returns a pos extra that indexes pointBeans, and that entry is shown through
	 * showPointMarker. Bundle.getInt reads a missing extra as 0, and -1 shows nothing. Request
	 * 10000 is accepted with no action.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "====================onActivityResult is execute!=======================");
		if (resultCode == Activity.RESULT_OK && requestCode == 10000) {

		} else if (resultCode == Activity.RESULT_OK && requestCode == 10001) {
			int pos = -1;
			pos = data.getExtras().getInt("pos");
			if (pos > -1) {
				PointBean pb = pointBeans.get(pos);
				showPointMarker(pb, pos);
			}
		}
	}
	
	/**
	 * Errors for arg1 20021, the upgrade check, skip the base error handling, so a failed check
	 * only closes the progress dialog.
	 */
	@Override
	protected void responseErrorMsg(Message msg) {

		hideProgressDialog();
		if (msg.arg1 != 20021) {
			super.responseErrorMsg(msg);
		}
	}

	/**
	 * Always restyles the top bar, registers the sensor and shows the map. Without a network only
	 * a toast follows. Otherwise it starts push and location, checks for an upgrade until
	 * upgradeShown, polls status for a logged-in user and loads stations while firstLoad is set.
	 * For a logged-out user the strip and SOC bar are hidden.
	 */
	@Override
	protected void resume() {
		
		applyTopBarStyle();
		registerSensor();
		
		if (mapView != null) {
			mapView.setVisibility(View.VISIBLE);
			mapView.onResume();
		}
		
		if(!NetworkUtils.isNetworkAvailable(this)) {
			AppUtils.showToast(this, "网络异常，请请设置和检查网络!");
		}
		else {
			startPush();
			startLocation();
			if(!upgradeShown) {
				requestRecordStatus();
			}
			if(AppLocation.user != null) {
				if(!polling) {
					startStatusPolling();
				}
			}
			else {
				bottomLayout.setVisibility(View.GONE);
				tvChargingPercent.setVisibility(View.GONE);
			}
			if (firstLoad) {
				loadStations(true);
			}
		}
	}

	@Override
	protected void responseJSONTaskMsg(Message msg) {
		
		super.responseJSONTaskMsg(msg);
		hideProgressDialog();
		
		// what 100 is a successful reply whose arg1 names the request: 20001 stations, 20002
		// charge status, 20021 upgrade info, 21012 remote settings.
		if (msg.what == 100) {
			Response response = (Response) msg.obj;
			if (msg.arg1 == 20001) {
				setStations(response.lstStation);
			}
			else if (msg.arg1 == 20002) {
				this.recordStatus = response.beanRecordStatus;
				refreshChargeStatus();
			}
			else if (msg.arg1 == 20021) {
				// Marking the upgrade as shown before opening UIUpgrade stops later resumes from
				// checking again.
				upgradeShown = true;
				LogUtil.log(">>response.upgrade>>", response.upgrade
						.toString());
				Bundle data = new Bundle();
				data.putSerializable("upgrade", response.upgrade);
				jumpToPage(UIUpgrade.class, data, false);
			}
			else if (msg.arg1 == 21012) {
				//资源配置
				if(response.confBean != null) {
					String mapRefresh = response.confBean.getMapRefresh();
					String chargingRefresh = response.confBean.getChargingRefresh();
					if(!AppUtils.isEmpty(mapRefresh)) {
						// Intervals are updated only when mapRefresh is present, and chargingRefresh
						// only when it is present too. A change takes effect on the polling thread's
						// next sleep.
						RefreshConfig.mapRefresh = Integer.valueOf(mapRefresh);
						if(!AppUtils.isEmpty(chargingRefresh)) {
							RefreshConfig.chargingRefresh = Integer.valueOf(chargingRefresh);
						}
					}
				}
			}
		}
		else if(msg.what == 101) {
			if (msg.arg1 == 20021) {
				upgradeShown = true;
			}
		}
		else {
			Log.e("user", "error" + msg.arg1);
			super.responseErrorMsg(msg);
		}
	}
}
