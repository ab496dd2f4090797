/*
 * Lets the user pick a route preference and then launches turn-by-turn navigation from the current
 * position to a destination handed in by the calling screen. On creation it reads the destination
 * extras and starts the location client taken from the application. When external storage is
 * mounted and a folder can be prepared there, it also initialises the navigation engine in that
 * folder. A button click picks a preference value, and both endpoints are converted from bd09ll
 * into GCJ-02 route nodes before planning starts behind a progress dialog. NavigateCallback then
 * hides the dialog and either opens BDNavigatorActivity with the start node or shows a failure
 * toast.
 */
package com.jalrodex.yunkuaichong.ui.nav;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.fusion.GlobalData;
import com.jalrodex.yunkuaichong.fusion.MyApplication;
import com.jalrodex.yunkuaichong.ui.BaseActivity;
import com.jalrodex.yunkuaichong.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * description:
 * 
 * 附近站点的导航主界面
 */
public class NavigationMain extends BaseActivity implements View.OnClickListener {
    private static final String TAG = NavigationMain.class.getSimpleName();

    /**
     * 终点经度和纬度
     * */
    private double endLongitude;
    private double endLatitude;

    /**
     * 起点名称，终点名称
     * */
    private String startPointName = "我的位置";
    private String endPointName = "";

    private Context context;

    /**
     * baidu map sdk提供的key 校验结果
     * */
    private String authMessage;
    private boolean authSuccess = false;
    
    /**
     * 存储到sdcard的路径
     */
    private String sdcardDir;

    @Override
    protected void create() {
        setContentView(R.layout.ui_nearsite_navigation_main);
        // Runs after setContentView, so the window fills the screen width but is only as tall as
        // its content.
        getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        
        context = this;
        
        /**
         * 绑定事件监听
         */
        bindClickListeners();
        
        /**
         * 获取携带的信息
         */
        readIntentExtras();
        
        /**
         * 调用百度定位sdk
         */
        locationClient = ((MyApplication) getApplication()).k;
        // bd09ll is requested here, the same coordinate type that createRoutePlanNode converts
        // from.
        setLocationClientOption("bd09ll");
        saveLocationClientOption(locationClient);
        if(locationClient != null) {
            locationClient.start();
        }
        
        /**
         * 初始化百度导航sdk
         */
        if(initSdcardDir()) {
        	initNaviEngine();
        }
    }

    //根据点击的按钮启动导航
	private void startNavigation(int preference) {
		// The start point is read from GlobalData's longitude and latitude; the list order, start
		// then end, sets the direction of the route.
		BNRoutePlanNode sNode = createRoutePlanNode(GlobalData.longitude, GlobalData.latitude, startPointName);
		BNRoutePlanNode eNode = createRoutePlanNode(endLongitude, endLatitude, endPointName);
        List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
        list.add(sNode);
        list.add(eNode);

        // launchNavigator reports whether planning began, and the outcome arrives later on
        // NavigateCallback, which also carries the start node forward; the progress dialog shown
        // on true is hidden by that callback.
        if(BaiduNaviManager.getInstance()
                .launchNavigator(this, list, preference, true,
                        new NavigateCallback(sNode))) {
        	showProgressDialog("规划中...", true, handler);
        }
        else {
    		CommonUtils.showToast(context, "导航失败");
        }
	}
	
    /*
     * 绑定事件
     * 
     * */
    private void bindClickListeners() {
        Button nav_select_avoid_tafficjam = (Button) findViewById(R.id.nav_select_avoid_tafficjam);
        Button nav_select_min_dist = (Button) findViewById(R.id.nav_select_min_dist);
        Button nav_select_min_time = (Button) findViewById(R.id.nav_select_min_time);
        Button nav_select_min_toll = (Button) findViewById(R.id.nav_select_min_toll);
        Button nav_select_recommend = (Button) findViewById(R.id.nav_select_recommend);

        nav_select_avoid_tafficjam.setOnClickListener(this);
        nav_select_min_dist.setOnClickListener(this);
        nav_select_min_time.setOnClickListener(this);
        nav_select_min_toll.setOnClickListener(this);
        nav_select_recommend.setOnClickListener(this);
    }
    
    private BNRoutePlanNode createRoutePlanNode(double longitude, double latitude, String position) {
    	//调用百度定位sdk将bd09ll的坐标系转换为gcj02
        BDLocation l = new BDLocation();
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        // The location SDK converts with "bd09ll2gcj", and the result is tagged GCJ02 so the
        // node's coordinate type matches its numbers; the position string serves as both name and
        // description.
        BDLocation gcj = LocationClient.getBDLocationInCoorType(l, "bd09ll2gcj");
        return new BNRoutePlanNode(gcj.getLongitude(), gcj.getLatitude(), position, position,
                BNRoutePlanNode.CoordinateType.GCJ02);
    }

