/*
 * Shows the charging piles of one station, passed in the intent as select_station, in a
 * pull-to-refresh list, and lets the user pick a pile, open station details or choose a navigation
 * route. onCreate builds the views, reads the station, creates a MessageRequester bound to the
 * inherited handler and requests the pile list. Replies come back through responseJSONTaskMsg,
 * which either fills the list or, after a pile tap, uses the record status to decide whether to
 * open UICharging. The pile list, the selected index and the route type are fields shared between
 * the tap handlers and these asynchronous replies.
 */
package com.jalrodex.yunkuaichong.ui.charging;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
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
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.fusion.AppLocation;
import com.jalrodex.yunkuaichong.fusion.MyApplication;
import com.jalrodex.yunkuaichong.model.bean.PileBean;
import com.jalrodex.yunkuaichong.model.bean.RecordStatusBean;
import com.jalrodex.yunkuaichong.model.bean.StationBean;
import com.jalrodex.yunkuaichong.model.entry.Response;
import com.jalrodex.yunkuaichong.service.action.MessageRequester;
import com.jalrodex.yunkuaichong.ui.BaseActivity;
import com.jalrodex.yunkuaichong.ui.adapter.PileAdapter;
import com.jalrodex.yunkuaichong.ui.login.UILogin;

import java.util.ArrayList;

/**
 * 充电桩列表弹窗
 */
public class UIPilesPop extends BaseActivity implements View.OnClickListener{
    private PullToRefreshListView pileListView; //列表显示控件
    private TextView pileNumText;  //充电桩数量
    private TextView stationDescText; //停车场名称+距离
    private ImageView expandButton; //展开按钮
    private LinearLayout stationInfoLayout;// 停车场信息布局
    private TextView worktimeText; //营业时间
    private TextView serviceText; //停车场服务
    private TextView priceText;//充电价格
    private BaseAdapter pileAdapter; //充电桩列表适配器
    private ArrayList<PileBean> piles; //充电桩列表
    private Context context;
    private int pageNum = 1; //当前页码
    /**
     * While true, the next showPiles call clears the list before adding the reply, so a pull-down
     * replaces rows rather than appending them.
     */
    private boolean refreshFlag = true; //是否刷新的标识
    private String stationId; //当前停车场id
    private String stationName; //当前停车场名称
    private StationBean station; //当前停车场详细信息
    private String distance; //与当前停车场的距离
    /**
     * Stay 0 when the station has no coordinate text, and requestRoute then passes those zeros to
     * planRoute.
     */
    private double latitude = 0;
    private double longitude = 0;
    private boolean unusedFlag = false;
    /**
     * An index into piles, not a raw list position. It is set on tap and read only when the
     * record-status reply arrives, so piles must still hold that pile by then.
     */
    private int selectedPileIndex; //当前选择充电桩的索引

    //popupwindow相关
    private PopupWindow infoPopup; //停车场信息popup
    private PopupWindow navPopup = null; //路线规则选择popup
    /**
     * Decor view of this window, looked up lazily by either popup and reused as the anchor for
     * showAtLocation.
     */
    private View anchorView = null; // 附着的view
    
