/*
 * Shows a paged, pull-to-refresh list of charging stations near the user, optionally filtered by
 * the "is_discount" intent extra. create runs setupViews, which builds the top bar, list and
 * filter before requestFirstPage sends the first request with a progress dialog. Pull-down reloads
 * page 1 from fresh coordinates, and pull-up requests the next page and appends to it. Replies
 * arrive in responseJSONTaskMsg: code 20013 shows the stations, and a failed 20013 rolls the page
 * number back. Tapping a row opens UIStationDetail with that station as "select_station".
 */
package com.jalrodex.yunkuaichong.ui.charging;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.fusion.MyApplication;
import com.jalrodex.yunkuaichong.models.bean.StationBean;
import com.jalrodex.yunkuaichong.models.entry.Response;
import com.jalrodex.yunkuaichong.service.heartbeat.RequestManager;
import com.jalrodex.yunkuaichong.ui.LocateActivity;
import com.jalrodex.yunkuaichong.ui.adapter.StationListAdapter2;
import com.jalrodex.yunkuaichong.ui.pubView.TopBarView;
import com.jalrodex.yunkuaichong.util.AppUtils;

import java.util.ArrayList;

public class UIStations extends LocateActivity implements View.OnClickListener {

	private PullToRefreshListView listView;

	private ArrayList<StationBean> stations;
	private BaseAdapter adapter = null;

	private int page = 1;

	/**
	 * True makes showStations replace the list; pull-up sets it false so results are appended.
	 */
	private boolean isRefresh = true;
	private boolean isLoading = false;

	private String keyword = "";
	private double searchLongitude, searchLatitude;
	private int searchType;

	private PopupWindow filterWindow = null;
	private TextView separatorLine;
	private View filterView = null;
	
	/** 当前经纬度 */
	private double currentLongitude = AppState.longitude;
	private double currentLatitude = AppState.latitude;
	
	/**
	 * Read from the "is_discount" extra and passed as the last argument of every getStations call.
	 */
	private String discountFilter = null;
	
	
	@Override
	protected void resume() {
		startLocation();
	}

	@Override
	protected void pause() {
		stopLocation();
	}

	@Override
	protected void stop() {

	}

	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	protected void create() {
		setContentView(R.layout.activity_stations);
		setupViews();
	}

	// 填充列表数据
	private void showStations(ArrayList<StationBean> stations) {
		if (this.stations == null) {
			this.stations = new ArrayList<StationBean>();
		}
		if (isRefresh) {
			this.stations.clear();
		}
		if (stations != null && stations.size() > 0) {
			this.stations.addAll(stations);
		}
		if (adapter == null) {
			adapter = new StationListAdapter2(this, this.stations,
					AppState.latitude, AppState.longitude);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		listView.onRefreshComplete();
	}

	private void requestStations(boolean showDialog) {
		if (action == null) {
			action = new RequestManager(messageHandler);
		}
		if (showDialog) {
			showProgressDialog("", true, messageHandler);
		}
		// A logged-out user sends a null user id instead of failing, so browsing works without
		// login.
		String userId = null;
		if (AppState.user != null) {
			userId = AppState.user.getId();
		}
		// Coordinates and page number are sent as strings; the four nulls fill optional search
		// parameters that this screen does not use.
		action.getStations(userId, "" + currentLongitude, ""
				+ currentLatitude, "20", "" + page, null, null, null, null,discountFilter);
	}
	
	private void setupViews() {
		initTopBar();
		requestFirstPage();
	}
	
	/** 初始化顶部栏 **/
	private void initTopBar() {
		topBarView = new TopBarView(this,
				findViewById(R.id.top_bar),
				getResources().getString(R.string.title_stations), false, false);
		
		topBarView.setActionIcon(R.drawable.icon_filtrate);
		separatorLine = (TextView)findViewById(R.id.tv_top_bar_sep_line);
		initListView();
		// Requires the starting intent to carry extras, or getExtras() returns null here. Because
		// this runs before requestFirstPage, the discount filter is already set for the first
		// request.
		discountFilter =  getIntent().getExtras().getString("is_discount");
	}
	
	private void initListView() {
		listView = (PullToRefreshListView) findViewById(R.id.lv_stations);
		// BOTH enables pull-down for refresh and pull-up for the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				isRefresh = true;
				currentLongitude = AppState.longitude;
				currentLatitude = AppState.latitude;
				requestStations(false);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the request; if the request fails,
				// responseJSONTaskMsg moves it back.
				page++;
				isRefresh = false;
				requestStations(false);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the refreshable list's header row, so rows start at 1 and map to
				// stations index position - 1.
				if (position < 1) {
					return;
				}
				if (stations == null || stations.size() < 1) {
					return;
				}
				Bundle params = new Bundle();
				params.putSerializable("select_station",
						stations.get(position - 1));
				jumpToPage(UIStationDetail.class, params, false);
			}
		});

		final TextView emptyView = (TextView) findViewById(R.id.tv_no_data);
		emptyView.setText("没有找到匹配的充电站");
		listView.setEmptyView(emptyView);
	}

	private void requestFirstPage() {
		// Always starts from a new RequestManager bound to this activity's handler before the
		// first page and the params request go out.
		action = new RequestManager(messageHandler);
		requestStations(true);
		action.getParams();
	}

	// 获取位置信息之后的操作
	private void searchByLocation() {
		if (MyApplication.getInstance() != null) {
			MyApplication.getInstance().requestLocation(this, searchLongitude,
					searchLatitude, searchType);
		}
	}

	/**
	 * With GPS off, only the settings dialog is shown. Otherwise the keyword and target point are
	 * stored and requestLocation is called with search type 0.
	 */
	public void searchNearby(String keyword, double longitude, double latitude) {
		if (!AppUtils.isGpsEnabled(this)) {
			AppUtils.showGpsSettingsDialog(this);
		} else {
			this.keyword = keyword;
			this.searchLatitude = latitude;
			this.searchLongitude = longitude;
			searchType = 0;
			searchByLocation();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void responseJSONTaskMsg(Message methodRtn) {
		super.responseJSONTaskMsg(methodRtn);
		hideProgressDialog();
		// Stops the pull indicator for every reply, success or failure, before dispatching.
		listView.onRefreshComplete();
		if (methodRtn.what == 100) {
			Response methodRC = (Response) methodRtn.obj;
			// 服务器返回code码
			if (methodRtn.arg1 == 20013) {
				showStations(methodRC.lstStation1);
			} else if (methodRtn.arg1 == 30003) {
			}
		} else {
			// 加载失败时回退页码
			if (methodRtn.arg1 == 20013) {
				--page;
				if(page <1){
					page = 1;
				}
			} 
			// Calls the base error handler directly; the dialog and refresh indicator were already
			// cleared above, so the override's extra steps are not needed.
			super.responseErrorMsg(methodRtn);
		}
	}

	@Override
	protected void responseErrorMsg(Message methodRtn) {
		// Besides the base handling, clears the progress dialog and pull indicator so the list is
		// usable again after an error.
		super.responseErrorMsg(methodRtn);
		hideProgressDialog();
		listView.onRefreshComplete();
	}

	@Override
	protected void responseOtherMsg(Message methodRtn) {
		super.responseOtherMsg(methodRtn);
		int what = methodRtn.what;
	}
}