    /**
     * 接收地图页面传过来的参数
     * */
    private void readIntentExtras() {
        // Bundle lookups return null for a missing name and 0.0 for missing coordinates, so the
        // caller must supply all three keys.
        endPointName = getIntent().getExtras().getString("end_point");
        endLongitude = getIntent().getExtras().getDouble("end_point_long");  //终点经度
        endLatitude = getIntent().getExtras().getDouble("end_point_lat");    //终点纬度
    }
    
    /**
     * 获取sdcard的路径，未挂载时返回null
     */
    private String getSdcardPath() {
        // Any state other than mounted, including read-only, yields null.
        if (Environment.getExternalStorageState().equalsIgnoreCase(
                Environment.MEDIA_MOUNTED)) {
        	return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    /**
     * 初始化百度导航引擎路径
     * @return 路径可用时返回true
     */
    private boolean initSdcardDir() {
    	boolean result = false;
    	sdcardDir = getSdcardPath();
    	if (null != sdcardDir) {
			// A "yunkuaichong" folder is prepared under the storage root; only an exception from
			// mkdir makes this return false, otherwise a non-null root gives true.
			File f = new File(sdcardDir, "yunkuaichong");
            if (!f.exists()) {
                try {
                    f.mkdir();
                } catch (Exception e) {
                    e.printStackTrace();
                    return result;
                }
            }
            result = true;
        }
    	return result;
	}

	private void initNaviEngine() {
        // The engine gets the storage root plus the folder name prepared in initSdcardDir.
        BaiduNaviManager.getInstance().init(this, sdcardDir, "yunkuaichong",
                new BaiduNaviManager.NaviInitListener() {
                    public void onAuthResult(final int status, final String msg) {
                        if (0 == status) {
                            authMessage = "key校验成功";
                            authSuccess = true;
                        } else {
                            authMessage = "key校验失败";
                            authSuccess = false;
                        }
                        runOnUiThread(new Runnable() {
                            public void run() {
                            }
                        });
                    }

                    public void initStart() {
                    }

                    public void initSuccess() {
                    }

                    // Of the init callbacks, only failure is shown to the user, as a toast on this
                    // activity.
                    public void initFailed() {
                        Toast.makeText(NavigationMain.this, "百度导航引擎初始化失败",
                                Toast.LENGTH_SHORT).show();
                    }
                }, null);
    }
    
    @Override
	protected void stop() {
		// Location updates started in create stop whenever the screen stops.
		if(locationClient != null) {
            locationClient.stop();
        }
	}

	@Override
	protected void resume() {
		
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * One callback is created per launch and keeps that launch's start node, so the navigator
     * screen receives the matching node.
     */
    public class NavigateCallback implements BaiduNaviManager.RoutePlanListener {
    	private BNRoutePlanNode routePlanNode = null;  
    	
        public NavigateCallback(BNRoutePlanNode node) {
        	this.routePlanNode = node;
		}
    	
        /**
 		 * 路线计算成功
 		 */
		@Override
		public void onJumpToNavigator() {
            hideProgressDialog();
			Intent intent = new Intent(NavigationMain.this, BDNavigatorActivity.class);
			Bundle bundle = new Bundle();  
            // The node travels as a Serializable under "routePlanNode", and BDNavigatorActivity
            // must read the same key.
            bundle.putSerializable("routePlanNode", routePlanNode);
            intent.putExtras(bundle);
			NavigationMain.this.startActivity(intent);
		}

		/***
		 * 算路失败
		 */
		@Override
		public void onRoutePlanFailed() {
			hideProgressDialog();
			CommonUtils.showToast(NavigationMain.this.context, "导航失败");
		}
    }
    
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    public void onClick(View v) {
        // Each preference button passes its own value to startNavigation; top_back just closes the
        // screen.
        switch (v.getId()) {
        case R.id.top_back:
			this.finish();
			break;
        case R.id.nav_select_avoid_tafficjam:  	//躲避拥堵
        	startNavigation(16);
            break;
        case R.id.nav_select_min_dist:	//最短距离
        	startNavigation(4);
            break;
        case R.id.nav_select_min_time: 	//最短时间
            startNavigation(2);
            break;
        case R.id.nav_select_min_toll:		//最少收费
        	startNavigation(8);
            break;
        case R.id.nav_select_recommend:  	//智能推荐
        	startNavigation(1);
            break;
        default:
        	break;
        }
    }
    
    @Override
    protected void responseJSONTaskMsg(Message msg) {
    	super.responseJSONTaskMsg(msg);
    	// A what of 100 needs nothing beyond the base handling, while any other code is also
    	// passed to error handling; the dialog is hidden on every path.
    	switch (msg.what) {
    	case 100:
    		
    		break;
    	default:
    		super.responseErrorMsg(msg);
    	}
    	
    	hideProgressDialog();
    }
    
    @Override
    protected void responseErrorMsg(Message msg) {
    	super.responseErrorMsg(msg);
        hideProgressDialog();
    }
    
    @Override
    protected void responseOtherMsg(Message msg) {
        super.responseOtherMsg(msg);
        hideProgressDialog();
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only this screen's reference is cleared; the client object itself stays with the
		// application.
		locationClient = null;
	}
}