    /**
     * Route rule set by RouteOptionListener and passed to planRoute; it is -1 when the clicked
     * view matched no option.
     */
    private int routeType; //计算路径规划的规则

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_pile_pop_list);
        // Full width, with height wrapping the content.
        this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Kept for LayoutInflater.from in showRouteOptionsPopup.
        this.context = this;
        initData();
    }

    private void initData() {
        // Views must exist first, because loadStationData writes the station name into
        // stationDescText.
        initViews();
        loadStationData();
    }

    private void initViews() {
        findViewById(R.id.tv_sep).setOnClickListener(this);
        pileNumText = (TextView) findViewById(R.id.tv_pile_num);
        stationDescText = (TextView) findViewById(R.id.tv_station_desc);
        findViewById(R.id.iv_station_close).setOnClickListener(this);
        expandButton = (ImageView) findViewById(R.id.iv_station_expand);
        expandButton.setOnClickListener(this);
        stationInfoLayout = (LinearLayout)findViewById(R.id.ly_pop_station_info);
        worktimeText = (TextView)findViewById(R.id.tv_station_worktime);
        serviceText = (TextView)findViewById(R.id.tv_station_service_for);
        priceText = (TextView)findViewById(R.id.tv_station_price);
        findViewById(R.id.iv_station_nav).setOnClickListener(this);

        initListView();
    }

    // 初始化列表
    private void initListView() {
        pileListView = (PullToRefreshListView)findViewById(R.id.lv_piles);
        //设置下拉刷新
        pileListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        //刷新时行为后台请求数据的处理
        pileListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Starts over at page one and sets refreshFlag so showPiles replaces the rows.
                // requestPiles(false) skips the progress dialog; the list's own refresh indicator
                // stays until onRefreshComplete.
                pageNum = 1;
                refreshFlag = true;
                requestPiles(false);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {}
        });

        //点击充电桩列表项的处理
        pileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list reports positions with its header counted at 0, so
                // tapping the first pile gives position 1, which maps to index 0.
                selectedPileIndex = position - 1;
                // A guest is sent to login instead, since queryRecordStatus reads
                // currentUser.getId().
                if(AppLocation.currentUser == null) {
                    jumpToPage(UILogin.class, null, false);
                } else {
                	queryRecordStatus(true);
                }
            }
        });

        // 数据为空时显示空视图
        if(mViewEmpty != null) {
            // mViewEmpty comes from BaseActivity and is attached only when it exists; it shows
            // while piles is empty.
            pileListView.setEmptyView(mViewEmpty);
        }
    }

    // 加载停车场数据
    private void loadStationData() {
        // Without this extra, station stays null, the name text is never set and requestPileList
        // is called with a null stationId.
        if(getIntent().hasExtra("select_station")) {
            station = (StationBean)getIntent().getSerializableExtra("select_station");
        }
        if(station != null) {
            stationId = station.getId();
            stationName = station.getsName();
            distance = station.getDistance();
            if(!AppUtils.isEmpty(station.getLatitude())) {
                // Double.valueOf throws NumberFormatException if the text is not numeric, so the
                // station must carry plain decimal coordinates.
                latitude = Double.valueOf(station.getLatitude());
            }

            if(!AppUtils.isEmpty(station.getLongitude())) {
                longitude = Double.valueOf(station.getLongitude());
            }
        }

        // 加载停车场信息
        if(!AppUtils.isEmpty(stationName)) {
            // Example: name A and distance 1500 produce A( + formatDistance(1.5) + km), because
            // the distance is divided by 1000 first.
            StringBuffer tb = new StringBuffer(stationName);

            if(!AppUtils.isEmpty(distance)) {
                double d = Double.valueOf(distance);
                tb.append("(");
                tb.append(AppUtils.formatDistance(d/1000));
                tb.append("km)");
            }
            stationDescText.setText(tb.toString());
        }

        // Replies from this requester are delivered through handler to responseJSONTaskMsg.
        action = new MessageRequester(handler);
        requestPiles(true);

    }

    /**
     * 加载列表数据
     * @param isShowLoading 加载数据时是否需要有弹窗提示正在加载数据
     */
    private void requestPiles(boolean isShowLoading) {
        // Guards against a pull-down reaching this method before loadStationData has created the
        // requester.
        if(action == null) {
            action = new MessageRequester(handler);
        }
        // The break makes this loop run at most once, so it acts as a plain if.
        while(isShowLoading) {
            showProgressDialog("", true, handler);
            break;
        }
        // 获取充电桩列表
        action.requestPileList(stationId);
    }

    /**
     * 查询充电桩是否可用
     * @param isShowLoading 加载数据时是否需要有弹窗提示正在加载数据
     */
    private void queryRecordStatus(boolean isShowLoading) {
        while(isShowLoading) {
            showProgressDialog("", true, handler);
            break;
        }
        // 充电桩提示信息
        action.requestRecordStatus(AppLocation.currentUser.getId(),  null, null);
    }
    /* 进行响应页面的处理,不同消息ID做不同处理*/
    @Override
    protected void responseJSONTaskMsg(Message msg) {
        super.responseJSONTaskMsg(msg);
        // 关闭progressDialog
        hideProgressDialog();

        // what 100 carries a Response object; every other what is treated as an error.
        if (msg.what == 100) {
            Response response = (Response) msg.obj;
            if(msg.arg1 == 20003) {
                // 更新数据源
                showPiles(response.lstPile, response.pileNum);
            } else  if(msg.arg1 == 20002) {
            	RecordStatusBean beanRecordStatus = response.beanRecordStatus;
            	String tradeStatus = beanRecordStatus.getTradeStatus();
            	String pileNumberExists = beanRecordStatus.getPileNumber();
            	
            	// Relies on selectedPileIndex from the tap and on piles having been filled by an
            	// earlier list reply.
            	PileBean bean = piles.get(selectedPileIndex);
            	String leaseNumber = bean.getPileNumber();
                String pileStatus = bean.getPileStatus();
                // The tapped pile's own status decides the path: 4 gets the closed notice, 3 and 2
                // may open UICharging, and any other value gets the unavailable notice. Every
                // UICharging jump carries the same four bundle entries.
                if("4".equals(pileStatus)) {
                	AppUtils.showToast(this, "充电桩处于休业状态，暂时不可使用");
                } else if("3".equals(pileStatus)) {
                	// With status 3, UICharging opens only when the user's current record is on
                	// this same pile; otherwise nothing happens.
                	if(leaseNumber.equals(pileNumberExists)) {
            			Bundle bundle = new Bundle();
                        bundle.putSerializable("record_status", beanRecordStatus);
                        bundle.putString("pile_number", bean.getPileNumber());
                        bundle.putSerializable("pile_bean", bean);
                        bundle.putString("from_qrcode", "1");
                    	jumpToPage(UICharging.class, bundle, false);
                	}
                } else if("2".equals(pileStatus)) {
                	// If the user already has a record on some pile, UICharging opens only for
                	// that same pile or a trade status of 3, 0 or 10. Any other case returns
                	// without a message.
                	if(!AppUtils.isEmpty(pileNumberExists)) {
                		if(leaseNumber.equals(pileNumberExists)
                				|| "3".equals(tradeStatus) 
                				|| "0".equals(tradeStatus) 
                				|| "10".equals(tradeStatus)) {
                			Bundle bundle = new Bundle();
                            bundle.putSerializable("record_status", beanRecordStatus);
                            bundle.putString("pile_number", bean.getPileNumber());
                            bundle.putSerializable("pile_bean", bean);
                            bundle.putString("from_qrcode", "1");
                    		jumpToPage(UICharging.class, bundle, false);
                		}
                		return;
                	} 
                	// No pile number in the user's record, so this pile opens directly.
                	Bundle bundle = new Bundle();
                    bundle.putSerializable("record_status", beanRecordStatus);
                    bundle.putString("pile_number", bean.getPileNumber());
                    bundle.putSerializable("pile_bean", bean);
                    bundle.putString("from_qrcode", "1");
                	jumpToPage(UICharging.class, bundle, false);
            	} else {
                	AppUtils.showToast(this, "该充电桩不可用");
            	}
            }
        } else {
            responseErrorMsg(msg);
        }
    }

    /**
     * 此方法处理系统层面回调值的处理
     */
    @Override
    protected void responseErrorMsg(Message msg) {
        super.responseErrorMsg(msg);
        // 关闭progressDialog
        hideProgressDialog();
        // Stops the pull indicator, which would otherwise keep spinning after a failed request.
        pileListView.onRefreshComplete();
    }

    @Override
    protected void responseOtherMsg(Message msg) {
        super.responseOtherMsg(msg);
        int what = msg.what;
    }

    @Override
    protected void create() {

    }

    @Override
    protected void resume() {
    }

    @Override
    protected void stop() {
    }

    @Override
    protected void destroy() {
        super.destroy();
    }

    /**
     * 展示充电桩列表数据并更新数据源
     * @param data 最新的dataSource
     * @param totalPileNums  充电桩总个数
     */
    private void showPiles(ArrayList<PileBean> data, int totalPileNums) {
        // 存放充电桩数据
        if(piles == null) {
            // Created on the first reply. The adapter is also built only once, and later replies
            // just notify it.
            piles = new ArrayList<PileBean>();
        }
        if(refreshFlag) {
            piles.clear();
        }
        // A null or empty reply adds nothing, so a refresh then leaves the list empty and the
        // empty view shows.
        if(data != null && data.size() > 0) {
            piles.addAll(data);
        }
        // 展示充电桩数据
        if(pileAdapter == null) {
            pileAdapter = new PileAdapter(this, piles);
            pileListView.setAdapter(pileAdapter);
        } else {
            pileAdapter.notifyDataSetChanged();
        }

        pileListView.onRefreshComplete();
        // Shows the count reported by the server, not piles.size().
        pileNumText.setText(totalPileNums + "个");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_back:
            // The back button, the transparent area and the close icon all end the activity.
            case R.id.tv_sep:   //实现弹出框点击除了span区域以外的透明区域点击收回框体
            case R.id.iv_station_close: //点击关闭按钮-收回框体
                finish();
                break;
            case R.id.iv_station_expand: //点击展开按钮-展示停车场信息弹出框
                showStationInfoPopup(view);
                break;
            case R.id.iv_station_nav: //点击导航按钮-选择路线规则
                openNavigation();
                break;

            default:
                break;
        }
    }

    /**
     * 显示停车场信息
     * @param view 点击的View
     */
    private void showStationInfoPopup(View view) {
        if(anchorView == null) {
            anchorView = getWindow().getDecorView();
        }
        LayoutInflater inflater;
        ViewGroup manyView;
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh view and popup are built on every tap, so station details always reflect the
        // current station.
        manyView = (ViewGroup) inflater.inflate(R.layout.pop_station_info, null, true);
        ImageView closeBtn = (ImageView) manyView.findViewById(R.id.iv_station_expand);
        TextView addrText = (TextView)manyView.findViewById(R.id.tv_station_address);
        TextView workTimeText = (TextView)manyView.findViewById(R.id.tv_station_worktime);
        ImageView navLanunchLayout = (ImageView)manyView.findViewById(R.id.iv_station_nav);
        TextView priceText = (TextView)manyView.findViewById(R.id.tv_station_price);
        if(station != null) {
            if(addrText != null && !AppUtils.isEmpty(station.getAddress())) {
                addrText.setText(station.getAddress());
            }

            if(workTimeText != null && !AppUtils.isEmpty(station.getWorkTime())) {
                workTimeText.setText(new StringBuffer().append("工作日:").append(station.getWorkTime())
                    .append("\n双休日:").append(station.getWorkTime()).toString());
            }

            if(priceText != null && !AppUtils.isEmpty(station.getChargingPrice())) {
                // Example: a price of 1.2 is shown as 1.2元/度.
                priceText.setText(station.getChargingPrice() + "元/度");
            }
        }
        if(navLanunchLayout != null) {
            navLanunchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openNavigation();
                }
            });
        }
        // No null check here, so pop_station_info must contain iv_station_expand.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoPopup != null && infoPopup.isShowing()) {
                    infoPopup.dismiss();
                }
            }
        });
        // A focusable popup with a background drawable, so the back key or a tap outside dismisses
        // it.
        infoPopup = new PopupWindow(manyView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        infoPopup.setBackgroundDrawable(new ColorDrawable(0x55000000));

        infoPopup.setAnimationStyle(R.style.PopupWindow_Animation_Dialog);

        infoPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                UIPilesPop.this.getWindow().setAttributes(lp);
            }
        });

        getWindow().getAttributes();
        // Anchored to the bottom centre of the decor view.
        infoPopup.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        infoPopup.update();
    }

    /**
     * 请求路线规划
     */
    private void requestRoute() {
        if(MyApplication.getInstance() != null) {
            // Passes longitude before latitude. Results return through the same handler.
            MyApplication.getInstance().planRoute(this, handler, longitude, latitude, routeType);
        }
    }

    /**
     * 显示选择路线规则弹出框
     */
    private void showRouteOptionsPopup() {
        if(anchorView == null) {
            anchorView = getWindow().getDecorView();
        }
        // Built once and reused, so the option listeners are attached only on the first call.
        if(navPopup == null) {
            LinearLayout manyView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ui_nearsite_navigation_main, null);
            RouteOptionListener listener = new RouteOptionListener();
            manyView.findViewById(R.id.nav_select_avoid_tafficjam).setOnClickListener(listener);
            manyView.findViewById(R.id.nav_select_min_dist).setOnClickListener(listener);
            manyView.findViewById(R.id.nav_select_min_time).setOnClickListener(listener);
            manyView.findViewById(R.id.nav_select_min_toll).setOnClickListener(listener);
            manyView.findViewById(R.id.nav_select_recommend).setOnClickListener(listener);
            navPopup = new PopupWindow(manyView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        }

        navPopup.setAnimationStyle(R.style.PopupWindow_Animation_Bottom);
        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.popupwindow_bg_color));
        navPopup.setBackgroundDrawable(dw);

        // 设置半透明
        WindowManager.LayoutParams lp = UIPilesPop.this.getWindow().getAttributes();
        // Dims this window to 40% while the options show. The dismiss listener below restores it
        // to 1.
        lp.alpha = 0.4f;
        UIPilesPop.this.getWindow().setAttributes(lp);

        navPopup.setOutsideTouchable(true);
        navPopup.setFocusable(true);

        navPopup.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        navPopup.update();
        // Set after showing, and replaced on every call with the same restore logic.
        navPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                UIPilesPop.this.getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 路线规划选择监听器
     */
     class RouteOptionListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Reset first, so a click from an unlisted view leaves -1 and plans no route.
			routeType = -1;
			switch (view.getId()) {
			case R.id.nav_select_avoid_tafficjam:
				// 躲避拥堵
				routeType = 16;
				break;
			case R.id.nav_select_min_dist:
				// 最短路线
				routeType = 4;
				break;
			case R.id.nav_select_min_time:
				// 时间短
				routeType = 2;
				break;
			case R.id.nav_select_min_toll:
				// 避开收费
				routeType = 8;
				break;
			case R.id.nav_select_recommend:
				// 推荐路线
				routeType = 1;
				break;
			default:
				break;
			}
			// A route is planned only for a recognised option, and the popup then closes.
			if (routeType != -1) {
				requestRoute();
				if(navPopup != null && navPopup.isShowing()) {
					navPopup.dismiss();
				}
			}
		}
	}
     
     /**
 	 * 激活导航
 	 */
 	public void openNavigation() {
 		// Only opens the options popup; a route is planned once the user picks a rule.
 		showRouteOptionsPopup();
 	}
}
