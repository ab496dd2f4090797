/*
 * Lists charging stations near a search point in a pull-to-refresh list that loads ten stations
 * per page. The point arrives as the "point" extra, and initData sends the first request with a
 * progress dialog. Replies come back through responseJSONTaskMsg into showStations. The pull
 * handlers and the reply path share the page and replaceResults fields: pull-down restarts at page
 * 1 and replaces the rows, pull-up asks for the next page and appends, and a failed reply undoes
 * the page step. Tapping a row opens UIStationDetail with that station.
 */
package com.jalrodex.yunkuaichong.ui.charging;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.fusion.MyApplication;
import com.jalrodex.yunkuaichong.models.bean.StationBean;
import com.jalrodex.yunkuaichong.models.bean.SuggestPointBean;
import com.jalrodex.yunkuaichong.models.entry.Response;
import com.jalrodex.yunkuaichong.service.heartbeat.RequestManager;
import com.jalrodex.yunkuaichong.ui.LocateActivity;
import com.jalrodex.yunkuaichong.ui.adapter.StationListAdapter2;
import com.jalrodex.yunkuaichong.util.AppUtils;

import java.util.ArrayList;

public class UISearchStationResult extends LocateActivity implements View.OnClickListener {

	/**
	 * setSearchLocation sets searchOffset, latitude and longitude, and searchNearby passes them
	 * on; the station list does not read them.
	 */
	private int searchOffset;
	private double longitude;
	private double latitude;
	private PullToRefreshListView stationList;
	private BaseAdapter adapter = null;

	/**
	 * Backing list handed to the adapter; showStations changes it in place rather than replacing
	 * it, so the adapter built on the first reply keeps seeing the current rows.
	 */
	private ArrayList<StationBean> stations;
	/**
	 * 1-based page number sent with each request.
	 */
	private int page = 1;
	private boolean replaceResults = true;// 是否需要替换search_results
	private SuggestPointBean point;
	private boolean pending = false;
	private String keyword = "";
	private TextView separatorLine;
	private EditText searchInput;
	private PopupWindow popup = null;
	private View popupView = null;
	/**
	 * Fallback coordinates for the adapter when no point was passed; read from AppState when the
	 * screen is created and refreshed on each pull-down.
	 */
	private double defaultLng = AppState.longitude;
	private double defaultLat = AppState.latitude;

