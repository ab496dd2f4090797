/*
 * Shows a pull-to-refresh list of charging stations for a chosen city, with a city picker popup
 * and a filter popup whose choices are kept in preferences. Each show or resume rereads the saved
 * filter ("s_filter") and city ("s_city"). It may ask once whether to switch to AppState.city,
 * then calls requestStations, which passes the filter, the city, a page number and page size 20 to
 * GetStationsPresenter. Results come back through onStationsLoaded, which refills the one stations
 * list the adapter holds, while onCarModelsAndCitiesLoaded refills the car model and city lists
 * used by the popups and by city matching. Filter buttons keep their on/off state in their view
 * tags, and applyFilterSelection turns those tags into comma-joined strings, saves the filter, and
 * the next request sends it.
 */
package com.jalrodex.yunkuaichong.new_view.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melvetix.utils.PreferencesUtil;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.cache.AppCache;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.models.bean.CarModelBean;
import com.jalrodex.yunkuaichong.models.bean.StationBean;
import com.jalrodex.yunkuaichong.new_model.Locater;
import com.jalrodex.yunkuaichong.new_model.beans.CityBean;
import com.jalrodex.yunkuaichong.new_model.beans.StationFilterBean;
import com.jalrodex.yunkuaichong.new_view.activities.MainActivity;
import com.jalrodex.yunkuaichong.new_view.listeners.CarModelCityView;
import com.jalrodex.yunkuaichong.new_view.listeners.CityView;
import com.jalrodex.yunkuaichong.new_view.listeners.StationListView;
import com.jalrodex.yunkuaichong.new_view.views.MarqueeTextView1;
import com.jalrodex.yunkuaichong.presenter.GetStationsPresenter;
import com.jalrodex.yunkuaichong.presenter.GetSwitchParamsPresenter;
import com.jalrodex.yunkuaichong.ui.adapter.CarModelAdapter;
import com.jalrodex.yunkuaichong.ui.adapter.CityListAdapter;
import com.jalrodex.yunkuaichong.ui.adapter.StationListAdapter2;
import com.jalrodex.yunkuaichong.ui.charging.UISearchStations;
import com.jalrodex.yunkuaichong.ui.charging.UIStationDetail;
import com.jalrodex.yunkuaichong.ui.dialog.DialogButtonListener;
import com.jalrodex.yunkuaichong.ui.pubView.MyGridView;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.util.DialogUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 充电站列表（新版）
 */
public class StationListFragment extends BaseFragment implements StationListView, CarModelCityView {

	// UI组件
	private ImageView cityIcon;
	private TextView cityText;
	private ImageButton selectButton;
	private MyGridView cityGrid;
	private RelativeLayout topBar;
	/**
	 * Both showCityPopup and showFilterPopup store the popup they build here, and their callbacks
	 * dismiss through this field rather than through a local reference.
	 */
	private PopupWindow popupWindow;
	private ScrollView popScroll;
	private LinearLayout adNoticeLayout;
	private MarqueeTextView1 adNoticeText;
	private PullToRefreshListView stationListView;
	private MyGridView carModelGrid;

	// 桩型按钮
	private Button pileBtn0;
	private Button pileBtn1;
	private Button pileBtn2;
	private Button pileBtn3;
	private Button pileBtn4;
	private Button pileBtn5;

	// 对象类型按钮
	private Button objectBtn0;
	private Button objectBtn1;
	private Button objectBtn2;

	// 适配器
	private BaseAdapter stationAdapter = null;
	private CarModelAdapter carModelAdapter;
	private CityListAdapter cityAdapter;

