/*
 * Shows one charging station passed in through the intent: a collapsible panel with address,
 * hours, service type and distance, plus a pull-to-refresh list of its piles. Network work goes
 * through a PileService bound to the inherited handler, and every reply comes back through
 * handleMessage, which dispatches on msg.arg1 to refresh the list, evaluate the user's charging
 * record, or open the charging screen. Tapping a pile stores its position in pileIndex, and that
 * stored index is read again when the asynchronous reply arrives, so the list must not be
 * reordered between the two. Fling gestures and the expand and collapse buttons toggle the info
 * panel.
 */
package com.jalrodex.yunkuaichong.ui.charging;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.c.ViewUtils;
import com.jalrodex.yunkuaichong.fusion.GlobalData;
import com.jalrodex.yunkuaichong.fusion.MyApplication;
import com.jalrodex.yunkuaichong.model.bean.PileBean;
import com.jalrodex.yunkuaichong.model.bean.RecordStatusBean;
import com.jalrodex.yunkuaichong.model.bean.StationBean;
import com.jalrodex.yunkuaichong.model.entry.Response;
import com.jalrodex.yunkuaichong.service.api.PileService;
import com.jalrodex.yunkuaichong.ui.BaseActivity;
import com.jalrodex.yunkuaichong.ui.adapter.PileAdapter;
import com.jalrodex.yunkuaichong.ui.pubView.TopBarView;

import java.util.ArrayList;

public class UIPiles extends BaseActivity implements View.OnClickListener {

	/*** 充电桩列表 **/
	private PullToRefreshListView pileListView;
	/**
	 * The single list instance handed to the adapter; it is cleared and refilled in place so the
	 * adapter keeps seeing the same object.
	 */
	ArrayList<PileBean> pileList;

	/*** 站信息 **/
	private StationBean station;

	/**** 站ID */
	private String stationId;

	/***** 标题名 ****/
	private String stationName;

	/***** 桩数量 ****/
	private TextView pileCountText;

	/******** 站描述 ****/
	private TextView descText;
	/******** 类型 ****/
	private TextView serviceText;
	/******** 价格 ****/
	private TextView priceText;
	/******** 地址 ****/
	private TextView addressText;
	/******** 工作时间 ****/
	private TextView workTimeText;

	/**** 距离位置点的位置 ********/
	private String distance;

	/**
	 * Created lazily on the first list reply; later replies only notify it of changes.
	 */
	private BaseAdapter pileAdapter = null;

	/*** 下拉、下来的时候用来计算加载多少数据 ***/
	int pageNum = 1;

	/*** 刷新标志 **/
	boolean refreshing = true;

	/**** 导航 **/
	private ImageView navButton;

	/**
	 * Stays 0 when the station has no latitude or longitude text, and navigation then receives
	 * these zeros.
	 */
	private double latitude = 0;
	private double longitude = 0;

	private boolean loaded = false;

	/**** 展开、收起信息 **/
	private ImageView expandButton;
	private ImageView collapseButton;

	/**** 导航 **/
	private int navType;

	/**** 上下文 **/
	private Context context;

	private LinearLayout stationInfoLayout;

	private PopupWindow popupWindow = null;
	private View popupView = null;
	/**
	 * Built in initTopBar; only the GestureListener callbacks below react to its flings.
	 */
	GestureDetector gestureDetector;

	// 选择的桩
	int pileIndex;

