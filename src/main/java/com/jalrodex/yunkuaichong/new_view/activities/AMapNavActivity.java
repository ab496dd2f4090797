/*
 * Runs turn-by-turn driving navigation with the AMap navigation SDK between a start point and an
 * end point passed as intent extras. onCreate reads the points into two lists, sets up the
 * navigation view and a speech player, registers the engine listener and starts GPS. When the
 * engine reports that it has initialized, NaviListener calculates a drive route from those lists,
 * and a successful calculation starts navigation. Navigation text from the engine and status
 * messages are passed to TtsPlayer.speak. The lifecycle methods forward pause, resume and destroy
 * to the view, the speaker and the engine.
 */
package com.jalrodex.yunkuaichong.new_view.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviStaticInfo;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.NaviStaticInfo;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AMapNavActivity extends Activity {
    private AMapNaviView naviView;
    private AMapNavi naviEngine;
    private TtsPlayer speaker;

    /**
     * Each list holds at most one point, filled only in onCreate. A list stays empty when its
     * extras are missing or rejected, and onInitNaviSuccess then refuses to calculate a route.
     */
    private List<NaviLatLng> startPoints = new ArrayList<>();
    private List<NaviLatLng> endPoints = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_amap_nav);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            startPoints.clear();
            endPoints.clear();

            // A missing key yields 0, which the positive-value checks below reject.
            double startLat = bundle.containsKey("start_lat") ? bundle.getDouble("start_lat") : 0;
            double startLng = bundle.containsKey("start_lng") ? bundle.getDouble("start_lng") : 0;
            double endLat = bundle.containsKey("end_lat") ? bundle.getDouble("end_lat") : 0;
            double endLng = bundle.containsKey("end_lng") ? bundle.getDouble("end_lng") : 0;

            // Both coordinates must be strictly positive, so zero or negative values drop the
            // point. For example, start_lat 30.5 with start_lng 114.3 adds one start point, while
            // a missing start_lng leaves startPoints empty.
            if (startLat > 0 && startLng > 0) {
                startPoints.add(new NaviLatLng(startLat, startLng));
            }
            if (endLat > 0 && endLng > 0) {
                endPoints.add(new NaviLatLng(endLat, endLng));
            }
        }

        naviView = (AMapNaviView) findViewById(R.id.navi_view);
        // The map view must receive the saved state here and the later lifecycle calls forwarded
        // from onPause, onResume and onDestroy.
        naviView.onCreate(savedInstanceState);
        naviView.setAMapNaviViewListener(new NaviViewListener());
        naviView.setNaviMode(0);

        //实例化语音引擎
        speaker = new TtsPlayer(this);
        naviEngine = AMapNavi.getInstance(getApplicationContext());
        // Route calculation is started only from this listener's onInitNaviSuccess, so it must be
        // registered for navigation to begin at all.
        naviEngine.addAMapNaviListener(new NaviListener());
        naviEngine.startGPS();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Navigation and GPS are stopped before destroy() so those calls still reach a live
        // engine.
        naviView.onDestroy();
        speaker.stop();
        naviEngine.stopNavi();
        naviEngine.stopGPS();
        naviEngine.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        speaker.onSpeakPaused();
        naviView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        speaker.onSpeakResumed();
        naviView.onResume();
    }

    /**
     * Handles the navigation view's buttons; only the cancel action does anything.
     */
    private class NaviViewListener implements AMapNaviViewListener {

        @Override
        public void onNaviSetting() {
        }

        @Override
        public void onNaviCancel() {
            speaker.speak("导航结束");
            // Delays finish() by 800 ms so the spoken message can start before onDestroy calls
            // speaker.stop(). The Handler posts to the main thread's looper, which it picks up
            // because it is created on that thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 800);
        }

        @Override
        public boolean onNaviBackClick() {
            return false;
        }

        @Override
        public void onNaviMapMode(int arg0) {

        }

        @Override
        public void onNaviTurnClick() {

        }

        @Override
        public void onNextRoadClick() {

        }

        @Override
        public void onScanViewButtonClick() {

        }

        @Override
        public void onLockMap(boolean arg0) {

        }

        @Override
        public void onNaviViewLoaded() {

        }
    }

    /**
     * Receives engine events: initialization leads to route calculation, and route success leads
     * to navigation start. Most other callbacks are empty.
     */
    private class NaviListener implements AMapNaviListener {
        @Override
        public void onInitNaviFailure() {
            AppUtils.showLongToast(AMapNavActivity.this, "初始化导航失败");
        }

        @Override
        public void onInitNaviSuccess() {
            // Both a start point and an end point are required. If either is missing, only a toast
            // is shown and no route is requested.
            if (startPoints.size() < 1 || endPoints.size() < 1) {
                AppUtils.showLongToast(AMapNavActivity.this, "导航起点和终点不能为空");
            } else {
                //计算路径
                int strategy = 0;
                // If strategyConvert throws, strategy keeps its default of 0 and the route is
                // still calculated.
                try {
                    strategy = naviEngine.strategyConvert(true, false, false, false, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The null argument means no waypoints. The outcome arrives in
                // onCalculateRouteSuccess or onCalculateRouteFailure.
                naviEngine.calculateDriveRoute(startPoints, endPoints, null, strategy);
            }
        }

        @Override
        public void onStartNavi(int type) {

        }

        @Override
        public void onTrafficStatusUpdate() {

        }

        @Override
        public void onLocationChange(AMapNaviLocation location) {

        }

        @Override
        public void onGetNavigationText(int type, String text) {
            //播报类型和播报文字回调
            speaker.speak(text);
        }

        @Override
        public void onEndEmulatorNavi() {
            speaker.speak("导航结束");
        }

        @Override
        public void onArriveDestination() {
            speaker.speak("您已到达目的地");
        }

        @Override
        public void onArriveDestination(AMapNaviStaticInfo aMapNaviStaticInfo) {

        }

        @Override
        public void onArriveDestination(NaviStaticInfo naviStaticInfo) {

        }

        @Override
        public void onCalculateRouteSuccess() {
            //算路成功回调
            speaker.speak("路径规划成功");
            naviEngine.startNavi(1);//计算成功后执行真实导航
        }

        @Override
        public void onCalculateRouteFailure(int errorInfo) {
            //算路失败回调
            speaker.speak("路径计算失败，请检查网络或输入参数");
        }

        @Override
        public void onReCalculateRouteForYaw() {
            //偏航后重新计算路线回调
            speaker.speak("您已偏离航向");
        }

        @Override
        public void onReCalculateRouteForTrafficJam() {
            //拥堵后重新计算路线回调
            speaker.speak("前方路线拥堵，路线重新规划");
        }

        @Override
        public void onArrivedWayPoint(int wayID) {
        }

        @Override
        public void onGpsOpenStatus(boolean enabled) {
        }

        @Override
        public void onNaviInfoUpdate(NaviInfo naviinfo) {

        }

        @Override
        public void onNaviInfoUpdated(AMapNaviInfo naviinfo) {

        }

        @Override
        public void showCross(AMapNaviCross aMapNaviCross) {

        }

        @Override
        public void hideCross() {

        }

        @Override
        public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo,
                                 byte[] laneRecommendedInfo) {

        }

        @Override
        public void hideLaneInfo() {

        }

        @Override
        public void onCalculateMultipleRoutesSuccess(int[] routeIds) {
        }


        @Override
        public void notifyParallelRoad(int i) {

        }

        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

        }

        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

        }

        @Override
        public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

        }

        @Override
        public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

        }

        @Override
        public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

        }
    }
}