	/**
	 * 显示数据
	 * 
	 * @param datas
	 */
	private void showStations(ArrayList<StationBean> datas) {
		// Created lazily so that an empty first reply still yields a list for the adapter.
		if (this.stations == null) {
			stations = new ArrayList<StationBean>();
		}
		// With replaceResults false (pull-up) the new page goes after the existing rows, so a null
		// or empty reply leaves the list unchanged.
		if (replaceResults) {
			stations.clear();
		}
		if (datas != null && datas.size() > 0) {
			stations.addAll(datas);
		}
		// The adapter is built once, on the first reply, from the search point's coordinates or,
		// without a point, the current location.
		// Later replies only notify it.
		if (adapter == null) {
			if (point != null) {
				adapter = new StationListAdapter2(this, stations, point.getLat(), point.getLng());
			} else {
				adapter = new StationListAdapter2(this, stations, defaultLat, defaultLng);
			}
			stationList.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Ends the pull animation whether or not rows were added.
		stationList.onRefreshComplete();
	}

	/**
	 * Requests ten stations for the current page, and the reply arrives later through
	 * messageHandler. The flag chooses whether a progress dialog is shown: initData passes true,
	 * and the pull handlers pass false because the list shows its own refresh indicator.
	 */
	private void requestStations(boolean flag) {
		if (action == null) {
			action = new RequestManager(messageHandler);
		}
		if (flag) {
			showProgressDialog("", true, messageHandler);// 弹出进度对话框
		}
		// Without a point both coordinates are sent as empty strings.
		String lng = "";
		String lat = "";
		if (point != null) {
			lng = point.getLat() + "";
			lat = point.getLng() + "";
		}
		// A null uid is sent when no user is logged in.
		String uid = AppState.user != null ? AppState.user.getId() : null;
		action.getStations(uid, lat, lng, "10", page + "", "", null,
				null, null, null);
	}

	/**
	 * initSearchBar must run first, because it finds stationList and searchInput, which initData
	 * and the reply to the first request rely on.
	 */
	private void initViews() {
		initSearchBar();
		initTopBar();
		initData();

	}

	private void initTopBar() {
		RelativeLayout topBar = (RelativeLayout) findViewById(R.id.top_bar);
		ImageButton topBack = (ImageButton) findViewById(R.id.top_back);
		topBar.setBackgroundColor(Color.rgb(251, 251, 251));
		topBack.setImageResource(R.drawable.btn_back);
	}

	private void initSearchBar() {
		initStationList();
		ImageButton topBack = (ImageButton) findViewById(R.id.top_back);
		Button btnSearch = (Button) findViewById(R.id.btn_search);

		searchInput = (EditText) findViewById(R.id.et_station_search);

		topBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// Tapping the input field closes this screen rather than editing the query in place.
		searchInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		separatorLine = (TextView) findViewById(R.id.tv_top_bar_sep_line);
	}

	private void initStationList() {
		stationList = (PullToRefreshListView) findViewById(R.id.lv_stations);
		stationList.setMode(PullToRefreshBase.Mode.BOTH);
		stationList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Restarts from page 1, replaces the rows and refreshes the fallback location from
				// AppState.
				page = 1;
				replaceResults = true;
				defaultLng = AppState.longitude;
				defaultLat = AppState.latitude;
				requestStations(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the request; responseJSONTaskMsg steps it back if
				// the request fails.
				page += 1;
				replaceResults = false;
				requestStations(false);
			}
		});
		stationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 is not treated as a station, so row n maps to stations index n - 1;
				// for example, position 3 opens stations.get(2).
				if (arg2 >= 1 && stations != null && stations.size() >= 1) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("select_station",
							stations.get(arg2 - 1));
					jumpToPage(UIStationDetail.class, bundle, false);
				}
			}
		});
		TextView empty = (TextView) findViewById(R.id.tv_no_data);
		empty.setText("没有找到匹配的充电站");// "没有找到匹配的充电站"
		stationList.setEmptyView(empty);
	}

	private void initData() {
		// UISearchStations puts the point here, and its name is echoed into the input field.
		if (getIntent().hasExtra("point")) {
			point = (SuggestPointBean) getIntent().getSerializableExtra("point");
			if (point != null) {
				searchInput.setText(point.getPointName());
			}
		}
		// Because the RequestManager is created here, requestStations finds it already set.
		action = new RequestManager(messageHandler);
		requestStations(true);
	}

	/**
	 * 附近搜索
	 */
	private void searchNearby() {
		if (MyApplication.getInstance() != null) {
			MyApplication.getInstance().requestLocation(this, latitude,
					longitude, searchOffset);
		}
	}

	/**
	 * Records the location and starts a lookup only when GPS is on; otherwise it shows the GPS
	 * settings dialog and leaves the fields untouched. The offset restarts at 0 on every call.
	 */
	public void setSearchLocation(String keyword, double latitude,
			double longitude) {
		if (!AppUtils.isGpsEnabled(this)) {
			AppUtils.showGpsSettingsDialog(this);
		} else {
			this.keyword = keyword;
			this.longitude = longitude;
			this.latitude = latitude;
			searchOffset = 0;
			searchNearby();
		}
	}

	@Override
	protected void create() {
		setContentView(R.layout.ui_search_station_result);
		initViews();
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	protected void pause() {
		// Location updates run only while the screen is in the foreground.
		stopLocation();
	}

	@Override
	protected void resume() {
		startLocation();
	}

	@Override
	protected void stop() {
	}

	@Override
	protected void responseOtherMsg(Message msg) {
		super.responseOtherMsg(msg);
		int cmd = msg.what;
		switch (cmd) {
		}
	}

	@Override
	protected void responseErrorMsg(Message msg) {
		super.responseErrorMsg(msg);
		// Ends both the progress dialog and the pull animation so that neither keeps running after
		// a failed request.
		hideProgressDialog();
		stationList.onRefreshComplete();
	}

	@Override
	protected void responseJSONTaskMsg(Message msg) {
		super.responseJSONTaskMsg(msg);
		hideProgressDialog();
		// When what is 100, the payload is a Response, and for arg1 20013 its lstStation1 list is
		// shown; other arg1 values are ignored.
		if (msg.what == 100) {
			Response obj = (Response) msg.obj;
			if (msg.arg1 == 20013) {
				showStations(obj.lstStation1);
			}
		} else {
			// Undoes the pull-up step so the same page is asked for next time, never going below
			// 1: a failed page 3 leaves page 2, and a failed page 1 stays at 1.
			if (msg.arg1 == 20013) {
				page--;
				if (page < 1) {
					page = 1;
				}
			}
			// Falls through to the error path, which hides the dialog again and ends the refresh.
			responseErrorMsg(msg);
		}
	}
}
