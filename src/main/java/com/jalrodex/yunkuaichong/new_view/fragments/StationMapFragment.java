/*
 * Shows charging stations on an AMap map as markers, with a bottom panel for the tapped station, a
 * city picker and a filter popup. Stations come from GetStationsPresenter through onStationsLoaded
 * and are copied into stations. A handler message then centres the map on the current city, and
 * the first finished camera move rebuilds every marker; each marker's snippet holds the station's
 * index in stations. The filter and the chosen city are stored in preferences under "s_filter" and
 * "s_city" and reread on each resume. Location fixes from Locater move a custom marker and
 * accuracy circle, and an orientation sensor is registered while the fragment is shown.
 */
package com.jalrodex.yunkuaichong.new_view.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.melvetix.utils.PreferencesUtil;
import com.melvetix.utils.TypeConvert;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.cache.AppCache;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.fusion.MyApplication;
import com.jalrodex.yunkuaichong.models.bean.CarModelBean;
import com.jalrodex.yunkuaichong.models.bean.StationBean;
import com.jalrodex.yunkuaichong.new_model.Locater;
import com.jalrodex.yunkuaichong.new_model.beans.CityBean;
import com.jalrodex.yunkuaichong.new_model.beans.StationFilterBean;
import com.jalrodex.yunkuaichong.new_model.listener.OnLocationListener;
import com.jalrodex.yunkuaichong.new_view.activities.MainActivity;
import com.jalrodex.yunkuaichong.new_view.listeners.CarModelCityView;
import com.jalrodex.yunkuaichong.new_view.listeners.CityView;
import com.jalrodex.yunkuaichong.new_view.listeners.StationListView;
import com.jalrodex.yunkuaichong.new_view.views.MarqueeTextView1;
import com.jalrodex.yunkuaichong.presenter.GetStationsPresenter;
import com.jalrodex.yunkuaichong.ui.adapter.CarModelAdapter;
import com.jalrodex.yunkuaichong.ui.adapter.CityListAdapter;
import com.jalrodex.yunkuaichong.ui.charging.UISearchStations;
import com.jalrodex.yunkuaichong.ui.charging.UIStationDetail;
import com.jalrodex.yunkuaichong.ui.dialog.DialogButtonListener;
import com.jalrodex.yunkuaichong.ui.pubView.MyGridView;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.util.DataUtil;
import com.jalrodex.yunkuaichong.util.DialogUtil;
import com.jalrodex.yunkuaichong.util.MarkerRotationListener;

import java.util.ArrayList;

/**
 * 充电站地图页面
 */
public class StationMapFragment extends BaseFragment implements SensorEventListener, LocationSource, OnLocationListener, StationListView, CarModelCityView {
    private static final String TAG = StationMapFragment.class.getSimpleName();
    //精度圈画笔颜色
    private final static int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    // 精度圈填充颜色
    private final static int FILL_COLOR = Color.argb(10, 0, 0, 180);
    /**
     * Stays true until the first successful fix reaches handleLocation, which then creates the
     * accuracy circle and the location marker once and clears it; later fixes only move those two
     * objects, so resetting it would add a second circle and marker.
     */
    boolean firstLocate = true;
    /**
     * Scrolling notice text; onStationsLoaded fills it with the loader's message and shows or
     * hides noticeLayout to match.
     */
    private MarqueeTextView1 noticeText;
    //高德地图
    private AMap aMap;
    //地图准备完成
    private boolean mapReady = false;
    //定位完成
    private boolean locationReady = false;
    //传感器管理器
    private SensorManager sensorManager = null;
    //当前选中的充电站标记
    private Marker selectedMarker;
    //自定义定位图标
    private Marker locationMarker;
    //位置发生相关的工具类，比如加载自定义位置图标，传感器变化后调整地图相关布局
    private MarkerRotationListener locationHelper;
    //方位角
    private float azimuth = 0.0F;
    //当前选中的充电站
    private int selectedIndex;
    //充电站 Markers
    private ArrayList<Marker> markers;
    //目标位置
    private double targetLat;
    /**
     * Target longitude (with targetLat above it) written by navigateTo just before
     * navigateToStation hands both to the application together with searchRadius.
     */
    private double targetLng;
    /**
     * Keyword given to navigateTo; the station panel's navigation button passes an empty string.
     */
    private String keyword;
    //精度圈
    private Circle accuracyCircle;
    //定位监听
    private LocationSource.OnLocationChangedListener locationListener;
    //搜索半径
    private int searchRadius;
    //充电站类型过滤
    private int stationTypeFilter = 0;
    //充电站列表
    private ArrayList<StationBean> stations;
    // 顶部包装布局
    private RelativeLayout topBar;
    //充电站信息层
    private FrameLayout stationInfoLayout;
    //充电站名称
    private TextView stationNameText;
    /**
     * Distance from the last known position to the tapped station in kilometres, left blank when
     * the computed distance is not positive.
     */
    private TextView distanceText;
    //导航层
    private FrameLayout navigationLayout;
    /**
     * The address line and the service-object line below it are refilled from the StationBean on
     * each new marker tap.
     */
    private TextView addressText;
    private TextView limitText;
    //交流充电桩信息
    private TextView acPileText;
    //直流充电桩信息
    private TextView dcPileText;
    //原价
    private TextView originPriceText;
    //优惠价
    private TextView discountPriceText;
    // 原价标签
    private TextView originPriceFlag;
    //停车说明
    private TextView parkingText;
    //优惠标志
    private ImageView discountIcon;
    //充电站地址栏分割
    private TextView separatorText;
    /**
     * Tapping this layout opens the detail page for stations.get(selectedIndex) and closes the
     * info panel.
     */
    private LinearLayout goStationLayout;
    //当前城市文本
    private TextView cityText;
    //当前城市箭头
    private ImageView cityIcon;
    //选择按钮
    private ImageButton selectButton;

    /**
     * Re-centres the map on Locater's last fix at defaultZoom; with no fix yet the tap does
     * nothing.
     */
    private Button locationButton;
    /**
     * Container for noticeText; it is VISIBLE only when the loader returned a non-empty message,
     * otherwise INVISIBLE so it keeps its space in the layout.
     */
    private FrameLayout noticeLayout;

