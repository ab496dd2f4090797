/*
 * Covers the station detail screen reached from the first row of the home list, and navigation to
 * that station, against a stub server whose store tests change mid-flow. Pile taps send
 * charge/checkUserAndPile.do. A locked pile then asks before charge/lockDown.do, and each path
 * ends in either a UICharging Intent or a toast, checked through assertCharging and the latest
 * toast. Store changes made between a tap and its dialog's OK let one tap see two pile states. The
 * main field keeps the last home built so next(main) can read what it started.
 */
package com.jalrodex.yunkuaichong;

import static com.jalrodex.yunkuaichong.Backend.gps;
import static com.jalrodex.yunkuaichong.Backend.next;
import static com.jalrodex.yunkuaichong.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cloud.SpeechSynthesizer;
import com.jalrodex.yunkuaichong.fusion.MyApplication;
import com.jalrodex.yunkuaichong.models.bean.PileBean;
import com.jalrodex.yunkuaichong.new_view.activities.AMapNavActivity;
import com.jalrodex.yunkuaichong.new_view.activities.MainActivity;
import com.jalrodex.yunkuaichong.ui.charging.UICharging;
import com.jalrodex.yunkuaichong.ui.charging.UIStationDetail;
import com.jalrodex.yunkuaichong.ui.login.UILogin;
import com.jalrodex.yunkuaichong.ui.pubView.CustomGallery;
import com.melvetix.utils.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Station detail: the pile and detail tabs, the favourite, pile taps, the ground lock, navigation. */
@RunWith(RobolectricTestRunner.class)
public class StationDetailTest {
    /**
     * Pile numbers at rows 1, 2 and 3 of the station's pile list, as the taps show. FREE charges
     * at once, BUSY is refused by checkUserAndPile, LOCKED has a ground lock.
     */
    private static final String FREE = "3201000010010001";
    private static final String BUSY = "3201000010010002";
    private static final String LOCKED = "3201000010010003";

    /**
     * Set by openNearestStation and the map test so the home built last stays reachable for
     * next(main).
     */
    private MainActivity main;

    @Before
    public void setUp() {
        Backend.startInNanjing(false);
        // Every test starts with GPS on; navigationNeedsGpsAndBothPoints turns it off itself.
        gps(true);
        // Engine and speech left by an earlier test's navigation screen.
        AMapNavi.getInstance(MyApplication.getInstance()).destroy();
        SpeechSynthesizer.resetForTest();
    }

