/*
 * Robolectric tests of the home screen's map tab and list tab. They cover the markers and station
 * panel on the map, the paged list, the filter and city popups, and the prompts shown when the
 * located city differs from the chosen one. setUp starts the backend, clears AppState.city, places
 * the device in Nanjing and runs the splash activity, so the cache holds brands and cities before
 * any test builds MainActivity. Tab 0 shows the map and tab 2 the list. Views are looked up
 * through tab(), the visible child of the main content frame, because hidden tabs keep views with
 * the same ids. The map tab sends the city as cityName and the list tab as city.
 */
package com.jalrodex.yunkuaichong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrodex.yunkuaichong.cache.AppCache;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.fusion.MyApplication;
import com.jalrodex.yunkuaichong.new_model.beans.CityBean;
import com.jalrodex.yunkuaichong.new_model.beans.StationFilterBean;
import com.jalrodex.yunkuaichong.new_view.activities.AMapNavActivity;
import com.jalrodex.yunkuaichong.new_view.activities.LoadingActivity;
import com.jalrodex.yunkuaichong.new_view.activities.MainActivity;
import com.jalrodex.yunkuaichong.ui.charging.UISearchStations;
import com.jalrodex.yunkuaichong.ui.charging.UIStationDetail;
import com.jalrodex.yunkuaichong.util.MarkerRotationListener;
import com.melvetix.utils.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** The map tab, the list tab, their filter and city popups and the city prompts. */
@RunWith(RobolectricTestRunner.class)
public class StationsTest {

    @Before
    public void setUp() {
        // Settling after the splash lets its loads finish before each test builds the home.
        Backend.start();
        AppState.city = null;
        inNanjing();
        // the splash fills the cache with the dictionary's brands and cities
        Robolectric.buildActivity(LoadingActivity.class).setup();
        Backend.settle();
    }