	/**
	 * 手势监听
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Screen Y grows downward, so a fling that ends higher than it started (upward)
			// collapses the panel and any other fling expands it.
			if (e1.getRawY() > e2.getRawY()) {
				hideStationInfo();
			} else {
				showStationInfo();
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}

	}

	private class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// A pull-down sets refreshing, so updatePileList clears the old rows before adding the
			// new page.
			pageNum = 0;
			refreshing = true;
			loadPiles(false);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// With refreshing false, the next reply is appended to the current rows instead of
			// replacing them.
			pageNum++;
			refreshing = false;
			loadPiles(false);
		}

	}

	/*** item点击事件 **/
	private class PileItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Saved for handleRecordStatus and the 21000 reply, which look the pile up again by
			// this index once the server answers.
			pileIndex = position;
			PileBean pile = pileList.get(pileIndex);
			String adapterType = pile.getAdapterType();
			// Only piles whose adapter type is "1" react to a tap; others are ignored. Querying
			// the record status needs GlobalData.user, hence the login check first.
			if ("1".equals(adapterType)) {
				if (!ViewUtils.isLogin(UIPiles.this)) {
					ViewUtils.goToLogin(UIPiles.this);
				} else {
					loadPileStatus(true, pile.getPileNumber());
				}
			}
		}
	}

	/**** 桩列表滚动 **/
	private class PileScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	}

	/*** 处理充电中的状态 **/
	private void handleRecordStatus(RecordStatusBean beanBean) {
		// A reply without a record bean only shows a toast, and pileIndex is left untouched.
		if (beanBean == null) {
			ViewUtils.showToast(UIPiles.this, "获取个人状态失败");
		} else {
			String strStatus = beanBean.getTradeStatus();
			String strRecordPileNum = beanBean.getPileNumber();
			PileBean bean= pileList.get(pileIndex);
			String strCurPileNum = bean.getPileNumber();
			String strPileStatus = bean.getPileStatus();
			// For pile status "3" the charging screen opens only when the record belongs to this
			// same pile and its trade status is none of "3", "0" or "10"; any other combination
			// shows the "in use" toast.
			if ("3".equals(strPileStatus)) {
				// 如果充电桩和记录的充电桩一样
				if (strCurPileNum.equals(strRecordPileNum) && !"3".equals(strStatus) && !"0".equals(strStatus) && !"10".equals(strStatus)) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("record_status", beanBean);
					bundle.putString("pile_number", bean.getPileNumber());
					bundle.putSerializable("pile_bean", bean);
					bundle.putString("from_qrcode", "1");
					openActivity(UICharging.class, bundle, false);
				} else {
					// 提示充电桩已在使用
					ViewUtils.showToast(this, "该充电桩正在使用中");
				}
			} else {
				// Here the trade-status test is reversed: pile status "2" opens the charging
				// screen only when the trade status is "3", "0" or "10", otherwise the user is
				// told they are already charging.
				if ("2".equals(strPileStatus)) {
					if ("3".equals(strStatus) || "0".equals(strStatus) || "10".equals(strStatus)) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("record_status", beanBean);
						bundle.putString("pile_number", bean.getPileNumber());
						bundle.putSerializable("pile_bean", bean);
						bundle.putString("from_qrcode", "1");
						openActivity(UICharging.class, bundle, false);
					} else {
						// 提示充电中
						ViewUtils.showToast(this, "您正在充电中");
					}
				} else if ("4".equals(strPileStatus)) {
					// 暂时不可用
					ViewUtils.showToast(this, "充电桩处于休业状态，暂时不可使用");
				} else {
					ViewUtils.showToast(this, "该充电桩不可用");
				}
			}
		}

	}

	// 更新充电桩列表
	private void updatePileList(ArrayList<PileBean> pileList2, int pileNum) {
		// 初始化充电桩列表
		if (pileList == null) {
			// Created on the first reply in case no earlier step built it.
			pileList = new ArrayList<PileBean>();
		}

		// 更新列表
		if (refreshing) {
			pileList.clear();
		}

		// A null or empty page adds nothing; after a pull-down it therefore leaves the list empty,
		// which lets the list view show its empty view.
		if (pileList2 != null && pileList2.size() > 0) {
			pileList.addAll(pileList2);
		}

		// 设置适配器
		if (pileAdapter == null) {
			// Creating the adapter also attaches it to the list view, so this runs once. After
			// either branch the refresh spinner is stopped and the count label shows the server's
			// pileNum (for example 5 gives "5个"), not the list size.
			pileAdapter = new PileAdapter(this, pileList);
			pileListView.setAdapter(pileAdapter);
		} else {
			pileAdapter.notifyDataSetChanged();
		}
		// 结束刷新
		pileListView.onRefreshComplete();

		// 设置桩数量
		pileCountText.setText(pileNum + "个");

	}

	private void loadPileStatus(boolean showDialog, String pile_card) {
		if (showDialog) {
			// Passes the handler so the loading dialog is tied to the same handler that receives
			// the reply and dismisses it.
			showLoading("", true, handler);
		}
		// Relies on pileService having been created in initStationInfo or loadPiles; the reply
		// arrives as arg1 20002.
		pileService.queryRecordStatus(GlobalData.user.getId(), pile_card);
	}

	private void loadPiles(boolean showDialog) {

		// Creates the service on demand so a refresh still works if no service exists yet.
		if (pileService == null) {
			pileService = new PileService(handler);
		}

		if (showDialog) {
			showLoading("", true, handler);
		}
		pileService.getStationPileList(stationId);
	}

	private void initViews() {
		initTopBar();
		initStationInfo();
	}

	/********* 标题栏 *********/
	private void initTopBar() {
		// Besides the top bar, this binds every station panel view, builds the pile list and the
		// gesture detector, and installs the touch and click listeners on the panel.
		topBar = new TopBarView(this, findViewById(R.id.top_bar), getResources().getString(R.string.title_piles), false, false);
		pileCountText = (TextView) findViewById(R.id.tv_pile_num);

		descText = (TextView) findViewById(R.id.tv_station_desc);
		expandButton = (ImageView) findViewById(R.id.iv_station_expand);
		expandButton.setOnClickListener(this);

		stationInfoLayout = (LinearLayout) findViewById(R.id.ly_pop_station_info);
		serviceText = (TextView) findViewById(R.id.tv_station_service_for);
		priceText = (TextView) findViewById(R.id.tv_station_price);
		collapseButton = (ImageView) findViewById(R.id.iv_station_expand1);
		addressText = (TextView) findViewById(R.id.tv_station_address);
		workTimeText = (TextView) findViewById(R.id.tv_station_worktime);
		navButton = (ImageView) findViewById(R.id.iv_station_nav);

		collapseButton.setOnClickListener(UIPiles.this);
		navButton.setOnClickListener(UIPiles.this);

		findViewById(R.id.iv_station_nav).setOnClickListener(UIPiles.this);

		// Runs before initStationInfo so the list and panel views exist when the station data is
		// filled in.
		initPileList();
		gestureDetector = new GestureDetector(this, new GestureListener());
		stationInfoLayout.setOnTouchListener(new PopupTouchListener(UIPiles.this));
		stationInfoLayout.setOnClickListener(new PopupClickListener(UIPiles.this));
	}

	/**** 初始化充电桩信息 ********/
	private void initPileList() {
		pileListView = (PullToRefreshListView) findViewById(R.id.lv_piles);
		// Only the pull-down gesture is enabled on the list.
		pileListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pileListView.setOnRefreshListener(new RefreshListener());
		pileListView.setOnItemClickListener(new PileItemClickListener());
		pileListView.setOnScrollListener(new PileScrollListener());

		// emptyView comes from the base class; when it is absent the list simply shows nothing for
		// zero rows.
		if (emptyView != null) {
			pileListView.setEmptyView(emptyView);

			TextView tvEmpty = (TextView) emptyView.findViewById(R.id.tv_no_data);
			if (tvEmpty != null) {
				tvEmpty.setText("暂无此类充电桩");
			}
		}

	}

	private void initStationInfo() {
		// Without the "select_station" extra, station stays null: no ids or coordinates are set
		// and the title keeps its default text.
		if (getIntent().hasExtra("select_station")) {
			station = (StationBean) getIntent().getSerializableExtra("select_station");
		}
		if (station != null) {
			stationId = station.getId();
			stationName = station.getsName();
			distance = station.getDistance();
			if (!ViewUtils.isEmpty(station.getLatitude())) {
				// Double.valueOf throws NumberFormatException on a non-empty coordinate that is
				// not a number, since only emptiness is checked.
				latitude = Double.valueOf(station.getLatitude());
			}
			if (!ViewUtils.isEmpty(station.getLongitude())) {
				longitude = Double.valueOf(station.getLongitude());
			}

		}
		// stationName is only set from a non-null station, so station can be dereferenced safely
		// inside this block.
		if (!ViewUtils.isEmpty(stationName)) {
			// A missing station address is treated as an empty string.
			StringBuffer bluffer = new StringBuffer(station.getAddress() == null ? "" : station.getAddress());
			double fLongitude = 0;
			if (!ViewUtils.isEmpty(station.getLongitude())) {
				fLongitude = Double.valueOf(station.getLongitude());
			}
			double fLatitude = 0;
			if (!ViewUtils.isEmpty(station.getLatitude())) {
				fLatitude = Double.valueOf(station.getLatitude());
			}
			// The code divides the result by 1000 and appends "km", so an address "A" with dis
			// 2500 becomes "A(" + formatDistance(2.5) + "km)". A result of 0 or less adds no
			// suffix.
			double dis = ViewUtils.calculateDistance(GlobalData.latitude, GlobalData.longitude, fLatitude, fLongitude);
			if (dis > 0) {
				bluffer.append("(");
				bluffer.append(ViewUtils.formatDistance(dis / 1000));
				bluffer.append("km)");
			}
			topBar.setTitle(stationName);
			descText.setText(bluffer.toString());
		}
		// The panel starts expanded; showStationInfo fills the text views that initTopBar just
		// bound.
		showStationInfo();
		// Replaces any earlier service so replies always go to this activity's handler.
		pileService = new PileService(handler);
	}

	private void navigateToStation() {
		if (MyApplication.getInstance() != null) {
			// Uses the coordinates parsed in initStationInfo and the navType set by onNavClick.
			MyApplication.getInstance().navigate(this, handler, longitude, latitude, navType);
		}

	}

	/**** 显示充电桩信息 */
	private void showStationInfo() {
		if (station != null) {
			// Each text view is only overwritten when the station value is non-empty, so an empty
			// value keeps whatever text the view already had.
			if (addressText != null && !ViewUtils.isEmpty(station.getAddress())) {
				addressText.setText(station.getAddress());
			}
			if (workTimeText != null && !ViewUtils.isEmpty(station.getWorkTime())) {
				StringBuffer time = new StringBuffer();
				time.append("工作日:").append(station.getWorkTime()).append("\n双休日:").append(station.getHolidayTime());
				workTimeText.setText(time.toString());
			}
			if (serviceText != null && !ViewUtils.isEmpty(station.getServiceObject())) {
				serviceText.setText(station.getServiceObject());
			}
		}
		// The visibility check keeps repeated calls from restarting the enter animation. It uses
		// the context field, so context must be set before this first runs from initStationInfo.
		if (stationInfoLayout.getVisibility() == View.GONE) {
			stationInfoLayout.clearAnimation();
			Animation anim = AnimationUtils.loadAnimation(context, R.anim.popupwindow_bottom_enter);
			stationInfoLayout.startAnimation(anim);
			stationInfoLayout.setVisibility(View.VISIBLE);
		}
	}

	/**** 隐藏充电桩 */
	final void hideStationInfo() {
		// Mirror of showStationInfo: it only animates out when the panel is visible, so repeated
		// collapse requests are harmless.
		if (stationInfoLayout.getVisibility() == View.VISIBLE) {
			stationInfoLayout.clearAnimation();
			Animation anim = AnimationUtils.loadAnimation(context, R.anim.popupwindow_bottom_exit);
			stationInfoLayout.startAnimation(anim);
			stationInfoLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Every reply closes the loading dialog, whether it succeeded or failed.
		dismissLoading();
		if (msg.what == 100) {
			Response response = (Response) msg.obj;
			// The three arg1 codes tell apart the replies of the service calls: 20003 carries the
			// pile list, 20002 the user's record status, and 21000 leads straight to the charging
			// screen.
			if (msg.arg1 == 20003) {
				// 更新充电桩列表
				updatePileList(response.lstPile, response.pileNum);
			} else if (msg.arg1 == 20002) {
				handleRecordStatus(response.beanRecordStatus);
			} else if (msg.arg1 == 21000) { // 开始充电
				Bundle bundle = new Bundle();
				// Uses the pile position saved by the last item click.
				PileBean pileBean = pileList.get(pileIndex);
				bundle.putString("pile_number", pileBean.getPileNumber());
				bundle.putSerializable("pile_bean", pileBean);
				bundle.putString("from_qrcode", "1");
				openActivity(UICharging.class, bundle, false);
			}
		} else {
			// Any msg.what other than 100 goes to the failure path.
			handleFailure(msg);
		}
	}

	@Override
	protected void handleFailure(Message msg) {
		super.handleFailure(msg);
		// Stopping the list's refresh here matters because a failed request never reaches
		// updatePileList, which would otherwise stop the spinner.
		dismissLoading();
		// 结束刷新
		pileListView.onRefreshComplete();
	}

	@Override
	protected void handleCancel(Message msg) {
		super.handleCancel(msg);
		int what = msg.what;
	}

	@Override
	protected void onEmpty() {

	}

	/**
	 * Base-class refresh hook; unlike a pull-down, it shows the loading dialog and does not change
	 * the refreshing flag.
	 */
	@Override
	protected void onRefresh() {
		// 充电桩列表刷新时加载
		loadPiles(true);
	}

	@Override
	protected void onLoadMore() {
	}

	/**
	 * 导航
	 */
	public void onNavClick() {
		if (!ViewUtils.isLogin(this)) {
			ViewUtils.goToLogin(this);
		} else {
			// navType is set only here, so navigation without this click would pass the field's
			// default value.
			navType = 1;
			navigateToStation();
		}
	}


	@Override
	protected void onRestore() {
		super.onRestore();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_station_expand:
			showStationInfo();
			break;
		case R.id.iv_station_nav:
			onNavClick();
			break;
		case R.id.iv_station_expand1:
			hideStationInfo();
			break;
		case R.id.top_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_pile_list);
		// Assigned before initViews because showStationInfo, run during initialisation, loads its
		// animation through this field.
		context = UIPiles.this;
		initViews();
	}
}