    @Test
    public void detailShowsPilesAndStationAndTogglesTheFavourite() {
        Backend.login("13800000000");
        UIStationDetail detail = openNearestStation();
        // Loading the piles sends the station id 1001 and, when logged in, the user's uid; the
        // logged-out test checks that uid is absent.
        assertEquals("1001", Backend.server().last("pile/getPiles.do").param("stationId"));
        assertEquals("10001", Backend.server().last("pile/getPiles.do").param("uid"));
        assertEquals("新街口充电站", text(detail, R.id.top_title));
        // Row strings come from the row helper: name, state, charge description, then whether the
        // lock flag is shown. The busy pile hides the flag; the locked one shows it.
        assertEquals("电桩号:新街口2号桩 充电中 剩余时间\n25分钟 gone", row(detail, 2));
        assertEquals("电桩号:新街口3号桩 空闲  shown", row(detail, 3));
        // ic_uncollect marks a station that is not a favourite; a successful collect request turns
        // the icon into ic_collections.
        assertEquals(R.drawable.ic_uncollect, actionIcon(detail));

        detail.findViewById(R.id.top_action).performClick();
        Backend.settle();
        assertEquals("1001", Backend.server().last("user/collectionStation.do").param("stationId"));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_collections, actionIcon(detail));
        // Opened again, the station comes back as a favourite; the toggle now removes it.
        detail = Robolectric.buildActivity(UIStationDetail.class, detail.getIntent()).setup().get();
        Backend.settle();
        assertEquals(R.drawable.ic_collections, actionIcon(detail));
        detail.findViewById(R.id.top_action).performClick();
        Backend.settle();
        assertEquals("10001", Backend.server().last("user/deleteCollectionStation.do").param("uid"));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_uncollect, actionIcon(detail));

        // Switching to the detail tab fills in the station's fields and turns the top action into
        // the call icon.
        detail.findViewById(R.id.tv_station_detail).performClick();
        Backend.settle();
        assertEquals("1.02km", text(detail, R.id.tv_station_item_distance));
        assertEquals("南京市秦淮区中山南路1号地下停车场", text(detail, R.id.tv_station_item_address));
        assertEquals("直流快充", text(detail, R.id.tv_kw0));
        assertEquals("工作日:00:00-24:00\n周末:00:00-24:00", text(detail, R.id.tv_work_time));
        assertEquals("对外开放", text(detail, R.id.tv_station_service_for));
        assertEquals("充电免停车费2小时", text(detail, R.id.tv_station_parking));
        assertEquals("无优惠", text(detail, R.id.tv_station_privilege));
        // The gallery's image count and the indicator's dot count are checked together; both are 1
        // here.
        assertEquals(1, ((CustomGallery) detail.findViewById(R.id.imagesGallery)).getAdapter().getCount());
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.ll_indicator)).getChildCount());
        assertEquals(R.drawable.btn_ic_call_normal, actionIcon(detail));

        // The top action on the detail tab is the service call.
        detail.findViewById(R.id.top_action).performClick();
        // Confirming the call dialog starts an ACTION_CALL activity.
        latestDialog().findViewById(R.id.btn_tip_dialog_ok).performClick();
        assertEquals(Intent.ACTION_CALL, shadowOf(detail).getNextStartedActivity().getAction());
    }

    @Test
    public void loggedOutFavouriteAndPileTapOpenLogin() {
        UIStationDetail detail = openNearestStation();
        // Logged out, the piles are still requested, but without a uid.
        assertNull(Backend.server().last("pile/getPiles.do").param("uid"));
        detail.findViewById(R.id.top_action).performClick();
        assertEquals(UILogin.class.getName(), next(detail).getComponent().getClassName());
        tapPile(detail, 1);
        assertEquals(UILogin.class.getName(), next(detail).getComponent().getClassName());
        // Neither the favourite nor the pile tap sends anything while logged out; both only open
        // UILogin.
        assertNull(Backend.server().last("user/collectionStation.do"));
        assertNull(Backend.server().last("charge/checkUserAndPile.do"));
    }

    @Test
    public void lockedPileAsksThenLowersTheLockAndOpensCharging() {
        Backend.login("13800000000");
        UIStationDetail detail = openNearestStation();
        tapPile(detail, 3);
        assertEquals(LOCKED, Backend.server().last("charge/checkUserAndPile.do").param("pileNumber"));
        assertEquals("10001", Backend.server().last("charge/checkUserAndPile.do").param("uid"));
        // The lock question is shown before anything is started, so no activity exists until it is
        // confirmed.
        assertEquals("该桩有地锁,是否打开地锁?", text(latestDialog(), R.id.textView_dialog_content));
        assertNull(next(detail));

        latestDialog().findViewById(R.id.btn_tip_dialog_ok).performClick();
        Backend.settle();
        assertEquals(LOCKED, Backend.server().last("charge/lockDown.do").param("pileNumber"));
        assertEquals("10001", Backend.server().last("charge/lockDown.do").param("uid"));
        // Only after lockDown is sent with the pile number and uid does the charging Intent
        // appear.
        assertCharging(next(detail), LOCKED);

        // A second locked pile of the same station opens its own charge.
        Backend.server().store().setPileLock(FREE, true, true);
        tapPile(detail, 1);
        latestDialog().findViewById(R.id.btn_tip_dialog_ok).performClick();
        Backend.settle();
        assertEquals(FREE, Backend.server().last("charge/lockDown.do").param("pileNumber"));
        assertCharging(next(detail), FREE);
    }

    @Test
    public void pileTapBranches() {
        Backend.login("13800000000");
        UIStationDetail detail = openNearestStation();
        // No lock: no question, charging at once.
        tapPile(detail, 1);
        assertCharging(next(detail), FREE);
        // Refused by checkUserAndPile: its message, no charging.
        tapPile(detail, 2);
        // checkUserAndPile is still sent for the busy pile; its refusal message is shown as a
        // toast and no charging starts.
        assertEquals(BUSY, Backend.server().last("charge/checkUserAndPile.do").param("pileNumber"));
        assertEquals("电桩正在被使用", ShadowToast.getTextOfLatestToast());
        assertNull(next(detail));
        // Lock question cancelled: nothing sent.
        tapPile(detail, 3);
        latestDialog().findViewById(R.id.cancelBtn).performClick();
        Backend.settle();
        // Cancelling the lock question sends no lockDown request at all.
        assertNull(Backend.server().last("charge/lockDown.do"));
        // The lock went down meanwhile (Code 104): charging all the same.
        tapPile(detail, 3);
        // The store changes after the tap but before OK, so the question comes from the earlier
        // state while lockDown answers from the new one.
        Backend.server().store().setPileLock(LOCKED, true, false);
        latestDialog().findViewById(R.id.btn_tip_dialog_ok).performClick();
        Backend.settle();
        assertCharging(next(detail), LOCKED);
        // Any other lockDown code: its message, no charging.
        Backend.server().store().setPileLock(LOCKED, true, true);
        tapPile(detail, 3);
        Backend.server().store().setPileLock(LOCKED, false, false);
        latestDialog().findViewById(R.id.btn_tip_dialog_ok).performClick();
        Backend.settle();
        assertEquals("该桩没有地锁", ShadowToast.getTextOfLatestToast());
        assertNull(next(detail));
    }

    @Test
    public void detailTabNavigatesFromTheFixToTheStation() {
        UIStationDetail detail = openNearestStation();
        detail.findViewById(R.id.tv_station_detail).performClick();
        // Navigating from the detail tab opens AMapNavActivity.
        detail.findViewById(R.id.fy_navigation).performClick();
        Intent nav = next(detail);
        assertEquals(AMapNavActivity.class.getName(), nav.getComponent().getClassName());

        ActivityController<AMapNavActivity> screen = Robolectric.buildActivity(AMapNavActivity.class, nav).setup();
        Backend.settle();
        AMapNavi engine = AMapNavi.getInstance(screen.get());
        List<NaviLatLng> route = engine.getRoutePoints();
        // The route has two points: the current fix 32.05, 118.78 first and the station 32.0417,
        // 118.7845 second.
        assertEquals(2, route.size());
        assertPoint(32.05, 118.78, route.get(0));
        assertPoint(32.0417, 118.7845, route.get(1));
        assertTrue(engine.isNavigating());
        assertEquals(1, engine.getNaviType());
        // The spoken texts are compared as the list's toString, hence the brackets around the
        // single announcement.
        assertEquals("[路径规划成功]", SpeechSynthesizer.getSpokenTextsForTest().toString());
        screen.pause().stop().destroy();
        // Stopping and destroying the navigation screen turns the engine's GPS off.
        assertFalse(engine.isGpsStarted());
    }

    @Test
    public void mapPanelAndListRowsNavigateToTheStation() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.settle();
        AMap map = ((SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map_main)).getMap();
        Marker marker = null;
        for (Marker m : map.getMarkers()) {
            // A marker with a snippet at the station's latitude is taken as the station's marker;
            // when several match, the last one is kept.
            if (m.getSnippet() != null && Math.abs(m.getPosition().latitude - 32.0417) < 1e-6) {
                marker = m;
            }
        }
        map.performMarkerClick(marker);
        main.findViewById(R.id.fy_navigation).performClick();
        // The map's info panel and the list row (below) both start navigation with the station's
        // coordinates as the end point.
        assertEnd(32.0417, 118.7845, next(main));

        main.switchTab(2);
        Backend.settle();
        ListView rows = ((PullToRefreshListView) main.findViewById(R.id.lv_stations)).getRefreshableView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = (TextView) rows.getChildAt(i).findViewById(R.id.tv_station_item_name);
            if (name != null && "新街口充电站".equals(name.getText().toString())) {
                // Rows are found by their station name, not by position, and the navigation button
                // of the matching row is clicked.
                rows.getChildAt(i).findViewById(R.id.fy_navigation).performClick();
            }
        }
        assertEnd(32.0417, 118.7845, next(main));
    }

    @Test
    public void navigationNeedsGpsAndBothPoints() {
        UIStationDetail detail = openNearestStation();
        detail.findViewById(R.id.tv_station_detail).performClick();
        gps(false);
        detail.findViewById(R.id.fy_navigation).performClick();
        // With GPS off, navigation shows a dialog and starts nothing.
        assertEquals("请打开GPS定位后再导航", shadowOf(latestDialog()).getMessage().toString());
        assertNull(next(detail));

        ActivityController<AMapNavActivity> screen = Robolectric.buildActivity(AMapNavActivity.class,
                new Intent().putExtra("end_lat", 32.0417).putExtra("end_lng", 118.7845)).setup();
        Backend.settle();
        assertEquals("导航起点和终点不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(AMapNavi.getInstance(screen.get()).getRoutePoints().isEmpty());
        screen.destroy();
    }

    /** The home opens on the list; its first row (the station nearest the fix, 1001) is tapped. */
    private UIStationDetail openNearestStation() {
        // Writing false under home_show_map makes the home open on the list, where the rows are.
        PreferencesUtil.saveBoolean(MyApplication.getInstance(), "home_show_map", false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.settle();
        ListView rows = ((PullToRefreshListView) main.findViewById(R.id.lv_stations)).getRefreshableView();
        // Position 1 and the child at index 1 are passed together as the first station row.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        UIStationDetail detail = Robolectric.buildActivity(UIStationDetail.class, next(main)).setup().get();
        Backend.settle();
        return detail;
    }

    private static void tapPile(UIStationDetail detail, int row) {
        ListView piles = ((PullToRefreshListView) detail.findViewById(R.id.lv_piles)).getRefreshableView();
        // A null view passes only the position. Settle follows because callers read the
        // checkUserAndPile request right after the tap.
        piles.performItemClick(null, row, row);
        Backend.settle();
    }

    /** A pile row as shown: name, state, charge time, and whether the lock flag is shown. */
    private static String row(UIStationDetail detail, int row) {
        ListView piles = ((PullToRefreshListView) detail.findViewById(R.id.lv_piles)).getRefreshableView();
        // getView with a null convertView builds a fresh row from the adapter, so the text is read
        // whether or not that row is laid out on screen.
        View view = piles.getAdapter().getView(row, null, piles);
        return ((TextView) view.findViewById(R.id.tv_pile_item_name)).getText() + " "
                + ((TextView) view.findViewById(R.id.tv_pile_item_state)).getText() + " "
                + ((TextView) view.findViewById(R.id.tv_charge_desc)).getText() + " "
                + (view.findViewById(R.id.tv_lock_flag).getVisibility() == View.VISIBLE ? "shown" : "gone");
    }

    private static void assertCharging(Intent intent, String pileNumber) {
        // Each charge start carries the pile number both as a string extra and inside the
        // serialized PileBean, plus from_qrcode set to "1".
        assertEquals(UICharging.class.getName(), intent.getComponent().getClassName());
        assertEquals(pileNumber, intent.getStringExtra("pile_number"));
        assertEquals(pileNumber, ((PileBean) intent.getSerializableExtra("pile_bean")).getPileNumber());
        assertEquals("1", intent.getStringExtra("from_qrcode"));
    }

    private static void assertEnd(double lat, double lng, Intent nav) {
        assertEquals(AMapNavActivity.class.getName(), nav.getComponent().getClassName());
        // A missing extra reads as 0, which fails against the expected coordinates; 1e-6 is the
        // allowed difference.
        assertEquals(lat, nav.getDoubleExtra("end_lat", 0), 1e-6);
        assertEquals(lng, nav.getDoubleExtra("end_lng", 0), 1e-6);
    }

    private static void assertPoint(double lat, double lng, NaviLatLng point) {
        assertEquals(lat, point.getLatitude(), 1e-6);
        assertEquals(lng, point.getLongitude(), 1e-6);
    }

    private static int actionIcon(UIStationDetail detail) {
        TextView action = (TextView) detail.findViewById(R.id.top_action);
        // Index 0 is the left compound drawable, compared by the drawable resource it was created
        // from.
        return shadowOf(action.getCompoundDrawables()[0]).getCreatedFromResId();
    }

    private static AlertDialog latestDialog() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Asserting non-null makes a test fail here, with a clear message, when no dialog was
        // shown.
        assertNotNull(dialog);
        return dialog;
    }
}