    @Test
    public void mapShowsTheStationsAroundAndATappedStationsPanel() {
        // The controller is kept so the test can pause and resume the home later.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        Backend.settle();
        AMap map = map(main);
        // the city's centre; a marker for each station by its status, and the location's
        assertEquals(32.05, map.getCameraPosition().target.latitude, 1e-6);
        // Seven markers: one for each of the six stations plus the location's.
        assertEquals(7, map.getMarkers().size());
        // Marker 0 carries no snippet, so marker() cannot return it; station markers are found by
        // their snippet.
        assertNull(map.getMarkers().get(0).getSnippet());
        assertEquals(R.drawable.icon_station_status2, marker(map, "1").getIcon().getResourceId());

        // Tapping station "0" fills the panel and swaps its icon for the big one checked below.
        map.performMarkerClick(marker(map, "0"));
        assertEquals("新街口充电站", text(main, R.id.tv_station_item_name));
        // The distance is shown with two decimals and a km suffix.
        assertEquals("1.02km", text(main, R.id.tv_station_item_distance));
        assertEquals("直流 1/2", text(main, R.id.tv_total_dc_pile_num));
        assertEquals("交流 1/1", text(main, R.id.tv_total_ac_pile_num));
        // Both prices carry two decimals and the 元 unit.
        assertEquals("1.80元", text(main, R.id.tv_orgin_price));
        assertEquals("1.50元", text(main, R.id.tv_discount_price));
        assertEquals("充电免停车费2小时", text(main, R.id.tv_parking));
        assertEquals(R.drawable.icon_station_status1_big, marker(map, "0").getIcon().getResourceId());

        main.findViewById(R.id.ly_go_station).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(UIStationDetail.class.getName(), detail.getComponent().getClassName());
        // back from the detail, the stations are loaded around the fix
        home.pause().resume();
        Backend.settle();
        StubServer.Request sent = Backend.server().last("station/getStations.do");
        assertEquals("32.05", sent.param("lat"));
        assertEquals("118.78", sent.param("lng"));
        assertEquals("南京", sent.param("cityName"));
        // a failed fix keeps the last good position
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // A null last known location makes the next fix fail.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        // Runs the main looper for one second so the pending location work finishes before the
        // resume.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        home.pause().resume();
        Backend.settle();
        // The request still sends 32.05, so the failed fix did not replace the last good position.
        assertEquals("32.05", Backend.server().last("station/getStations.do").param("lat"));

        map.performMarkerClick(marker(map, "1"));
        main.findViewById(R.id.fy_navigation).performClick();
        assertEquals(AMapNavActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Moves the camera away so the location button has a visible effect to undo.
        map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(31, 121)));
        main.findViewById(R.id.btn_location).performClick();
        Backend.settle();
        // The button re-centres on the fix's longitude, 118.78.
        assertEquals(118.78, map.getCameraPosition().target.longitude, 1e-6);
        main.findViewById(R.id.tv_station_search).performClick();
        assertEquals(UISearchStations.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main, R.id.tv_stations);
        // The list button moves the home to tab 2.
        assertEquals(2, main.getCurrentTab());
    }

    /** The location marker's compass follows the phone only while the map is on screen. */
    @Test
    public void theMarkersCompassStopsWhileTheMapIsPaused() {
        SensorManager sensors = (SensorManager) MyApplication.getInstance().getSystemService(Context.SENSOR_SERVICE);
        // Adds a rotation vector sensor so the screen has one to register its compass listener
        // with.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Backend.settle();
        // One listener while resumed, none while paused, and one again after resume.
        assertEquals(1, compasses(sensors));
        home.pause();
        assertEquals(0, compasses(sensors));
        home.resume();
        assertEquals(1, compasses(sensors));
    }

    private static long compasses(SensorManager sensors) {
        // Counts only MarkerRotationListener instances, so other sensor listeners do not affect
        // the result.
        return shadowOf(sensors).getListeners().stream().filter(l -> l instanceof MarkerRotationListener).count();
    }

    @Test
    public void mapFilterIsKeptAndSentAsTheRequestsParams() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.settle();
        click(main, R.id.tv_select);
        View popup = popup();
        popup.findViewById(R.id.btn_pile_model_4).performClick(); // 120KW
        popup.findViewById(R.id.btn_object_model_0).performClick(); // bus only, code 2
        popup.findViewById(R.id.btn_sure).performClick();
        Backend.settle();
        StubServer.Request sent = Backend.server().last("station/getStations.do");
        // The chosen power and service options go out as request parameters.
        assertEquals("120KW", sent.param("pileKw"));
        assertEquals("2", sent.param("serviceObject"));
        // The filter is also saved under s_filter, so it survives the popup closing.
        StationFilterBean kept = (StationFilterBean) PreferencesUtil.readObject(main, "s_filter");
        assertEquals("120KW", kept.getPileKw());
        // only the bus station has 120 kW piles and serves buses
        assertEquals(2, map(main).getMarkers().size());

        click(main, R.id.tv_select);
        popup = popup();
        // A TRUE tag marks the button as selected, so the reopened popup shows the saved choice.
        assertEquals(Boolean.TRUE, popup.findViewById(R.id.btn_pile_model_4).getTag());
        // Cancel drops the filter: neither parameter is sent, and all seven markers return.
        popup.findViewById(R.id.btn_cancle).performClick();
        Backend.settle();
        sent = Backend.server().last("station/getStations.do");
        assertNull(sent.param("pileKw"));
        assertNull(sent.param("serviceObject"));
        assertEquals(7, map(main).getMarkers().size());
    }

    @Test
    public void mapCityPopupKeepsTheCityAndMovesTheMap() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.settle();
        assertEquals("南京", text(main, R.id.tv_select_city));
        click(main, R.id.tv_select_city);
        GridView cities = (GridView) popup().findViewById(R.id.gv_city);
        // Chip 1 is 上海, in the order the cached cities give.
        chip(cities, 1).performClick(); // 上海
        Backend.settle();
        assertEquals("上海", text(main, R.id.tv_select_city));
        // The chosen city is saved under s_city as well as shown.
        assertEquals("上海", ((CityBean) PreferencesUtil.readObject(main, "s_city")).getLabel());
        assertEquals("上海", Backend.server().last("station/getStations.do").param("cityName"));
        // The camera moves to the city's centre at 121.4737, not to a located fix.
        assertEquals(121.4737, map(main).getCameraPosition().target.longitude, 1e-6);
    }

    @Test
    public void mapAsksToKeepTheChosenCityWhenTheFixIsElsewhere() {
        // the home opens on the list; the map, shown after the fix, asks
        inShanghai();
        // Opening on the list means the map's prompt only appears at switchTab(0).
        PreferencesUtil.saveBoolean(MyApplication.getInstance(), "home_show_map", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.settle();
        main.switchTab(0);
        // answer checks the question text and then presses the named button.
        answer("选择的城市与当前位置不一致，是否保留选择？", "保留");
        Backend.settle();
        assertEquals("南京", text(main, R.id.tv_select_city));
        assertEquals("南京", Backend.server().last("station/getStations.do").param("cityName"));
        // asked once
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        main.switchTab(1);
        main.switchTab(0);
        // The same dialog instance shows no new prompt was raised on the way back to the map.
        assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());

        // Resetting this flag lets the map ask again; without it the second answer would find the
        // old dialog.
        AppCache.cityChecked = false;
        main.switchTab(1);
        main.switchTab(0);
        answer("选择的城市与当前位置不一致，是否保留选择？", "切换");
        Backend.settle();
        assertEquals("上海", text(main, R.id.tv_select_city));
        assertEquals("上海", ((CityBean) PreferencesUtil.readObject(main, "s_city")).getLabel());
        assertEquals("上海", Backend.server().last("station/getStations.do").param("cityName"));
    }

    @Test
    public void listShowsThePagedStationsOfTheCity() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.settle();
        click(main, R.id.tv_stations);
        Backend.settle();
        StubServer.Request sent = Backend.server().last("station/getStations.do");
        // The list sends the city as city, not cityName, with pages of twenty.
        assertEquals("南京", sent.param("city"));
        assertEquals("20", sent.param("pageSize"));
        ListView rows = list(main).getRefreshableView();
        assertEquals(4, Backend.rows(rows));
        assertEquals("五一期间南京南站充电站电费八折。", text(main, R.id.tv_ad_notice));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ly_ad_notice).getVisibility());

        // Position 1, because the header takes position 0.
        rows.performItemClick(null, 1, 1);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(UIStationDetail.class.getName(), detail.getComponent().getClassName());
        click(main, R.id.tv_stations);
        // On the list, the same button goes back to the map tab, 0.
        assertEquals(0, main.getCurrentTab());
    }

    @Test
    public void listPullsTheNextPageAndStopsPastTheTotal() {
        for (int i = 1; i <= 21; i++) {
            // Adds 21 copies of station 1003 with ids "91" to "921", so Nanjing's list holds 25
            // stations, more than one page of twenty.
            Backend.server().store().copyStation("1003", "9" + i, "测试站" + i);
        }
        PreferencesUtil.saveBoolean(MyApplication.getInstance(), "home_show_map", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.settle();
        ListView rows = list(main).getRefreshableView();
        assertEquals(20, Backend.rows(rows));
        Backend.pull(list(main), true);
        assertEquals("2", Backend.server().last("station/getStations.do").param("pageNumber"));
        // Page 2 adds the remaining five rows: 20 + 5 = 25.
        assertEquals(25, stationRows(main));
        Backend.pull(list(main), true);
        assertEquals("3", Backend.server().last("station/getStations.do").param("pageNumber"));
        // Page 3 is still requested, but the count stays at 25 because the total was already
        // reached.
        assertEquals(25, stationRows(main));
        main.switchTab(0);
        main.switchTab(2);
        Backend.settle();
        // Leaving the list and returning reloads from page 1, dropping back to twenty rows.
        assertEquals("1", Backend.server().last("station/getStations.do").param("pageNumber"));
        assertEquals(20, stationRows(main));
        Backend.pull(list(main), true);
        assertEquals("2", Backend.server().last("station/getStations.do").param("pageNumber"));
        // A pull with false refreshes from page 1 instead of appending a page.
        Backend.pull(list(main), false);
        assertEquals("1", Backend.server().last("station/getStations.do").param("pageNumber"));
        assertEquals(20, stationRows(main));
    }

    @Test
    public void listAsksToSwitchToTheLocatedCity() {
        // The fix is in Shanghai while 南京 stays chosen, so the list's own prompt appears.
        inShanghai();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.settle();
        main.switchTab(2);
        answer("当前定位城市与选择的城市不一致，是否切换为当前城市？", "保留");
        Backend.settle();
        assertEquals("南京", text(main, R.id.tv_select_city));
        assertEquals("南京", Backend.server().last("station/getStations.do").param("city"));

        // Resetting this flag lets the list prompt again. It is a different flag and question from
        // the map's.
        AppCache.citySwitchPrompted = false;
        main.switchTab(0);
        main.switchTab(2);
        answer("当前定位城市与选择的城市不一致，是否切换为当前城市？", "切换");
        Backend.settle();
        assertEquals("上海", text(main, R.id.tv_select_city));
        assertEquals("上海", Backend.server().last("station/getStations.do").param("city"));
    }

    @Test
    public void listFilterAndCityAreSentAsTheRequestsParams() {
        PreferencesUtil.saveBoolean(MyApplication.getInstance(), "home_show_map", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.settle();
        click(main, R.id.tv_select);
        View popup = popup();
        popup.findViewById(R.id.btn_pile_model_2).performClick(); // 60KW
        GridView models = (GridView) popup.findViewById(R.id.gv_car_model);
        // Chip 1 is picked, and chip 3 is tapped twice so it ends unpicked; only 特斯拉 remains and
        // is sent as brands "2".
        chip(models, 1).performClick(); // 特斯拉
        chip(models, 3).performClick(); // 荣威, then cleared
        chip(models, 3).performClick();
        popup.findViewById(R.id.btn_sure).performClick();
        Backend.settle();
        StubServer.Request sent = Backend.server().last("station/getStations.do");
        assertEquals("60KW", sent.param("pileKw"));
        assertEquals("2", sent.param("brands"));
        assertEquals(1, stationRows(main));

        click(main, R.id.tv_select_city);
        chip((GridView) popup().findViewById(R.id.gv_city), 1).performClick(); // 上海
        Backend.settle();
        // Changing the city keeps the filter: pileKw is still sent with the new city.
        sent = Backend.server().last("station/getStations.do");
        assertEquals("上海", sent.param("city"));
        assertEquals("60KW", sent.param("pileKw"));
        assertEquals(1, stationRows(main));
    }

    // ---- helpers ----

    private static void inNanjing() {
        // Sets the region the client reports and the fix position, and turns GPS on.
        AMapLocationClient.setRegionForTest("江苏省", "南京市", "320102");
        Backend.locateAt(32.05, 118.78);
        Backend.gps(true);
    }

    private static void inShanghai() {
        // Leaves the GPS setting as it was and changes only the region and the fix.
        AMapLocationClient.setRegionForTest("上海市", "上海市", "310101");
        Backend.locateAt(31.2317, 121.4752);
    }

    private static AMap map(MainActivity main) {
        // The map comes from the fragment in the map_main container, so it exists only on
        // activities that hold that fragment.
        return ((SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map_main)).getMap();
    }

    /**
     * Fails the test with the missing snippet instead of returning null.
     */
    private static Marker marker(AMap map, String snippet) {
        for (Marker m : map.getMarkers()) {
            if (snippet.equals(m.getSnippet())) {
                return m;
            }
        }
        throw new AssertionError("no marker " + snippet);
    }

    private static PullToRefreshListView list(Activity a) {
        return (PullToRefreshListView) tab(a).findViewById(R.id.lv_stations);
    }

    private static int stationRows(Activity a) {
        return Backend.rows(list(a).getRefreshableView());
    }

    /** The content of the popup window shown last. */
    private static View popup() {
        return Backend.popup().getContentView();
    }

    /** A grid's chip as its adapter lays it out (a popup's grid isn't drawn here). */
    private static View chip(GridView grid, int position) {
        // The chip is built through the adapter, and the listener is expected on its tv_pay_value
        // view.
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_pay_value);
    }

    /**
     * Checks the question first, then clicks whichever of the two buttons has the label; fails if
     * neither has it.
     */
    private static void answer(String question, String button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View root = dialog.getWindow().getDecorView();
        assertEquals(question, Backend.text(root, R.id.textView_dialog_content));
        for (int id : new int[] {R.id.btn_tip_dialog_ok, R.id.cancelBtn}) {
            TextView b = (TextView) root.findViewById(id);
            if (button.equals(b.getText().toString())) {
                b.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + button);
    }

    private static String text(Activity a, int id) {
        return Backend.text(tab(a), id);
    }

    /** The root view of the tab on screen (the views of hidden tabs stay in the activity). */
    private static View tab(Activity a) {
        // Activities without the main content frame fall back to their whole decor view.
        android.view.ViewGroup content = (android.view.ViewGroup) a.findViewById(R.id.fl_main_content);
        if (content == null) {
            return a.getWindow().getDecorView();
        }
        // Returns the first visible child of the frame; hidden tabs are skipped even though their
        // views stay attached.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
                return content.getChildAt(i);
            }
        }
        throw new AssertionError("no tab shown");
    }

    private static void click(Activity a, int id) {
        tab(a).findViewById(id).performClick();
    }
}