	// 数据
	private GetStationsPresenter stationPresenter;
	private PopupWindow cityPopup = null;
	/**
	 * Replaced by loadFilter from key "s_filter" on every show, so changes that do not go through
	 * saveFilter are lost on the next show or resume; loadFilter guarantees it is never null.
	 */
	private StationFilterBean filter = new StationFilterBean();
	/**
	 * Null until the first result arrives; from then on this same list object is given to the
	 * adapter, and item clicks index into it.
	 */
	private ArrayList<StationBean> stations;
	/**
	 * Filled in place by onCarModelsAndCitiesLoaded; showFilterPopup passes this list to
	 * CarModelAdapter.
	 */
	private ArrayList<CarModelBean> carModels = new ArrayList<CarModelBean>();
	/**
	 * Filled from AppCache in initData and in place by onCarModelsAndCitiesLoaded; city matching
	 * and the city popup both read it.
	 */
	private ArrayList<CityBean> cities = new ArrayList<CityBean>();
	/**
	 * Read from and written to key "s_city"; checkCityMismatch supplies a 南京 default when nothing
	 * is stored.
	 */
	private CityBean selectedCity = new CityBean();
	/**
	 * Page number sent with each request; requestStations resets it to 1 for every load except a
	 * pull-up.
	 */
	private int pageNo = 1;
	/**
	 * Only a pull-up sets this to false, and only for one request, because requestStations sets it
	 * back to true after every call.
	 */
	private boolean refreshing = true;
	private boolean pending = false;
	private String keyword = "";

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with attachToRoot false leaves adding the view to container to the caller.
		View v = inflater.inflate(R.layout.fg_stations, container, false);
		bindViews(v);
		return v;
	}

	@Override
	protected void initData() {
		// Starts the car model and city request; its answer arrives in onCarModelsAndCitiesLoaded
		// or onCarModelsFailed.
		loadFilterData();

		// Cached cities are copied before fragmentShow so checkCityMismatch has labels to match on
		// this first show.
		if (AppCache.getCities() != null) {
			cities.clear();
			cities.addAll(AppCache.getCities());
		}

		// resume also calls fragmentShow, so every return to the fragment reloads the filter and
		// city and issues a page-1 request.
		fragmentShow();
	}

	@Override
	protected void fragmentShow() {

		// Reloading first makes the request below use whatever filter was last saved.
		loadFilter();

		// checkCityMismatch also sets selectedCity and the city label, so it must run before
		// requestStations reads selectedCity.
		boolean mismatched = checkCityMismatch();

		// The flag lives in AppCache, not in this fragment; once either button sets it, later
		// shows go straight to requestStations without asking.
		if (mismatched && !AppCache.citySwitchPrompted) {
			DialogUtil.showConfirmDialog(getActivity(), "提示", "当前定位城市与选择的城市不一致，是否切换为当前城市？", new DialogButtonListener() {

				@Override
				public void onDialogBtnClick(View view, AlertDialog dialog) {
					super.onDialogBtnClick(view, dialog);
					dialog.dismiss();
					// Switching saves the matched city and then requests; the keep button below
					// requests with the saved city unchanged.
					switchToCurrentCity();
					AppCache.citySwitchPrompted = true;
				}
			}, new DialogButtonListener() {

				@Override
				public void onDialogBtnClick(View view, AlertDialog dialog) {
					super.onDialogBtnClick(view, dialog);
					dialog.dismiss();
					requestStations();
					AppCache.citySwitchPrompted = true;
				}
			}, "切换", "保留");
		} else {
			// Reached when the names match, either name is empty, AppState.city matches no listed
			// city, or the prompt was already answered.
			requestStations();
		}

	}

	@Override
	protected void fragmentHide() {

	}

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

	// 加载过滤条件数据（车型和城市列表）
	private void loadFilterData() {
		// A new presenter is made on each call, with this fragment as its CarModelCityView
		// callback.
		GetSwitchParamsPresenter presenter = new GetSwitchParamsPresenter(getActivity(), this);
		presenter.getSwitchParams();
	}

	// 绑定控件
	private void bindViews(View v) {
		// topBar is kept because both popups are shown as drop-downs anchored under it.
		topBar = (RelativeLayout) v.findViewById(R.id.top_bar);

		initListView(v);

		ImageButton stationListButton = (ImageButton) v.findViewById(R.id.tv_stations);
		stationListButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// getActivity can return null once the fragment is detached, so the tab switch to
				// index 0 is skipped in that case.
				MainActivity ma = (MainActivity) getActivity();
				if (ma != null) {
					ma.switchTab(0);
				}
			}
		});

		ImageButton searchButton = (ImageButton) v.findViewById(R.id.tv_station_search);
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				jumpToPage(UISearchStations.class, null, false);
			}
		});

		selectButton = (ImageButton) v.findViewById(R.id.tv_select);
		selectButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showFilterPopup();
			}
		});

		adNoticeText = (MarqueeTextView1) v.findViewById(R.id.tv_ad_notice);
		adNoticeLayout = (LinearLayout) v.findViewById(R.id.ly_ad_notice);
		adNoticeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		cityText = (TextView) v.findViewById(R.id.tv_select_city);
		cityIcon = (ImageView) v.findViewById(R.id.iv_select_city);
		// Only the label text opens the city popup; cityIcon gets no listener here.
		cityText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showCityPopup();
			}
		});
	}

	// 按名称选中城市列表中的城市
	private void selectCityByName(String name) {
		// Picks the first city whose label is a substring of name, so "南京市" matches a label "南京";
		// if nothing matches, selectedCity keeps its previous value.
		int cityCount = cities.size();

		for (int i = 0; i < cityCount; i++) {
			if (name.contains(cities.get(i).getLabel())) {
				selectedCity = cities.get(i);
				break;
			}
		}
	}

	// 清空查询条件
	private void clearFilter() {
		// The cleared filter is saved before the request, so a later loadFilter does not bring old
		// choices back.
		filter.clear();
		saveFilter();
		requestStations();
	}

	// 保存过滤条件
	private void saveFilter() {
		PreferencesUtil.saveObject(getActivity(), "s_filter", filter);
	}

	// 读取过滤条件
	private void loadFilter() {
		// A null result falls back to a fresh StationFilterBean, so the rest of the class can use
		// filter without null checks.
		filter = (StationFilterBean) PreferencesUtil.readObject(getActivity(), "s_filter");

		if (filter == null) {
			filter = new StationFilterBean();
		}
	}

	// 切换到当前城市
	private void switchToCurrentCity() {
		// The first city whose label AppState.city contains becomes selectedCity and is saved
		// under "s_city", so later shows read this choice back.
		selectCityByName(AppState.city);
		PreferencesUtil.saveObject(getActivity(), "s_city", selectedCity);
		requestStations();
	}

	// 读取选择的城市，判断是否与当前定位城市不一致
	private boolean checkCityMismatch() {
		selectedCity = (CityBean) PreferencesUtil.readObject(getActivity(), "s_city");

		// With nothing stored, 南京 and its coordinates are saved as the default, so later shows
		// read it back instead of rebuilding it.
		if (selectedCity == null) {
			selectedCity = new CityBean();
			selectedCity.setLabel("南京");
			selectedCity.setLatitude("32.05000");
			selectedCity.setLongitude("118.78333");
			PreferencesUtil.saveObject(getActivity(), "s_city", selectedCity);
		}

		// The label is updated before the checks, so it is refreshed even when the method returns
		// false.
		cityText.setText(selectedCity.getLabel());

		String selectedCityName = selectedCity.getLabel();

		// Returns true only when both names are present, AppState.city does not contain the
		// selected label, and it does contain a listed label; for example "上海市" with 南京 selected
		// and 上海 listed gives true, while "南京市" stops at the contains check and gives false.
		if (AppUtils.isNullOrEmpty(selectedCityName)) {
			return false;
		}

		if (AppUtils.isNullOrEmpty(AppState.city)) {
			return false;
		}

		if (AppState.city.contains(selectedCityName)) {
			return false;
		}

		// A located city that matches no listed label gives no prompt, because a switch would then
		// find no city to select.
		if (!containsCity(AppState.city)) {
			return false;
		}

		return true;
	}

	// 给定名称中是否包含城市列表中的某个城市
	private boolean containsCity(String city) {
		// This is a substring test, so a label "上海" matches "上海市"; an empty cities list gives
		// false.
		int cityCount = cities.size();

		for (int i = 0; i < cityCount; i++) {
			if (city.contains(cities.get(i).getLabel())) {
				return true;
			}
		}

		return false;
	}

	// 查询充电站列表
	private void requestStations() {
		// The city popup and the switch path change selectedCity without touching cityText, so the
		// label is synced here before each request.
		cityText.setText(selectedCity.getLabel());

		// The presenter is created lazily once and then reused for every page.
		if (stationPresenter == null) {
			stationPresenter = new GetStationsPresenter(getActivity(), this);
		}

		// The page size is fixed at 20, and the page number and size are sent as strings.
		// refreshing is false only for a pull-up; every other load starts again at page 1.
		if (refreshing)
			pageNo = 1;
		// For example, two pull-ups from a fresh list send pages "2" and then "3" with refreshing
		// false; the next pull-down or show resets refreshing to true and sends page "1".
		stationPresenter.getStations(filter, selectedCity, pageNo + "", 20 + "", true, refreshing);
		refreshing = true;
	}

	// 初始化ListView
	private void initListView(View v) {
		stationListView = (PullToRefreshListView) v.findViewById(R.id.lv_stations);
		// Mode.BOTH turns on both gestures, which drive onPullDownToRefresh and onPullUpToRefresh
		// below.
		stationListView.setMode(PullToRefreshBase.Mode.BOTH);
		stationListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNo = 1;
				refreshing = true;
				requestStations();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-up moves forward one page and marks just this one request as not a
				// refresh.
				pageNo += 1;
				refreshing = false;
				requestStations();
			}

		});
		stationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 位置0不对应充电站，不引起跳转
				if (position < 1) {
					return;
				}

				if (stations == null || stations.size() < 1) {
					return;
				}

				Bundle bundle = new Bundle();
				// The station index is the row position minus one, so tapping position 3 opens
				// stations.get(2); the station is passed under "select_station".
				bundle.putSerializable("select_station", (Serializable) stations.get(position - 1));
				jumpToPage(UIStationDetail.class, bundle, false);
			}
		});

		TextView noDataTextView = (TextView) v.findViewById(R.id.tv_no_data);
		noDataTextView.setText("没有找到匹配的充电站");

		// While the adapter has no rows, the list shows this message in their place.
		stationListView.setEmptyView(noDataTextView);
	}

	@Override
	public void onStationsLoaded(ArrayList<StationBean> data, String notice) {
		// The list is refreshed first, then the notice banner is shown or hidden.
		showStations(data);

		// A non-empty notice goes through setItsText and shows the banner; otherwise the text is
		// cleared and GONE makes the banner take no space.
		if (!AppUtils.isNullOrEmpty(notice)) {
			adNoticeText.setItsText(notice);
			adNoticeLayout.setVisibility(View.VISIBLE);
		} else {
			adNoticeText.setText("");
			adNoticeLayout.setVisibility(View.GONE);
		}
	}

	// 展示充电站
	private void showStations(ArrayList<StationBean> data) {
		if (stations == null) {
			stations = new ArrayList<StationBean>();
		}

		// The list is cleared and refilled rather than replaced because the adapter holds this
		// same object; null or empty data leaves it empty, so the empty view appears.
		stations.clear();

		if (data != null && data.size() > 0) {
			stations.addAll(data);
		}

		if (stationAdapter == null) {
			// The adapter is built on the first result only, with AppState.latitude and longitude
			// as they are at that moment.
			stationAdapter = new StationListAdapter2(getActivity(), stations, AppState.latitude, AppState.longitude);
			stationListView.setAdapter(stationAdapter);
		} else {
			stationAdapter.notifyDataSetChanged();
		}

		// This ends the refresh indicator for either pull direction once data is shown.
		stationListView.onRefreshComplete();
	}

	@Override
	public void hideProgress() {
		super.hideProgress();
		// A failed station request stops the pull indicator too.
		stationListView.onRefreshComplete();
	}

	// 弹出城市选择窗口
	private void showCityPopup() {
		// A new view and popup are built on each open, so the grid reflects the cities list as it
		// is at that moment.
		LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup menuView = (ViewGroup) layoutInflater.inflate(R.layout.layout_select_city, null, true);

		cityGrid = (MyGridView) menuView.findViewById(R.id.gv_city);

		// 创建一个PopuWidow对象
		int height = AppUtils.getScreenHeight(getActivity()) - AppUtils.getStatusBarHeight(getActivity()) - AppUtils.dpToPx(getActivity(), 48.0F);

		// Height is the screen height minus the status bar height minus dpToPx(48); if these
		// return 1920, 72 and 144, the popup is 1704 pixels tall. Passing true makes the popup
		// focusable.
		popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, height, true);

		// 0x55000000 is ARGB black with alpha 0x55 (85 of 255), which gives the popup a
		// translucent backdrop.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
		popupWindow.setAnimationStyle(R.style.PopupWindow_Animation_Dialog);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
				getActivity().getWindow().setAttributes(params);
			}
		});

		WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
		getActivity().getWindow().setAttributes(params);

		// With no cities loaded, the grid gets no adapter and the popup opens empty.
		if (cities != null && cities.size() > 0) {
			cityAdapter = new CityListAdapter(getActivity(), cities, new CityView() {

				@Override
				public void onCitySelected(CityBean city) {
					// A picked city closes the popup, is saved under "s_city", becomes
					// selectedCity, and a page-1 request is sent for it.
					popupWindow.dismiss();
					PreferencesUtil.saveObject(getActivity(), "s_city", city);
					selectedCity = city;
					requestStations();
				}
			});
			// Marks the current city's label as selected in the grid.
			cityAdapter.setSelectedLabel(selectedCity.getLabel());
			cityGrid.setAdapter(cityAdapter);
			cityGrid.setFocusable(false);
		}
		

		popupWindow.showAsDropDown(topBar);
		popupWindow.update();
	}

	// 弹出筛选条件窗口
	private void showFilterPopup() {
		LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each open inflates new buttons whose tags start as null, so their state is rebuilt from
		// filter by restorePileButtons and restoreObjectButtons.
		ViewGroup menuView = (ViewGroup) layoutInflater.inflate(R.layout.layout_select, null, true);

		carModelGrid = (MyGridView) menuView.findViewById(R.id.gv_car_model);
		popScroll = (ScrollView) menuView.findViewById(R.id.sv_pop);

		pileBtn0 = (Button) menuView.findViewById(R.id.btn_pile_model_0);
		pileBtn1 = (Button) menuView.findViewById(R.id.btn_pile_model_1);
		pileBtn2 = (Button) menuView.findViewById(R.id.btn_pile_model_2);
		pileBtn3 = (Button) menuView.findViewById(R.id.btn_pile_model_3);
		pileBtn4 = (Button) menuView.findViewById(R.id.btn_pile_model_4);
		pileBtn5 = (Button) menuView.findViewById(R.id.btn_pile_model_5);

		objectBtn0 = (Button) menuView.findViewById(R.id.btn_object_model_0);
		objectBtn1 = (Button) menuView.findViewById(R.id.btn_object_model_1);
		objectBtn2 = (Button) menuView.findViewById(R.id.btn_object_model_2);

		Button sure = (Button) menuView.findViewById(R.id.btn_sure);
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The selection is written into filter and saved before requestStations sends that
				// filter.
				applyFilterSelection();
				requestStations();
				popupWindow.dismiss();
			}
		});

		Button cancle = (Button) menuView.findViewById(R.id.btn_cancle);
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// clearFilter already requests with the emptied filter; the tag and adapter resets
				// then clear what the popup shows before it closes.
				clearFilter();
				resetFilterSelections();
				popupWindow.dismiss();
			}
		});

		// Tags are restored before refreshPileButtonStyles paints the buttons from them further
		// down.
		restorePileButtons();

		pileBtn0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A null tag counts as unselected; each tap flips the Boolean and repaints all six
				// pile buttons.
				boolean selected = pileBtn0.getTag() != null ? (Boolean) pileBtn0.getTag() : false;
				pileBtn0.setTag(!selected);
				refreshPileButtonStyles();
			}
		});

		pileBtn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				boolean selected = pileBtn1.getTag() != null ? (Boolean) pileBtn1.getTag() : false;
				pileBtn1.setTag(!selected);
				refreshPileButtonStyles();
			}
		});

		pileBtn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				boolean selected = pileBtn2.getTag() != null ? (Boolean) pileBtn2.getTag() : false;
				pileBtn2.setTag(!selected);
				refreshPileButtonStyles();
			}
		});

		pileBtn3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				boolean selected = pileBtn3.getTag() != null ? (Boolean) pileBtn3.getTag() : false;
				pileBtn3.setTag(!selected);
				refreshPileButtonStyles();
			}
		});

		pileBtn4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				boolean selected = pileBtn4.getTag() != null ? (Boolean) pileBtn4.getTag() : false;
				pileBtn4.setTag(!selected);
				refreshPileButtonStyles();
			}
		});

		pileBtn5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				boolean selected = pileBtn5.getTag() != null ? (Boolean) pileBtn5.getTag() : false;
				pileBtn5.setTag(!selected);
				refreshPileButtonStyles();
			}
		});

		restoreObjectButtons();

		objectBtn0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Same toggle as the pile buttons, repainting the three object buttons.
				boolean selected = objectBtn0.getTag() != null ? (Boolean) objectBtn0.getTag() : false;
				objectBtn0.setTag(!selected);
				refreshObjectButtonStyles();
			}
		});

		objectBtn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				boolean selected = objectBtn1.getTag() != null ? (Boolean) objectBtn1.getTag() : false;
				objectBtn1.setTag(!selected);
				refreshObjectButtonStyles();
			}
		});

		objectBtn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				boolean selected = objectBtn2.getTag() != null ? (Boolean) objectBtn2.getTag() : false;
				objectBtn2.setTag(!selected);
				refreshObjectButtonStyles();
			}
		});

		// Initial painting, so choices restored from the saved filter show blue as soon as the
		// popup opens.
		refreshPileButtonStyles();
		refreshObjectButtonStyles();

		// 创建一个PopuWidow对象
		int height = AppUtils.getScreenHeight(getActivity()) - AppUtils.getStatusBarHeight(getActivity()) - AppUtils.dpToPx(getActivity(), 48.0F);

		popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, height, true);

		popupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
		popupWindow.setAnimationStyle(R.style.PopupWindow_Animation_Dialog);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
				getActivity().getWindow().setAttributes(params);
			}
		});

		WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
		getActivity().getWindow().setAttributes(params);

		// When car models are loaded, a new adapter preselects the brands saved in the filter; if
		// no adapter was ever built, applyFilterSelection stores null brands.
		if (carModels != null && carModels.size() > 0) {
			carModelAdapter = new CarModelAdapter(getActivity(), carModels);
			carModelAdapter.selectByValues(filter.getBrands());
			carModelGrid.setAdapter(carModelAdapter);
			carModelGrid.setFocusable(false);
		}

		popupWindow.showAsDropDown(topBar);
		popupWindow.update();
	}

	// 重新弹出时恢复按钮状态
	private void restorePileButtons() {
		// Each button is tagged when its label is a substring of pileKw, the comma-joined labels
		// written by collectPileFilter; only true is set, so buttons that are not listed keep a
		// null tag and read as unselected.
		String pileKws = filter.getPileKw();

		if (!AppUtils.isNullOrEmpty(pileKws)) {
			if (pileKws.contains(pileBtn0.getText().toString())) {
				pileBtn0.setTag(true);
			}

			if (pileKws.contains(pileBtn1.getText().toString())) {
				pileBtn1.setTag(true);
			}

			if (pileKws.contains(pileBtn2.getText().toString())) {
				pileBtn2.setTag(true);
			}

			if (pileKws.contains(pileBtn3.getText().toString())) {
				pileBtn3.setTag(true);
			}

			if (pileKws.contains(pileBtn4.getText().toString())) {
				pileBtn4.setTag(true);
			}

			if (pileKws.contains(pileBtn5.getText().toString())) {
				pileBtn5.setTag(true);
			}
		}
	}

	// 重新弹出时恢复按钮状态
	private void restoreObjectButtons() {
		String objects = filter.getObjects();

		if (!AppUtils.isNullOrEmpty(objects)) {
			// The codes map as 2 to objectBtn0, 1 to objectBtn1 and 3 to objectBtn2, the same
			// mapping collectObjectFilter writes.
			if (objects.contains("2")) {
				objectBtn0.setTag(true);
			}

			if (objects.contains("1")) {
				objectBtn1.setTag(true);
			}

			if (objects.contains("3")) {
				objectBtn2.setTag(true);
			}
		}
	}

	// 将用户选择内容保存到过滤器中
	private void applyFilterSelection() {
		// The AppState coordinates are a fallback; applyLocation overwrites them when Locater has
		// a last location.
		filter.setLongitude(AppState.longitude + "");
		filter.setLatitude(AppState.latitude + "");

		String checkedModels = carModelAdapter != null ? carModelAdapter.getSelectedValues() : null;

		filter.setBrands(checkedModels);

		// The cities field is cleared; the city travels separately as selectedCity in
		// requestStations.
		filter.setCities(null);

		collectPileFilter();
		collectObjectFilter();
		// Runs last because it saves the filter, which must already hold every collected field.
		applyLocation();
	}

	// 收集对象类型过滤条件
	private void collectObjectFilter() {
		StringBuffer objects = new StringBuffer();
		boolean obj0 = objectBtn0.getTag() != null ? (Boolean) objectBtn0.getTag() : false;

		boolean obj1 = objectBtn1.getTag() != null ? (Boolean) objectBtn1.getTag() : false;

		boolean obj2 = objectBtn2.getTag() != null ? (Boolean) objectBtn2.getTag() : false;

		// For example, with objectBtn0 and objectBtn2 selected the buffer is "2,3,", and dropping
		// the last character gives "2,3"; with none selected the filter gets null rather than an
		// empty string.
		if (obj0) {
			objects.append("2");
			objects.append(",");
		}

		if (obj1) {
			objects.append("1");
			objects.append(",");
		}

		if (obj2) {
			objects.append("3");
			objects.append(",");
		}

		if (objects.length() > 0) {
			String obj = objects.toString();
			obj = obj.substring(0, obj.length() - 1);
			filter.setObjects(obj);
		} else {
			filter.setObjects(null);
		}
	}

	// 记录当前位置并保存过滤条件
	private void applyLocation() {
		AMapLocation location = Locater.getInstance().getLastLocation();

		// Without a last location from Locater, the AppState coordinates set earlier stay in the
		// filter.
		if (location != null) {
			filter.setLatitude(location.getLatitude() + "");
			filter.setLongitude(location.getLongitude() + "");
		}

		saveFilter();
	}

	// 更新对象类型按钮样式
	private void refreshObjectButtonStyles() {
		// Every button is painted gray first, so buttons turned off lose their blue look.
		resetObjectStyles();

		boolean ac = objectBtn0.getTag() != null ? (Boolean) objectBtn0.getTag() : false;
		boolean dc = objectBtn1.getTag() != null ? (Boolean) objectBtn1.getTag() : false;
		boolean fu = objectBtn2.getTag() != null ? (Boolean) objectBtn2.getTag() : false;

		if (ac) {
			objectBtn0.setBackgroundResource(R.drawable.btn_blue);
			objectBtn0.setTextColor(getResources().getColor(R.color.common_text_blue_color));
		}

		if (dc) {
			objectBtn1.setBackgroundResource(R.drawable.btn_blue);
			objectBtn1.setTextColor(getResources().getColor(R.color.common_text_blue_color));
		}

		if (fu) {
			objectBtn2.setBackgroundResource(R.drawable.btn_blue);
			objectBtn2.setTextColor(getResources().getColor(R.color.common_text_blue_color));
		}
	}

	// 更新桩型按钮样式
	private void refreshPileButtonStyles() {
		// Same approach as the object buttons: everything is reset to gray, then each selected
		// pile button is painted blue.
		resetPileStyles();

		boolean ac = pileBtn0.getTag() != null ? (Boolean) pileBtn0.getTag() : false;
		boolean dc = pileBtn1.getTag() != null ? (Boolean) pileBtn1.getTag() : false;
		boolean fu = pileBtn2.getTag() != null ? (Boolean) pileBtn2.getTag() : false;
		boolean qc = pileBtn3.getTag() != null ? (Boolean) pileBtn3.getTag() : false;
		boolean big = pileBtn4.getTag() != null ? (Boolean) pileBtn4.getTag() : false;
		boolean move = pileBtn5.getTag() != null ? (Boolean) pileBtn5.getTag() : false;

		if (ac) {
			pileBtn0.setBackgroundResource(R.drawable.btn_blue);
			pileBtn0.setTextColor(getResources().getColor(R.color.common_text_blue_color));
		}

		if (dc) {
			pileBtn1.setBackgroundResource(R.drawable.btn_blue);
			pileBtn1.setTextColor(getResources().getColor(R.color.common_text_blue_color));
		}

		if (fu) {
			pileBtn2.setBackgroundResource(R.drawable.btn_blue);
			pileBtn2.setTextColor(getResources().getColor(R.color.common_text_blue_color));
		}

		if (qc) {
			pileBtn3.setBackgroundResource(R.drawable.btn_blue);
			pileBtn3.setTextColor(getResources().getColor(R.color.common_text_blue_color));
		}

		if (big) {
			pileBtn4.setBackgroundResource(R.drawable.btn_blue);
			pileBtn4.setTextColor(getResources().getColor(R.color.common_text_blue_color));
		}

		if (move) {
			pileBtn5.setBackgroundResource(R.drawable.btn_blue);
			pileBtn5.setTextColor(getResources().getColor(R.color.common_text_blue_color));
		}
	}

	// 重置选择条件和状态
	private void resetFilterSelections() {
		// Tags become false rather than null and are repainted gray; both adapters are cleared
		// only if they were built.
		resetObjectTags();
		resetPileTags();
		if (cityAdapter != null) {
			cityAdapter.clearSelection();
		}
		if (carModelAdapter != null) {
			carModelAdapter.clearSelection();
		}
	}

	// 重置选择状态
	private void resetPileStyles() {
		// A gray background with light_black text is the unselected look that the refresh methods
		// paint over in blue.
		pileBtn0.setBackgroundResource(R.drawable.btn_gray);
		pileBtn1.setBackgroundResource(R.drawable.btn_gray);
		pileBtn2.setBackgroundResource(R.drawable.btn_gray);
		pileBtn3.setBackgroundResource(R.drawable.btn_gray);
		pileBtn4.setBackgroundResource(R.drawable.btn_gray);
		pileBtn5.setBackgroundResource(R.drawable.btn_gray);

		pileBtn0.setTextColor(getResources().getColor(R.color.light_black));
		pileBtn1.setTextColor(getResources().getColor(R.color.light_black));
		pileBtn2.setTextColor(getResources().getColor(R.color.light_black));
		pileBtn3.setTextColor(getResources().getColor(R.color.light_black));
		pileBtn4.setTextColor(getResources().getColor(R.color.light_black));
		pileBtn5.setTextColor(getResources().getColor(R.color.light_black));
	}

	// 重置选择状态
	private void resetObjectStyles() {
		objectBtn0.setBackgroundResource(R.drawable.btn_gray);
		objectBtn1.setBackgroundResource(R.drawable.btn_gray);
		objectBtn2.setBackgroundResource(R.drawable.btn_gray);
		objectBtn0.setTextColor(getResources().getColor(R.color.light_black));
		objectBtn1.setTextColor(getResources().getColor(R.color.light_black));
		objectBtn2.setTextColor(getResources().getColor(R.color.light_black));
	}

	// 重置条件
	private void resetObjectTags() {
		objectBtn0.setTag(false);
		objectBtn1.setTag(false);
		objectBtn2.setTag(false);
		resetObjectStyles();
	}

	// 重置条件
	private void resetPileTags() {
		pileBtn0.setTag(false);
		pileBtn1.setTag(false);
		pileBtn2.setTag(false);
		pileBtn3.setTag(false);
		pileBtn4.setTag(false);
		pileBtn5.setTag(false);
		resetPileStyles();
	}

	// 收集桩型过滤条件
	private void collectPileFilter() {
		StringBuffer pileModel = new StringBuffer();
		boolean pile0 = pileBtn0.getTag() != null ? (Boolean) pileBtn0.getTag() : false;

		boolean pile1 = pileBtn1.getTag() != null ? (Boolean) pileBtn1.getTag() : false;

		boolean pile2 = pileBtn2.getTag() != null ? (Boolean) pileBtn2.getTag() : false;

		boolean pile3 = pileBtn3.getTag() != null ? (Boolean) pileBtn3.getTag() : false;

		boolean pile4 = pileBtn4.getTag() != null ? (Boolean) pileBtn4.getTag() : false;

		boolean pile5 = pileBtn5.getTag() != null ? (Boolean) pileBtn5.getTag() : false;

		// The chosen buttons' own labels are joined; for example pileBtn1 and pileBtn4 give
		// "label1,label4," before trimming, and restorePileButtons later matches these same
		// labels.
		if (pile0) {
			pileModel.append(pileBtn0.getText().toString());
			pileModel.append(",");
		}

		if (pile1) {
			pileModel.append(pileBtn1.getText().toString());
			pileModel.append(",");
		}

		if (pile2) {
			pileModel.append(pileBtn2.getText().toString());
			pileModel.append(",");
		}

		if (pile3) {
			pileModel.append(pileBtn3.getText().toString());
			pileModel.append(",");
		}

		if (pile4) {
			pileModel.append(pileBtn4.getText().toString());
			pileModel.append(",");
		}

		if (pile5) {
			pileModel.append(pileBtn5.getText().toString());
			pileModel.append(",");
		}

		// The trailing comma is cut off; with no button chosen, pileKw is set to null instead.
		if (pileModel.length() > 0) {
			String pk = pileModel.toString();
			pk = pk.substring(0, pk.length() - 1);
			filter.setPileKw(pk);
		} else {
			filter.setPileKw(null);
		}
	}

	@Override
	public void onCarModelsAndCitiesLoaded(ArrayList<CarModelBean> carModels, ArrayList<CityBean> cities) {
		// Null lists are skipped so the previous contents stay; the fields are refilled in place,
		// so they remain the same objects the popups pass to their adapters.
		if (carModels != null) {
			this.carModels.clear();
			this.carModels.addAll(carModels);
		}

		if (cities != null) {
			this.cities.clear();
			this.cities.addAll(cities);
		}

	}

	@Override
	public void onCarModelsFailed() {

	}
}
