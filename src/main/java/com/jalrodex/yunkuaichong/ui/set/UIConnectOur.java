/*
 * Shows a contact screen with a Baidu map centred on one fixed point. create builds the top bar,
 * takes the BaiduMap from the MapView and hides the zoom controls. It then adds a draggable marker
 * with the location icon at that point and moves the view there at zoom 14. Only the back id is
 * handled on click, and resume and stop do nothing.
 */
package com.jalrodex.yunkuaichong.ui.set;

import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.ui.BaseActivity;
import com.jalrodex.yunkuaichong.ui.pubView.TopBarView;

public class UIConnectOur extends BaseActivity implements View.OnClickListener {
 
	
	//声明百度地图对象
    private MapView mapView=null;
    private BaiduMap baiduMap=null;
	

	@Override
	protected void create() {
		setContentView(R.layout.ui_connect);
		topBarView=new TopBarView(this, findViewById(R.id.top_bar),getResources().getString(R.string.conn_title), false);
		mapView=(MapView)findViewById(R.id.mv_cotract_us);
		// baiduMap is taken from mapView before the marker and status calls below, which both use
		// it.
		baiduMap=mapView.getMap();
		mapView.showZoomControls(false);
	       //定义Maker坐标点
        LatLng point = new LatLng(32.073283, 118.665416);
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.location);
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap).draggable(true);
        //在地图上添加Marker，并显示
        baiduMap.addOverlay(option);
        
        // The status targets the same LatLng as the marker, so the marker starts in the middle of
        // the view.
        MapStatus mapStatus = new MapStatus.Builder()
        .target(point)
        .zoom(14)
        .build();
        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate status=MapStatusUpdateFactory.newMapStatus(mapStatus);
        baiduMap.setMapStatus(status);
	}

	@Override
	protected void resume() {

	}

	@Override
	protected void stop() {

	}

 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Any other clicked id is ignored.
		case R.id.top_back:
			this.finish();
			break;
		
		}

	}

}