    //充电站加载器
    private GetStationsPresenter stationLoader;
    //弹出窗口
    private PopupWindow popupWindow;
    // 充电桩型号
    private Button pileButton0;
    /**
     * Pile buttons 0 to 5 keep their selected state as a Boolean view tag, a null tag meaning not
     * selected; their visible text is what gets stored in the filter's pile keyword list.
     */
    private Button pileButton1;
    private Button pileButton2;
    private Button pileButton3;
    private Button pileButton4;
    private Button pileButton5;
    // 允许通行的对象
    private Button objectButton0;
    /**
     * Object buttons keep selection as a Boolean tag like the pile buttons; button 0 stands for
     * value "2", button 1 for "1" and button 2 for "3" in the saved objects string.
     */
    private Button objectButton1;
    private Button objectButton2;
    //城市显示表格
    private MyGridView cityGrid;
    //车型数据展示表格
    private MyGridView carGrid;
    //过滤菜单滚动视图
    private ScrollView filterScrollView;
    //主线程消息处理器
    private Handler handler = new Handler() {

        // Runs on the looper of the thread that created the fragment, so map calls made from here
        // happen on that thread even when the message was posted from a worker thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 110 carries a prepared CameraUpdate in obj and applies it; 2000 carries
            // nothing and re-centres on the current city, which in turn leads to the markers being
            // rebuilt.
            switch (msg.what) {
                case 110://移动地图视角
                    CameraUpdate cameraUpdate = (CameraUpdate) msg.obj;
                    // A null update is ignored rather than passed to the map.
                    if (cameraUpdate != null) {
                        aMap.moveCamera(cameraUpdate);
                    }
                    break;
                case 2000://充电站加载完成
                    // Sent by applyStations after stations is refilled, so the markers drawn later
                    // read the new list.
                    moveToCity();
                    break;
                default:
                    break;
            }
        }
    };
    //充电站过滤信息
    private StationFilterBean stationFilter = new StationFilterBean();
    //目前选择的城市
    private CityBean curreentCity = new CityBean();
    //默认缩放比例
    private float defaultZoom = 11.5f;
    /**
     * Car models for the filter popup's grid; filled from AppCache in initData and replaced by
     * onCarModelsAndCitiesLoaded whenever that passes a non-null list.
     */
    private ArrayList<CarModelBean> carlist = new ArrayList<CarModelBean>();
    /**
     * Cities for the city popup and for the substring matching in matchCity and isCityListed; an
     * empty list makes isCityListed return false and leaves matchCity without effect.
     */
    private ArrayList<CityBean> listcity = new ArrayList<CityBean>();
    // 车型Adapter
    private CarModelAdapter carModelAdapter;
    // 城市Adapter
    private CityListAdapter cityListAdapter;

    /**
     * 保存充电站过滤信息
     */
    private void saveFilter() {
        // Persists the whole filter object under "s_filter"; loadFilter reads the same key on each
        // resume, so any field set before this call survives a restart.
        PreferencesUtil.saveObject(getActivity(), "s_filter", stationFilter);
    }


    /**
     * 加载充电站过滤信息
     */
    private void loadFilter() {
        // Replaces the in-memory filter with the stored one; when nothing is stored the read gives
        // null and a fresh StationFilterBean is used, so later getters never see a null filter.
        stationFilter = (StationFilterBean) PreferencesUtil.readObject(getActivity(), "s_filter");
        if (stationFilter == null) {
            stationFilter = new StationFilterBean();
        }
    }

    /**
     * 选择城市并加载充电站
     */
    private void switchCity() {
        // Adopts the first listed city whose label appears inside the located city name; with no
        // match curreentCity stays as it was, but it is still saved and stations are still
        // reloaded.
        matchCity(AppState.city);
        PreferencesUtil.saveObject(StationMapFragment.this.getActivity(), "s_city", curreentCity);
        reloadStations();
    }


    // 从缓存获取城市信息, 校验定位城市与选中的城市是否一致
    private boolean checkCityMismatch() {
        // Reads the city saved by an earlier choice; on first run nothing is stored and a fixed
        // default label with its coordinates is used instead.
        curreentCity = (CityBean) PreferencesUtil.readObject(StationMapFragment.this.getActivity(), "s_city"); //保存以前的城市
        if (curreentCity == null) {
            curreentCity = new CityBean();
            curreentCity.setLabel("南京");
            curreentCity.setLatitude("32.05000");
            curreentCity.setLongitude("118.78333");
        }
        // Writes the city back at once, so the default chosen above becomes the saved city from
        // now on.
        PreferencesUtil.saveObject(StationMapFragment.this.getActivity(), "s_city", curreentCity);
        // Needs bindViews to have run, since cityText is assigned there.
        cityText.setText(curreentCity.getLabel());

        // 城市不一致
        String label = curreentCity.getLabel();
        // True only when both names are non-empty, the located name does not contain the saved
        // label, and the located name matches a listed city. Example: saved label 南京 and located
        // 上海市 with 上海 in listcity gives true; located 南京市 gives false because it contains the
        // label.
        return !AppUtils.isNullOrEmpty(label) && !AppUtils.isNullOrEmpty(AppState.city)
                && !AppState.city.contains(label) && isCityListed(AppState.city);

    }

    /**
     * 移动到目标城市中心
     */
    private void moveToCity() {
        // Centres on the current city's stored coordinates, then applies defaultZoom as a separate
        // camera step.
        if (curreentCity != null) {
            Double latitude = TypeConvert.toDouble(curreentCity.getLatitude());
            Double longitude = TypeConvert.toDouble(curreentCity.getLongitude());
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(latitude, longitude)));
            aMap.moveCamera(CameraUpdateFactory.zoomTo(defaultZoom));
            // This listener replaces any earlier one. The first finished camera move after it is
            // set rebuilds all station markers from stations, and the listener then removes itself.
            aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

                @Override
                public void onCameraChange(CameraPosition position) {

                }

                @Override
                public void onCameraChangeFinish(CameraPosition position) {
                    // Clearing the listener first means later camera moves, such as centring on a
                    // tapped marker, do not rebuild the markers.
                    aMap.setOnCameraChangeListener(null);
                    refreshMarkers();
                }
            });

        }
    }

    /**
     * 充电站状态对应的图标
     *
     * @param status 充电站状态
     * @param normal 是否使用普通尺寸的图标(否则为放大的图标)
     * @return 充电站状态对应的图标ID
     */
    private int stationIconRes(String status, boolean normal) {
        // Starts from the status-1 icon, which also covers null and any status other than "2", "3"
        // and "4". Status "3" takes the status4 drawable and "4" takes status3; refreshMarkers
        // uses the same crossing, so both places must change together.
        int resID = normal ? R.drawable.icon_station_status1 : R.drawable.icon_station_status1_big;
        if ("2".equals(status)) {
            resID = normal ? R.drawable.icon_station_status2 : R.drawable.icon_station_status2_big;
        } else if ("3".equals(status)) {
            resID = normal ? R.drawable.icon_station_status4 : R.drawable.icon_station_status4_big;
        } else if ("4".equals(status)) {
            resID = normal ? R.drawable.icon_station_status3 : R.drawable.icon_station_status3_big;
        }
        return resID;
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // If no SupportMapFragment is found under R.id.map_main, aMap stays null and every step
        // below, including the map listeners, is skipped.
        FragmentManager fragmentMgr = getFragmentManager();
        if (fragmentMgr != null) {
            SupportMapFragment mapFragment = (SupportMapFragment) fragmentMgr.findFragmentById(R.id.map_main);
            if (mapFragment != null) {
                aMap = mapFragment.getMap();
            }

            if (aMap != null) {
                //显示缩放按钮
                aMap.getUiSettings().setZoomControlsEnabled(true);
                //禁止默认的定位按钮
                aMap.getUiSettings().setMyLocationButtonEnabled(false);
                //调整底部标记
                aMap.getUiSettings().setLogoBottomMargin(AppUtils.dpToPx(getActivity(), 15.0F));
                //设置定位监听
                aMap.setLocationSource(this);
                //可触发定位并显示当前位置
                aMap.setMyLocationEnabled(true);
                aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
                //初始化自定义定位图标允许监听客户端传感器方向变化
                locationHelper = new MarkerRotationListener(getActivity());

                if (locationHelper != null) {
                    locationHelper.startListening();
                }

                prepareMap();
                // Installs the map-tap and marker-tap listeners that drive the station info panel;
                // they are attached only when aMap was obtained.
                setMapListeners();
            }
        }
    }

    private void prepareMap() {
    }

    /**
     * 移动到指定位置
     *
     * @param lon 经度
     * @param lat 纬度
     */
    private void moveCameraTo(final double lon, final double lat) {
        // Nothing is queued when the map is missing. The CameraUpdate is built on a short worker
        // thread and delivered to handler as message 110, which applies it on the handler's
        // thread.
        if (aMap != null)
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // LatLng takes latitude first, so the parameters are reordered here;
                    // moveCameraTo(118.78, 32.05) centres on latitude 32.05, longitude 118.78.
                    CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), defaultZoom);
                    Message msg = handler.obtainMessage();
                    msg.what = 110;
                    msg.obj = cu;
                    handler.sendMessage(msg);
                }

            }).start();
    }

    /**
     * 绑定视图
     */
    private void bindViews(View view) {
        // Finds the views of R.layout.fg_main_map; the listeners set below read fields such as
        // stations and selectedIndex at tap time, not at bind time.
        stationInfoLayout = (FrameLayout) view.findViewById(R.id.ly_pop_station_info);
        stationNameText = (TextView) view.findViewById(R.id.tv_station_item_name);
        distanceText = (TextView) view.findViewById(R.id.tv_station_item_distance);
        navigationLayout = (FrameLayout) view.findViewById(R.id.fy_navigation);
        addressText = (TextView) view.findViewById(R.id.tv_station_item_address);
        limitText = (TextView) view.findViewById(R.id.tv_limit);

        goStationLayout = (LinearLayout) view.findViewById(R.id.ly_go_station);
        acPileText = (TextView) view.findViewById(R.id.tv_total_ac_pile_num);
        dcPileText = (TextView) view.findViewById(R.id.tv_total_dc_pile_num);
        originPriceText = (TextView) view.findViewById(R.id.tv_orgin_price);
        discountPriceText = (TextView) view.findViewById(R.id.tv_discount_price);
        originPriceFlag = (TextView) view.findViewById(R.id.tv_orgin_price_flag);
        parkingText = (TextView) view.findViewById(R.id.tv_parking);
        topBar = (RelativeLayout) view.findViewById(R.id.top_bar);
        noticeText = (MarqueeTextView1) view.findViewById(R.id.tv_ad_notice);
        noticeLayout = (FrameLayout) view.findViewById(R.id.ly_ad_notice);
        discountIcon = (ImageView) view.findViewById(R.id.iv_youhui_flag);
        separatorText = (TextView) view.findViewById(R.id.tv_top_bar_sep_line);

        goStationLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the index saved by the last marker tap that filled the panel.
                StationBean selectedBean = stations.get(selectedIndex);
                if (selectedBean != null) {
                    Bundle args = new Bundle();
                    // The detail page receives the StationBean under the key "select_station".
                    args.putSerializable("select_station", selectedBean);
                    jumpToPage(UIStationDetail.class, args, false);
                    hideStationInfo();
                }


            }
        });

        // 导航到选中的充电站
        navigationLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StationBean selectedBean = stations.get(selectedIndex);
                // A null entry in stations shows a toast instead of navigating.
                if (selectedBean == null) {
                    AppUtils.showShortToast(getActivity(), "充电站信息缺失");
                    return;
                }

                // Station coordinates are strings; Double.valueOf turns them into numbers and
                // throws NumberFormatException for text that is not a number.
                double targetLongitude = Double.valueOf(selectedBean.getLongitude());
                double targetLatitude = Double.valueOf(selectedBean.getLatitude());

                // Passes an empty keyword; navigateTo checks GPS before anything is stored.
                navigateTo("", targetLongitude, targetLatitude);
                hideStationInfo();
            }
        });

        //跳转到充电站页面
        View stationButton = view.findViewById(R.id.tv_stations);
        stationButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hands control to MainActivity's tab switching with index 2; the cast requires
                // the host activity to be a MainActivity.
                MainActivity mainActivity = (MainActivity) getActivity();
                if (mainActivity != null) {
                    mainActivity.switchTab(2);
                }

            }
        });

        View searcgButton = view.findViewById(R.id.tv_station_search);
        // Opens the search page without arguments.
        searcgButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //跳转到充电站搜索视图
                jumpToPage(UISearchStations.class, null, false);

            }
        });
        //显示充电站过滤菜单的按钮
        selectButton = (ImageButton) view.findViewById(R.id.tv_select);
        selectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each tap builds a fresh filter popup from the saved filter state.
                showFilterPopup();
            }
        });

        //定位按钮
        locationButton = (Button) view.findViewById(R.id.btn_location);
        locationButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Locater keeps the most recent fix; its longitude is passed first because
                // moveCameraTo takes (lon, lat).
                AMapLocation location = Locater.getInstance().getLastLocation();
                if (location != null) {
                    moveCameraTo(location.getLongitude(), location.getLatitude());
                }

            }
        });

        // Setting a listener, even an empty one, makes the notice bar clickable, so taps on it are
        // consumed there instead of passing to the views behind it.
        noticeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

            }
        });

        //初始化地图
        initMap();

        //城市信息展示
        cityText = (TextView) view.findViewById(R.id.tv_select_city);
        cityIcon = (ImageView) view.findViewById(R.id.iv_select_city);

        //城市选择弹出窗口
        cityText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the city picker; choosing a city there saves it and reloads stations.
                showCityPopup();
            }
        });
    }

    /**
     * 展示定位图标
     *
     * @param center 当前位置
     */
    private void showLocationMarker(LatLng center) {
        // The marker is created once from the first fix; later positions are applied in
        // handleLocation via setPosition, so this method does nothing once locationMarker exists.
        if (locationMarker == null) {
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.location_marker));
            MarkerOptions options = new MarkerOptions();
            options.icon(bitmapDescriptor);
            // Anchor 0.5, 0.5 puts the bitmap's centre, not its bottom edge, on the location.
            options.anchor(0.5f, 0.5f);
            options.position(center);
            locationMarker = aMap.addMarker(options);
        }
    }

    /**
     * 展示精度圈
     *
     * @param center   中心点
     * @param accuracy 精度
     */
    private void showAccuracyCircle(LatLng center, double accuracy) {
        // The returned Circle is kept in accuracyCircle so later fixes can move and resize it
        // instead of adding new circles.
        CircleOptions circleOptions = new CircleOptions();
        circleOptions.strokeWidth(1f);
        circleOptions.fillColor(FILL_COLOR);
        circleOptions.strokeColor(STROKE_COLOR);
        circleOptions.center(center);
        circleOptions.radius(accuracy);
        accuracyCircle = aMap.addCircle(circleOptions);
    }

    /**
     * 匹配城市
     *
     * @param address 地址
     */
    private void matchCity(String address) {
        // The first list entry whose label is a substring of address wins, so list order decides
        // between overlapping labels; address must not be null.
        int size = listcity.size();
        for (int i = 0; i < size; i++) {
            if (address.contains(listcity.get(i).getLabel())) {
                curreentCity = listcity.get(i);
                break;
            }
        }
    }

    /**
     * 注册传感器
     */
    private void registerSensor() {
        // The manager is fetched again after unregisterSensor cleared it, which requires an
        // attached activity.
        if (sensorManager == null) {
            sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        }

        if (sensorManager != null) {
            // Listens to the orientation sensor at normal rate; onSensorChanged stores its first
            // value in azimuth.
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);

            // An existing helper is restarted; a new one is created only when none exists, and it
            // is then given the location marker if that marker already exists.
            if (locationHelper != null) {
                locationHelper.startListening();
            } else {
                locationHelper = new MarkerRotationListener(getActivity());

                if (locationHelper != null) {
                    locationHelper.startListening();
                    if (locationHelper.getMarker() == null && locationMarker != null) {
                        locationHelper.setMarker(locationMarker);
                    }
                }
            }
        }
    }

    /**
     * 反注册传感器
     */
    private void unregisterSensor() {
        // Clearing sensorManager makes the next registerSensor fetch it again; the rotation helper
        // is stopped here but kept for the next registerSensor.
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            if (locationHelper != null) {
                locationHelper.stopListening();
            }
            sensorManager = null;
        }
    }


    /**
     * 隐藏充电站信息层, 并恢复选中充电站标记的图标
     */
    private void hideStationInfo() {
        // Does nothing when the panel is already hidden, so a map tap with no panel shown leaves
        // the selection alone.
        if (stationInfoLayout.getVisibility() == FrameLayout.VISIBLE) {
            stationInfoLayout.clearAnimation();
            Animation outAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.popupwindow_bottom_exit);
            stationInfoLayout.startAnimation(outAnim);
            stationInfoLayout.setVisibility(View.GONE);

            if (selectedMarker != null) {
                // The selected marker gets back its normal-size icon for the station at
                // selectedIndex and is forgotten, so the next tap on it counts as a new selection.
                final BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(stationIconRes(stations.get(selectedIndex).getStationStatus(), true));
                selectedMarker.setIcon(icon);
                selectedMarker = null;

                // The descriptor is recycled 700 ms later on a handler created here, after it has
                // been handed to the marker.
                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        if (icon != null) {
                            icon.recycle();
                        }
                    }

                }, 700);
            }
        }
    }

    // 将目标坐标交给应用处理
    private void navigateToStation() {
        // Passes longitude, latitude and searchRadius to MyApplication.requestLocation with the
        // current activity; skipped if there is no application instance.
        if (MyApplication.getInstance() != null) {
            MyApplication.getInstance().requestLocation(getActivity(), targetLng, targetLat, searchRadius);
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // Stored so handleLocation can tell whether AMap has activated this location source; fixes
        // arriving while it is null are ignored.
        this.locationListener = listener;

    }

    @Override
    public void deactivate() {
        // After deactivation handleLocation drops every fix until activate runs again.
        locationListener = null;


    }

    public void handleLocation(AMapLocation location) {
        // Both an active source and a fix are required, and only fixes with error code 0 are
        // drawn.
        if (locationListener != null && location != null) {
            if (location.getErrorCode() == 0) {
                LatLng center = new LatLng(location.getLatitude(), location.getLongitude());

                if (firstLocate) {
                    firstLocate = false;
                    showAccuracyCircle(center, location.getAccuracy());
                    showLocationMarker(center);
                    // The rotation helper gets the marker created just above; this relies on
                    // locationHelper having been created in initMap or registerSensor.
                    locationHelper.setMarker(locationMarker);
                } else {
                    // Later fixes reuse the circle and marker made on the first fix, moving and
                    // resizing them in place.
                    accuracyCircle.setCenter(center);
                    accuracyCircle.setRadius(location.getAccuracy());
                    locationMarker.setPosition(center);
                }
            }
        }
    }

    public void navigateTo(String keywordName, double longitude, double latitude) {
        // With GPS off only the settings dialog is shown and the previous target stays stored.
        if (!AppUtils.isGpsEnabled(getActivity())) {
            AppUtils.showGpsSettingsDialog(getActivity());
        } else {
            keyword = keywordName;
            targetLat = latitude;
            targetLng = longitude;

            navigateToStation();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor arg0, int arg1) {

    }

    @Override
    protected void destroy() {
        //禁用自定义定位
        if (aMap != null) {
            // Turns off the my-location layer before BaseFragment's own teardown.
            aMap.setMyLocationEnabled(false);
        }
        super.destroy();
    }

    @Override
    protected void fragmentHide() {
        // Hiding the fragment stops location callbacks and sensor listening through pause.
        pause();
    }

    @Override
    protected void fragmentShow() {
        // Showing the fragment runs resume, which reloads the filter, checks the city and reloads
        // stations.
        resume();
    }

    @Override
    protected void initData() {
        // 从缓存加载车型和城市
        if (AppCache.getCarModels() != null) {
            // Cached lists replace the current contents; a null cache leaves the list unchanged.
            carlist.clear();
            carlist.addAll(AppCache.getCarModels());
        }
        if (AppCache.getCities() != null) {
            listcity.clear();
            listcity.addAll(AppCache.getCities());
        }

        // Uses whatever curreentCity holds at this point; resume reloads again after reading the
        // saved city.
        reloadStations();
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        // Inflates without attaching to container; bindViews also initialises the map, so view
        // fields and aMap are set once this returns.
        View view = inflater.inflate(R.layout.fg_main_map, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onLocationFailed(String error) {

    }

    @Override
    public void onLocationSuccess(AMapLocation location) {
        // Locater calls this while the fragment is registered as its listener, between resume and
        // pause.
        handleLocation(location);
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] of the orientation sensor is the azimuth in degrees; it is only stored here.
        azimuth = event.values[0]; // 方位角
    }

    @Override
    protected void pause() {
        // Detaches from Locater first so no fix is handled while the fragment is hidden.
        Locater.getInstance().setLocationListener(null);
        unregisterSensor();

    }

    @Override
    protected void resume() {
        Locater.getInstance().setLocationListener(this);
        registerSensor();
        // Without a network only a toast is shown; the filter load, city check and station reload
        // are all skipped.
        if (!DataUtil.isNetworkAvailable(getActivity())) {// 网络异常
            AppUtils.showShortToast(getActivity(), "网络异常，请请设置和检查网络!");
        } else {
            //从缓存加载过滤信息
            loadFilter();

            // 定位城市与用户选择的城市不一致时, 弹出提示是否保留用户的选择
            if (checkCityMismatch() && !AppCache.cityChecked) {
                // The dialog appears only when the saved city differs from a listed located city
                // and the question has not been answered yet; either button sets
                // AppCache.cityChecked so later resumes skip it. The listeners are passed in the
                // same order as the labels 保留 and 切换: the first reloads with the saved city, the
                // second switches to the located one.
                DialogUtil.showConfirmDialog(getActivity(), "提示", "选择的城市与当前位置不一致，是否保留选择？", new DialogButtonListener() {
                    @Override
                    public void onDialogBtnClick(View view, AlertDialog dialog) {
                        super.onDialogBtnClick(view, dialog);
                        dialog.dismiss();
                        reloadStations();
                        AppCache.cityChecked = true;
                    }

                }, new DialogButtonListener() {
                    @Override
                    public void onDialogBtnClick(View view, AlertDialog dialog) {
                        super.onDialogBtnClick(view, dialog);
                        dialog.dismiss();
                        switchCity();
                        AppCache.cityChecked = true;
                    }

                }, "保留", "切换");
            } else {
                // No mismatch, or already asked: mark the check done and reload with the saved
                // city.
                AppCache.cityChecked = true;
                reloadStations();
            }

        }
    }

    /**
     * 重新加载充电站
     */
    private void reloadStations() {
        // Publishes the city label to AppState.selectedCity and the header before asking the
        // loader, which reports back through onStationsLoaded.
        AppState.selectedCity = curreentCity.getLabel();
        cityText.setText(curreentCity.getLabel());
        if (stationLoader == null) {
            // The loader is created once and reused; it receives this fragment as its
            // StationListView callback.
            stationLoader = new GetStationsPresenter(getActivity(), this);
        }

        stationLoader.getStations(stationFilter, curreentCity, "1", "9999", false, true);
    }

    @Override
    public void onStationsLoaded(ArrayList<StationBean> list, String message) {
        // Stations are applied before the notice is updated; applyStations only posts the redraw,
        // so markers change a little later.
        applyStations(list);
        if (!AppUtils.isNullOrEmpty(message)) {
            // A non-empty message is shown as scrolling text; an empty or null one clears the text
            // and hides the bar with INVISIBLE.
            noticeText.setItsText(message);
            noticeLayout.setVisibility(View.VISIBLE);
        } else {
            noticeText.setText("");
            noticeLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCarModelsAndCitiesLoaded(ArrayList<CarModelBean> carModels, ArrayList<CityBean> cityList) {
        // Null lists are ignored so the earlier cache data remains in place.
        if (carModels != null) {
            carlist.clear();
            carlist.addAll(carModels);
        }
        if (cityList != null) {
            listcity.clear();
            listcity.addAll(cityList);
        }
    }

    @Override
    public void onCarModelsFailed() {

    }

    /**
     * 重新绘制充电站标记
     */
    private void refreshMarkers() {
        // Rebuilds all station markers from stations; without a map nothing happens.
        if (aMap != null) {
            // 清除旧的
            if (markers != null) {
                // Old markers are removed from the map before the list is dropped, otherwise they
                // would stay visible next to the new ones.
                for (Marker old : markers) {
                    old.remove();
                }
                markers.clear();
                markers = null;
            }

            // The selected marker is also removed and forgotten, so no marker keeps the enlarged
            // icon after a rebuild.
            if (selectedMarker != null) {
                //移除marker
                selectedMarker.remove();
                selectedMarker = null;
            }

            // 重新构建Markers
            final BitmapDescriptor icon1 = BitmapDescriptorFactory.fromResource(R.drawable.icon_station_status1);
            // One descriptor per status is created here and shared by every marker with that
            // status.
            final BitmapDescriptor icon2 = BitmapDescriptorFactory.fromResource(R.drawable.icon_station_status2);
            final BitmapDescriptor icon4 = BitmapDescriptorFactory.fromResource(R.drawable.icon_station_status4);
            final BitmapDescriptor icon3 = BitmapDescriptorFactory.fromResource(R.drawable.icon_station_status3);

            ArrayList<MarkerOptions> options = new ArrayList<MarkerOptions>();
            // stations has been filled by applyStations by now, since this rebuild is reached only
            // through message 2000 sent after that fill.
            for (int i = 0; i < stations.size(); i++) {
                StationBean station = stations.get(i);
                String type = station.getType();
                // Stations with missing coordinates are skipped, as are type-filtered ones:
                // stationTypeFilter 1 hides type "2", 2 hides type "1", and 0 shows all.
                if (TextUtils.isEmpty(station.getLatitude()) || TextUtils.isEmpty(station.getLongitude()) //跳过不完整的站点信息
                        || ((stationTypeFilter == 1 && "2".equals(type)) || (stationTypeFilter == 2 && "1".equals(type)))//跳过与过滤条件不匹配的站点
                        ) {
                    continue;
                }
                LatLng latLng = new LatLng(Double.parseDouble(station.getLatitude()), Double.parseDouble(station.getLongitude()));
                MarkerOptions markerOption = new MarkerOptions();
                String status = station.getStationStatus();

                if ("2".equals(status)) {
                    markerOption.icon(icon2);
                } else if ("3".equals(status)) {
                    markerOption.icon(icon4);
                } else if ("4".equals(status)) {
                    markerOption.icon(icon3);
                } else {
                    markerOption.icon(icon1);
                }
                markerOption.position(latLng);
                // The snippet stores i, the station's position in stations, not the marker's
                // position in markers; skipped stations leave gaps, so the two indexes differ. The
                // marker-tap listener parses it back to find the StationBean.
                markerOption.snippet(TypeConvert.toStr(i));
                options.add(markerOption);
            }

            // The false argument keeps the camera where moveToCity left it instead of fitting all
            // markers.
            markers = aMap.addMarkers(options, false);

            // The four shared descriptors are recycled 700 ms after the markers were added.
            new Handler().postDelayed(new Runnable() {

                public void run() {
                    if (icon1 != null) {
                        icon1.recycle();
                    }

                    if (icon2 != null) {
                        icon2.recycle();
                    }

                    if (icon4 != null) {
                        icon4.recycle();
                    }

                    if (icon3 != null) {
                        icon3.recycle();
                    }
                }

            }, 700);
        }
    }

    /**
     * 设置地图监听器
     */
    private void setMapListeners() {
        if (aMap != null) {

            //地图单击监听
            aMap.setOnMapClickListener(new AMap.OnMapClickListener() {

                @Override
                public void onMapClick(LatLng arg0) {
                    // Any tap on the map background closes the station panel and restores the
                    // selected marker's normal icon.
                    hideStationInfo();

                }
            });

            //标记单击
            aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

                @Override
                public boolean onMarkerClick(Marker marker) {

                    // Null markers and markers without a snippet, such as the custom location
                    // marker, are left to AMap's default handling by returning false.
                    if (marker == null) {
                        return false;
                    }

                    String snippet = marker.getSnippet();
                    if (AppUtils.isNullOrEmpty(snippet)) {
                        return false;
                    }
                    //充电站索引
                    int stationIdx = TypeConvert.toInt(snippet);
                    // The snippet index set in refreshMarkers selects the station bean.
                    final StationBean selectedBean = stations.get(stationIdx);
                    //上一个选中的充电站
                    StationBean lastBean = null;
                    // newIcon becomes the enlarged icon for this marker; lastBean, when found, is
                    // the previously selected station so its marker can get its normal icon back.
                    BitmapDescriptor newIcon = null;
                    //更新充电站信息
                    if (stationInfoLayout.getVisibility() == View.GONE || marker != selectedMarker) {
                        // The panel is refilled when it was hidden or a different marker was
                        // tapped; tapping the marker already shown skips this block and returns
                        // below.
                        if (selectedBean != null) {
                            //显示选择的动画
                            stationInfoLayout.clearAnimation();
                            // The enter animation starts before the panel becomes visible, after
                            // clearing any exit animation still running.
                            Animation outAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.popupwindow_bottom_enter);
                            stationInfoLayout.startAnimation(outAnim);
                            stationInfoLayout.setVisibility(View.VISIBLE);

                            //充电站名称
                            stationNameText.setText(selectedBean.getsName());
                            //距离
                            StringBuffer distance = new StringBuffer();
                            // Empty coordinate strings fall back to 0.0 instead of being parsed.
                            double longitude = 0.0;
                            if (!AppUtils.isNullOrEmpty(selectedBean.getLongitude())) {
                                longitude = Double.valueOf(selectedBean.getLongitude());
                            }

                            double latitude = 0.0;
                            if (!AppUtils.isNullOrEmpty(selectedBean.getLatitude())) {
                                latitude = Double.valueOf(selectedBean.getLatitude());
                            }

                            // The distance is treated as metres and shown in kilometres: a result
                            // of 2345 becomes 2.345 before AppUtils.formatDecimal formats it and
                            // "km" is appended. A result of 0 or below leaves the text empty.
                            double dis = AppUtils.calculateDistance(AppState.latitude, AppState.longitude, latitude, longitude);
                            //距离无效时不显示
                            if (dis > 0) {
                                distance.append(AppUtils.formatDecimal(dis / 1000));
                                distance.append("km");
                            }
                            distanceText.setText(distance.toString());
                            //充电站地址
                            addressText.setText(selectedBean.getAddress());
                            //限制
                            limitText.setText(selectedBean.getServiceObject());
                            //优惠标志
                            if ("2".equals(selectedBean.getStationStatus()) || "4".equals(selectedBean.getStationStatus())) {
                                // The discount badge shows for statuses "2" and "4", the same
                                // statuses that get the status2 and status3 drawables.
                                discountIcon.setVisibility(View.VISIBLE);
                            } else {
                                discountIcon.setVisibility(View.GONE);
                            }

                            //充电桩数量
                            String account = selectedBean.getAlternativeCount(); //交流
                            String ccount = selectedBean.getDirectCount(); //直流

                            //若没有交流桩，则不显示
                            if (!AppUtils.isNullOrEmpty(account) && !"0".equals(account)) {
                                // The free count follows the fixed three-character prefix "交流 ",
                                // so the colour span covers characters 3 up to 3 plus its length.
                                // Example: free "12" and total "20" give "交流 12/20" with "12"
                                // (positions 3 to 5) coloured.
                                String tip = "交流 " + selectedBean.getFreeAlternativeCount() + "/" + account;
                                String free = selectedBean.getFreeAlternativeCount();
                                if (AppUtils.isNullOrEmpty(free)) {
                                    free = "0";
                                }

                                acPileText.setVisibility(View.VISIBLE);
                                SpannableString msp = new SpannableString(tip);
                                int length = free.length();
                                msp.setSpan(new ForegroundColorSpan(Color.rgb(0, 170, 208)), 3, 3 + length,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                acPileText.setText(msp);
                            } else {
                                // A missing or "0" AC total hides the AC line entirely.
                                acPileText.setVisibility(View.GONE);
                            }

                            //若没有直流桩，则不显示
                            if (!AppUtils.isNullOrEmpty(ccount) && !"0".equals(ccount)) {
                                // Same layout as the AC line with the prefix "直流 ": free "3" and
                                // total "8" give "直流 3/8" with "3" coloured at positions 3 to 4.
                                String ctip = "直流 " + selectedBean.getFreeDirectCount() + "/" + ccount;
                                String cfree = selectedBean.getFreeDirectCount();
                                if (AppUtils.isNullOrEmpty(cfree)) {
                                    cfree = "0";
                                }

                                dcPileText.setVisibility(View.VISIBLE);
                                SpannableString msp2 = new SpannableString(ctip);
                                int length2 = cfree.length();
                                msp2.setSpan(new ForegroundColorSpan(Color.rgb(0, 170, 208)), 3, 3 + length2,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                dcPileText.setText(msp2);
                            } else {
                                // No DC piles hides the DC line.
                                dcPileText.setVisibility(View.GONE);
                            }

                            //优惠信息
                            String originPrice = selectedBean.getOriginalPrice(); //充电桩原价
                            String discountPrice = selectedBean.getDiscountPrice(); //收费
                            // No discount when the discount price is empty or equal to the
                            // original: original "1.2" with discount "1.2" shows just "1.2元"; with
                            // "0.8" it shows "0.8元" next to a struck-through "1.2元".
                            if (AppUtils.isNullOrEmpty(discountPrice) || discountPrice.equals(originPrice)) {//没有优惠
                                discountPriceText.setVisibility(View.GONE);//优惠价格
                                originPriceFlag.setVisibility(View.GONE);//原价标签
                                // Only the strike-through bit is cleared because the same TextView
                                // is reused for every station and may still carry it from an
                                // earlier discounted one.
                                originPriceText.getPaint().setFlags(originPriceText.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);//去除特效
                                originPriceText.setText(originPrice + "元");
                            } else {
                                discountPriceText.setVisibility(View.VISIBLE);
                                originPriceFlag.setVisibility(View.VISIBLE);
                                discountPriceText.setText(discountPrice + "元");
                                originPriceText.setText(originPrice + "元");
                                // setFlags replaces all paint flags with strike-through plus
                                // anti-alias.
                                originPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//中划线
                            }


                            String parkingInfo = selectedBean.getParkRemark();//停车费用
                            // The parking line appears only with a non-empty remark.
                            if (!AppUtils.isNullOrEmpty(parkingInfo)) {
                                parkingText.setText(parkingInfo);
                                parkingText.setVisibility(View.VISIBLE);
                            } else {
                                parkingText.setVisibility(View.GONE);
                            }
                            // The previous station is read before selectedIndex changes; the
                            // bounds check keeps an index from an older or shorter list from
                            // throwing.
                            if (selectedIndex >= 0 && selectedIndex < stations.size()) {
                                lastBean = stations.get(selectedIndex);
                            }
                            selectedIndex = stationIdx; //更新充电站索引
                        }
                    }
                    // 选择的充电站没有变化
                    if (selectedMarker == marker) {
                        return true;
                    }
                    //图标: 选中的充电站
                    newIcon = BitmapDescriptorFactory.fromResource(stationIconRes(selectedBean.getStationStatus(), false));

                    //图标: 上一个点击的充电站, 设置回原来的样式
                    BitmapDescriptor lastIcon = null;
                    // The old marker, if any, gets its normal-size icon back; lastBean is null
                    // when the tapped station was null or the old index was out of range, and then
                    // no icon is restored.
                    if (selectedMarker != null && lastBean != null) {
                        lastIcon = BitmapDescriptorFactory.fromResource(stationIconRes(lastBean.getStationStatus(), true));
                        selectedMarker.setIcon(lastIcon);
                    }
                    //图标: 设置当前选择的充电站
                    marker.setIcon(newIcon);

                    //充电站marker
                    selectedMarker = marker;

                    //聚焦到制定位置
                    LatLng markerCenter = selectedMarker.getPosition();
                    // changeLatLng centres on the marker without changing the zoom level.
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(markerCenter));

                    final BitmapDescriptor icon = newIcon;
                    // Both descriptors are recycled 700 ms after being set on the markers;
                    // lastIcon may be null and is then skipped.
                    new Handler().postDelayed(new Runnable() {

                        public void run() {
                            if (icon != null) {
                                icon.recycle();
                            }
                        }

                    }, 700);

                    final BitmapDescriptor oldIcon = lastIcon;
                    new Handler().postDelayed(new Runnable() {

                        public void run() {
                            if (oldIcon != null) {
                                oldIcon.recycle();
                            }
                        }

                    }, 700);

                    // Returning true tells AMap the tap was handled here.
                    return true;
                }

            });
        }

    }

    @Override
    protected void stop() {

    }

    /**
     * 弹出城市选择
     */
    private void showCityPopup() {

        // A new popup and grid are built on every call, and popupWindow is pointed at the new
        // PopupWindow.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup cityPopLayout = (ViewGroup) inflater.inflate(R.layout.layout_select_city, null, true);
        cityGrid = (MyGridView) cityPopLayout.findViewById(R.id.gv_city);

        // Height is the screen minus the status bar and a 48 dp bar. Example: a 1920 px screen
        // with a 75 px status bar and 48 dp converting to 144 px gives 1701 px.
        int height = AppUtils.getScreenHeight(getActivity()) - AppUtils.getStatusBarHeight(getActivity())- AppUtils.dpToPx(getActivity(),48.0F);//去除标题栏
        // The final true makes the popup focusable; with the background drawable set below, a tap
        // outside or the back key dismisses it.
        popupWindow = new PopupWindow(cityPopLayout, FrameLayout.LayoutParams.FILL_PARENT, height, true);
        // 0x55000000 is black at alpha 0x55, 85 of 255, behind the list.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));//半透明背景
        popupWindow.setAnimationStyle(R.style.PopupWindow_Animation_Dialog);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                getActivity().getWindow().setAttributes(lp);

            }
        });

        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        getActivity().getWindow().setAttributes(lp);

        // With no cities loaded the grid stays empty but the popup still opens.
        if (listcity != null && listcity.size() > 0) {
            cityListAdapter = new CityListAdapter(getActivity(), listcity, new CityView() {// 设置选择的城市
                @Override
                public void onCitySelected(CityBean cityBean) {
                    // A chosen city is saved under "s_city" before becoming current, so the next
                    // resume's checkCityMismatch compares against it.
                    popupWindow.dismiss();

                    PreferencesUtil.saveObject(getActivity(), "s_city", cityBean);

                    curreentCity = cityBean;
                    reloadStations();
                }
            });

            // Highlights the current city's label in the grid.
            cityListAdapter.setSelectedLabel(curreentCity.getLabel());
            cityGrid.setAdapter(cityListAdapter);
            cityGrid.setFocusable(false);
        }

        //显示
        popupWindow.showAsDropDown(topBar);
        popupWindow.update();
    }

    /**
     * 弹出电站过滤UI
     */
    private void showFilterPopup() {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup selectLayout = (ViewGroup) inflater.inflate(R.layout.layout_select, null, true);
        // cityGrid is reassigned to this layout's grid, so after the filter popup opens it no
        // longer refers to the city popup's grid.
        cityGrid = (MyGridView) selectLayout.findViewById(R.id.gv_city);
        filterScrollView = (ScrollView) selectLayout.findViewById(R.id.sv_pop);

        //充电桩型号设置
        pileButton0 = (Button) selectLayout.findViewById(R.id.btn_pile_model_0);
        pileButton1 = (Button) selectLayout.findViewById(R.id.btn_pile_model_1);
        pileButton2 = (Button) selectLayout.findViewById(R.id.btn_pile_model_2);
        pileButton3 = (Button) selectLayout.findViewById(R.id.btn_pile_model_3);
        pileButton4 = (Button) selectLayout.findViewById(R.id.btn_pile_model_4);
        pileButton5 = (Button) selectLayout.findViewById(R.id.btn_pile_model_5);

        //通行对象设置
        objectButton0 = (Button) selectLayout.findViewById(R.id.btn_object_model_0);
        objectButton1 = (Button) selectLayout.findViewById(R.id.btn_object_model_1);
        objectButton2 = (Button) selectLayout.findViewById(R.id.btn_object_model_2);

        carGrid = (MyGridView) selectLayout.findViewById(R.id.gv_car_model);

        Button sureButton = (Button) selectLayout.findViewById(R.id.btn_sure);
        sureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // 收集过滤信息
                collectFilter();

                // 重新加载充电站
                reloadStations();

                popupWindow.dismiss();
            }
        });

        // Cancel clears and saves an empty filter, reloads stations, resets buttons and adapters,
        // then closes the popup.
        Button cancelButton = (Button) selectLayout.findViewById(R.id.btn_cancle);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //清除过滤信息
                clearFilter();
                //重置过滤UI
                resetFilterUI();
                popupWindow.dismiss();
            }
        });

        //选择充电桩型号
        restorePileFilter();

        // Each pile button flips its Boolean tag on tap and then all six are repainted from their
        // tags; nothing is written to stationFilter until the confirm button.
        pileButton0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean select = pileButton0.getTag() != null ? (Boolean) pileButton0.getTag() : false;
                pileButton0.setTag(!select);
                refreshPileButtons();
            }
        });
        pileButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean select = pileButton1.getTag() != null ? (Boolean) pileButton1.getTag() : false;
                pileButton1.setTag(!select);
                refreshPileButtons();
            }
        });
        pileButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean select = pileButton2.getTag() != null ? (Boolean) pileButton2.getTag() : false;
                pileButton2.setTag(!select);
                refreshPileButtons();
            }
        });
        pileButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean select = pileButton3.getTag() != null ? (Boolean) pileButton3.getTag() : false;
                pileButton3.setTag(!select);
                refreshPileButtons();
            }
        });
        pileButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean select = pileButton4.getTag() != null ? (Boolean) pileButton4.getTag() : false;
                pileButton4.setTag(!select);
                refreshPileButtons();
            }
        });
        pileButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean select = pileButton5.getTag() != null ? (Boolean) pileButton5.getTag() : false;
                pileButton5.setTag(!select);
                refreshPileButtons();
            }
        });

        // 选择允许通行的对象
        restoreObjectFilter();

        // Object buttons toggle the same way; their tags are turned into values only by
        // saveObjectFilter on confirm.
        objectButton0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean select = objectButton0.getTag() != null ? (Boolean) objectButton0.getTag() : false;
                objectButton0.setTag(!select);
                refreshObjectButtons();
            }
        });
        objectButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean select = objectButton1.getTag() != null ? (Boolean) objectButton1.getTag() : false;
                objectButton1.setTag(!select);
                refreshObjectButtons();
            }
        });
        objectButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean select = objectButton2.getTag() != null ? (Boolean) objectButton2.getTag() : false;
                objectButton2.setTag(!select);
                refreshObjectButtons();
            }
        });

        // Paints the restored selections; the restore calls above set tags on freshly inflated
        // buttons.
        refreshPileButtons();
        refreshObjectButtons();

        int height = AppUtils.getScreenHeight(getActivity()) - AppUtils.getStatusBarHeight(getActivity())- AppUtils.dpToPx(getActivity(),48.0F);//去除标题栏
        popupWindow = new PopupWindow(selectLayout, FrameLayout.LayoutParams.FILL_PARENT, height, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));//半透明背景
        popupWindow.setAnimationStyle(R.style.PopupWindow_Animation_Dialog);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                getActivity().getWindow().setAttributes(lp);
            }
        });

        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        getActivity().getWindow().setAttributes(lp);

        // The car grid is filled only when models are loaded, pre-selecting the brands saved in
        // stationFilter.
        if (carlist != null && carlist.size() > 0) {
            carModelAdapter = new CarModelAdapter(getActivity(), carlist);
            carModelAdapter.selectByValues(stationFilter.getBrands());
            carGrid.setAdapter(carModelAdapter);
            carGrid.setFocusable(false);
        }

        popupWindow.showAsDropDown(topBar);
        popupWindow.update();
    }

    /**
     * 恢复充电桩型号的选择状态
     */
    private void restorePileFilter() {
        // A button is marked when its text occurs anywhere in the saved comma-separated keyword
        // string, a substring test rather than a match on whole items. Example: saved "A,B" marks
        // the buttons whose text is "A" or "B". Tags are only set to true here; unmatched buttons
        // keep their null tag.
        String pileKw = stationFilter.getPileKw(); //恢复保存的过滤设置数据
        if (!AppUtils.isNullOrEmpty(pileKw)) {
            if (pileKw.contains(pileButton0.getText().toString())) {
                pileButton0.setTag(true);
            }

            if (pileKw.contains(pileButton1.getText().toString())) {
                pileButton1.setTag(true);
            }

            if (pileKw.contains(pileButton2.getText().toString())) {
                pileButton2.setTag(true);
            }
            if (pileKw.contains(pileButton3.getText().toString())) {
                pileButton3.setTag(true);
            }

            if (pileKw.contains(pileButton4.getText().toString())) {
                pileButton4.setTag(true);
            }

            if (pileKw.contains(pileButton5.getText().toString())) {
                pileButton5.setTag(true);
            }
        }
    }

    /**
     * 恢复允许通行的对象
     */
    private void restoreObjectFilter() {
        // Maps saved values back to buttons: "2" marks button 0, "1" button 1 and "3" button 2,
        // each by a substring test on the whole string.
        String objectValues = stationFilter.getObjects();
        if (!AppUtils.isNullOrEmpty(objectValues)) {
            if (objectValues.contains("2")) {
                objectButton0.setTag(true);
            }

            if (objectValues.contains("1")) {
                objectButton1.setTag(true);
            }

            if (objectValues.contains("3")) {
                objectButton2.setTag(true);
            }
        }
    }

    /**
     * 收集充电站过滤信息
     */
    private void collectFilter() {
        // Coordinates from AppState are set first; saveLocationFilter may overwrite them with
        // Locater's last fix.
        stationFilter.setLongitude(AppState.longitude + "");
        stationFilter.setLatitude(AppState.latitude + "");

        String carModels = null;
        // Brands come from the car adapter's selection; with no adapter the brands are set to
        // null.
        if (carModelAdapter != null) {
            carModels = carModelAdapter.getSelectedValues();
        }

        stationFilter.setBrands(carModels);

        // The three steps run in this order because saveLocationFilter ends by persisting the
        // filter, so pile and object values must already be set.
        savePileKeyword();

        saveObjectFilter();

        saveLocationFilter();

    }

    /**
     * 允许通行的对象
     */
    private void saveObjectFilter() {
        // Builds a comma list in button order with a trailing comma, then cuts the last character.
        // Example: buttons 0 and 2 selected give "2,3," and then "2,3"; no selection stores null
        // rather than an empty string.
        StringBuffer buffer = new StringBuffer();
        boolean p0 = objectButton0.getTag() != null ? (Boolean) objectButton0.getTag() : false;
        boolean p1 = objectButton1.getTag() != null ? (Boolean) objectButton1.getTag() : false;
        boolean p2 = objectButton2.getTag() != null ? (Boolean) objectButton2.getTag() : false;
        if (p0) {
            buffer.append("2");
            buffer.append(",");
        }

        if (p1) {
            buffer.append("1");
            buffer.append(",");
        }

        if (p2) {
            buffer.append("3");
            buffer.append(",");
        }

        if (buffer.length() > 0) {
            String p = buffer.toString();
            p = p.substring(0, p.length() - 1);
            stationFilter.setObjects(p);
        } else {
            stationFilter.setObjects(null);
        }
    }

    /**
     * 保存坐标
     */
    private void saveLocationFilter() {
        // Without a fix, the AppState coordinates set in collectFilter stay in the filter.
        AMapLocation location = Locater.getInstance().getLastLocation();
        if (location != null) {
            stationFilter.setLatitude(location.getLatitude() + "");
            stationFilter.setLongitude(location.getLongitude() + "");
        }

        // Persists the full filter; every confirm reaches its save through here.
        saveFilter();
    }

    /**
     * 刷新允许通行的对象的按钮UI状态
     */
    private void refreshObjectButtons() {
        // Resets all three to gray first, then highlights only those whose tag is true.
        resetObjectButtons();
        boolean p0 = objectButton0.getTag() != null ? (Boolean) objectButton0.getTag() : false;
        boolean p1 = objectButton1.getTag() != null ? (Boolean) objectButton1.getTag() : false;
        boolean p2 = objectButton2.getTag() != null ? (Boolean) objectButton2.getTag() : false;

        if (p0) {
            objectButton0.setBackgroundResource(R.drawable.btn_blue);
            objectButton0.setTextColor(getResources().getColor(R.color.common_text_blue_color));
        }

        if (p1) {
            objectButton1.setBackgroundResource(R.drawable.btn_blue);
            objectButton1.setTextColor(getResources().getColor(R.color.common_text_blue_color));
        }

        if (p2) {
            objectButton2.setBackgroundResource(R.drawable.btn_blue);
            objectButton2.setTextColor(getResources().getColor(R.color.common_text_blue_color));
        }

    }

    /**
     * 刷新充电桩型号按钮UI状态
     */
    private void refreshPileButtons() {
        // Same reset-then-highlight pattern for the six pile buttons.
        resetPileButtons();

        boolean p0 = pileButton0.getTag() != null ? (Boolean) pileButton0.getTag() : false;
        boolean p1 = pileButton1.getTag() != null ? (Boolean) pileButton1.getTag() : false;
        boolean p2 = pileButton2.getTag() != null ? (Boolean) pileButton2.getTag() : false;
        boolean p3 = pileButton3.getTag() != null ? (Boolean) pileButton3.getTag() : false;
        boolean p4 = pileButton4.getTag() != null ? (Boolean) pileButton4.getTag() : false;
        boolean p5 = pileButton5.getTag() != null ? (Boolean) pileButton5.getTag() : false;

        if (p0) {
            pileButton0.setBackgroundResource(R.drawable.btn_blue);
            pileButton0.setTextColor(getResources().getColor(R.color.common_text_blue_color));
        }

        if (p1) {
            pileButton1.setBackgroundResource(R.drawable.btn_blue);
            pileButton1.setTextColor(getResources().getColor(R.color.common_text_blue_color));
        }

        if (p2) {
            pileButton2.setBackgroundResource(R.drawable.btn_blue);
            pileButton2.setTextColor(getResources().getColor(R.color.common_text_blue_color));
        }

        if (p3) {
            pileButton3.setBackgroundResource(R.drawable.btn_blue);
            pileButton3.setTextColor(getResources().getColor(R.color.common_text_blue_color));
        }

        if (p4) {
            pileButton4.setBackgroundResource(R.drawable.btn_blue);
            pileButton4.setTextColor(getResources().getColor(R.color.common_text_blue_color));
        }

        if (p5) {
            pileButton5.setBackgroundResource(R.drawable.btn_blue);
            pileButton5.setTextColor(getResources().getColor(R.color.common_text_blue_color));
        }
    }

    /**
     * 重置过滤UI
     */
    private void resetFilterUI() {
        // Only the UI is reset here; stationFilter was already cleared by clearFilter, which the
        // cancel button runs first.
        resetObjectTags();
        resetPileTags();

        // Adapters left from earlier popups have their selection cleared; null ones are skipped.
        if (cityListAdapter != null) {
            cityListAdapter.clearSelection();
        }

        if (carModelAdapter != null) {
            carModelAdapter.clearSelection();
        }

    }

    /**
     * 重置充电桩型号按钮UI
     */
    private void resetPileButtons() {
        // Gray background and light_black text mark the unselected state; refreshPileButtons
        // paints the selected ones blue after this.
        pileButton0.setBackgroundResource(R.drawable.btn_gray);
        pileButton1.setBackgroundResource(R.drawable.btn_gray);
        pileButton2.setBackgroundResource(R.drawable.btn_gray);
        pileButton3.setBackgroundResource(R.drawable.btn_gray);
        pileButton4.setBackgroundResource(R.drawable.btn_gray);
        pileButton5.setBackgroundResource(R.drawable.btn_gray);

        pileButton0.setTextColor(getResources().getColor(R.color.light_black));
        pileButton1.setTextColor(getResources().getColor(R.color.light_black));
        pileButton2.setTextColor(getResources().getColor(R.color.light_black));
        pileButton3.setTextColor(getResources().getColor(R.color.light_black));
        pileButton4.setTextColor(getResources().getColor(R.color.light_black));
        pileButton5.setTextColor(getResources().getColor(R.color.light_black));
    }

    /**
     * 重置通行对象UI
     */
    private void resetObjectButtons() {
        objectButton0.setBackgroundResource(R.drawable.btn_gray);
        objectButton1.setBackgroundResource(R.drawable.btn_gray);
        objectButton2.setBackgroundResource(R.drawable.btn_gray);
        objectButton0.setTextColor(getResources().getColor(R.color.light_black));
        objectButton1.setTextColor(getResources().getColor(R.color.light_black));
        objectButton2.setTextColor(getResources().getColor(R.color.light_black));
    }

    /**
     * 保存充电桩过滤的关键字
     */
    private void savePileKeyword() {
        // Joins the visible texts of selected pile buttons in button order: buttons 1 and 4 with
        // labels label1 and label4 give "label1,label4" once the trailing comma is cut; no
        // selection stores null.
        StringBuffer buffer = new StringBuffer();

        boolean p0 = pileButton0.getTag() != null ? (Boolean) pileButton0.getTag() : false;
        boolean p1 = pileButton1.getTag() != null ? (Boolean) pileButton1.getTag() : false;
        boolean p2 = pileButton2.getTag() != null ? (Boolean) pileButton2.getTag() : false;
        boolean p3 = pileButton3.getTag() != null ? (Boolean) pileButton3.getTag() : false;
        boolean p4 = pileButton4.getTag() != null ? (Boolean) pileButton4.getTag() : false;
        boolean p5 = pileButton5.getTag() != null ? (Boolean) pileButton5.getTag() : false;
        if (p0) {
            buffer.append(pileButton0.getText().toString());
            buffer.append(",");
        }

        if (p1) {
            buffer.append(pileButton1.getText().toString());
            buffer.append(",");
        }

        if (p2) {
            buffer.append(pileButton2.getText().toString());
            buffer.append(",");
        }

        if (p3) {
            buffer.append(pileButton3.getText().toString());
            buffer.append(",");
        }

        if (p4) {
            buffer.append(pileButton4.getText().toString());
            buffer.append(",");
        }

        if (p5) {
            buffer.append(pileButton5.getText().toString());
            buffer.append(",");
        }

        if (buffer.length() > 0) {
            String p = buffer.toString();
            p = p.substring(0, p.length() - 1);
            stationFilter.setPileKw(p);
        } else {
            stationFilter.setPileKw(null);
        }
    }

    /**
     * 清除充电站过滤信息
     */
    private void clearFilter() {
        // Clears, saves and reloads right away, so the map shows unfiltered stations even before
        // the popup closes.
        stationFilter.clear();
        saveFilter();
        reloadStations();
    }

    /**
     * 清除充电桩UI选择和状态
     */
    private void resetPileTags() {
        // Tags are set to false rather than null; both read as not selected.
        pileButton0.setTag(false);
        pileButton1.setTag(false);
        pileButton2.setTag(false);
        pileButton3.setTag(false);
        pileButton4.setTag(false);
        pileButton5.setTag(false);
        resetPileButtons();
    }

    /**
     * 清除通行对象UI选择和状态
     */
    private void resetObjectTags() {
        objectButton0.setTag(false);
        objectButton1.setTag(false);
        objectButton2.setTag(false);
        resetObjectButtons();
    }


    /**
     * 应用充电站信息
     *
     * @param list
     */
    private void applyStations(ArrayList<StationBean> list) {
        // The list object is created once and refilled in place, so code holding stations sees the
        // new contents.
        if (stations == null) {
            stations = new ArrayList<StationBean>();
        }

        stations.clear();

        // The caller's list is copied element by element; it is not kept.
        stations.addAll(list);

        // Redrawing is deferred through message 2000: the map re-centres on the city and the first
        // finished camera move rebuilds the markers.
        handler.sendEmptyMessage(2000);
    }

    /**
     * 判断城市是否已经在列表中
     *
     * @param cityName 城市名字
     * @return true - 在列表中
     */
    private boolean isCityListed(String cityName) {
        // Same substring rule as matchCity: true as soon as any listed label occurs inside
        // cityName, false for an empty list.
        int size = listcity.size();
        for (int i = 0; i < size; i++) {
            if (cityName.contains(listcity.get(i).getLabel())) {
                return true;
            }
        }

        return false;
    }

}
