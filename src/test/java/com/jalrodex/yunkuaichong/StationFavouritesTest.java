/*
 * Robolectric tests of two station lists run against a stub server: the discount stations opened
 * from the pass card, and the favourites opened from the Me tab. Each test starts an activity,
 * calls Backend.settle, reads the last request for an endpoint from the stub server, and then
 * checks the rows shown and the intents started. setUp places the session in Nanjing with GPS on
 * before each test. The last test clears AppState.user to check the path with no user. swipeLeft
 * sends a hand-built touch gesture so the swipe list opens a row's delete action.
 */
package com.jalrodex.yunkuaichong;

import static com.jalrodex.yunkuaichong.Backend.pull;
import static com.jalrodex.yunkuaichong.Backend.rows;
import static com.jalrodex.yunkuaichong.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.amap.api.location.AMapLocationClient;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.models.bean.StationBean;
import com.jalrodex.yunkuaichong.new_view.activities.AMapNavActivity;
import com.jalrodex.yunkuaichong.new_view.activities.CollectStationsActivity;
import com.jalrodex.yunkuaichong.new_view.activities.MainActivity;
import com.jalrodex.yunkuaichong.ui.charging.UIStationDetail;
import com.jalrodex.yunkuaichong.ui.charging.UIStations;
import com.jalrodex.yunkuaichong.ui.personcenter.UIPassCard;
import com.jalrodex.yunkuaichong.ui.pubView.SwipeListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The discount stations (from the pass card) and the favourites (from the Me tab). */
@RunWith(RobolectricTestRunner.class)
public class StationFavouritesTest {

    /**
     * Runs before each test: starts the backend with argument true, sets the region the location
     * client reports, and turns GPS on. Later checks expect uid 10001 in requests, which comes
     * from this start.
     */
    @Before
    public void setUp() {
        Backend.startInNanjing(true);
        AMapLocationClient.setRegionForTest("江苏省", "南京市", "320102");
        Backend.gps(true);
    }

    @Test
    public void passCardListsTheDiscountStations() {
        // setup() takes the activity through create, start and resume, so its click listeners are
        // attached before the tap.
        UIPassCard card = Robolectric.buildActivity(UIPassCard.class).setup().get();
        card.findViewById(R.id.top_action).performClick();
        // Takes the intent the tap started. Its is_discount extra "Y" is what the stations screen
        // later sends as the isDiscount parameter.
        Intent next = shadowOf(card).getNextStartedActivity();
        assertEquals("Y", next.getStringExtra("is_discount"));

        // Built from that intent so UIStations sees the same extras a real launch would give it.
        UIStations stations = Robolectric.buildActivity(UIStations.class, next).setup().get();
        // Settling first lets the load run, so the stub server has recorded the request before it
        // is read.
        Backend.settle();
        StubServer.Request sent = Backend.server().last("station/getStations.do");
        assertEquals("Y", sent.param("isDiscount"));
        assertEquals("10001", sent.param("uid"));
        PullToRefreshListView list = (PullToRefreshListView) stations.findViewById(R.id.lv_stations);
        ListView rows = list.getRefreshableView();
        assertEquals(3, rows(rows));
        // The first station row sits after the list's header views, so the index skips them.
        View first = rows.getChildAt(rows.getHeaderViewsCount());
        assertEquals("南京南站充电站", text(first, R.id.tv_station_item_name));
        // A pull with true asks for the next page, so the request carries pageNumber 2; the count
        // staying at 3 shows that page added no rows.
        pull(list, true);
        assertEquals("2", Backend.server().last("station/getStations.do").param("pageNumber"));
        assertEquals(3, rows(rows));

        // Position 1 is the first station because the header takes position 0; the detail then
        // gets station 1002, the row checked above.
        rows.performItemClick(first, 1, 1);
        Intent detail = shadowOf(stations).getNextStartedActivity();
        assertEquals(UIStationDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("1002", ((StationBean) detail.getSerializableExtra("select_station")).getId());
        // navigation needs the home, which starts the navigator
        Robolectric.buildActivity(MainActivity.class).setup();
        // Settles after building the home so its startup work has run before the navigation tap.
        Backend.settle();
        // The navigation button sits inside the row view itself; tapping it starts AMapNavActivity
        // from the stations screen, not from the home.
        first.findViewById(R.id.fy_navigation).performClick();
        assertEquals(AMapNavActivity.class.getName(),
                shadowOf(stations).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void favouritesOpenAtOneTapAndASwipedRowIsDeleted() {
        // Backend.meTab returns the home activity on the Me tab, where the favourites entry is.
        MainActivity main = Backend.meTab();
        main.findViewById(R.id.ly_person_collect).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CollectStationsActivity.class.getName(), next.getComponent().getClassName());

        CollectStationsActivity favourites = Robolectric.buildActivity(CollectStationsActivity.class, next).setup().get();
        Backend.settle();
        // The favourites load is keyed by the session's uid.
        assertEquals("10001", Backend.server().last("user/getAllCollectionStation.do").param("uid"));
        SwipeListView rows = (SwipeListView) favourites.findViewById(R.id.lv_stations);
        // the seed user's favourite
        assertEquals(1, rows.getAdapter().getCount());
        // This list has no header view, so child 0 and position 0 are both the single favourite.
        View row = rows.getChildAt(0);
        assertEquals("南京南站充电站", text(row, R.id.tv_station_item_name));

        rows.performItemClick(row, 0, 0);
        Intent detail = shadowOf(favourites).getNextStartedActivity();
        assertEquals(UIStationDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("1002", ((StationBean) detail.getSerializableExtra("select_station")).getId());

        // After the gesture, the row is scrolled left by exactly the delete action's width, which
        // reveals the action.
        swipeLeft(rows, row);
        assertEquals(row.findViewById(R.id.delete_action).getWidth(), row.getScrollX());
        // Tapping delete sends the row's station id to the server, shows the success toast and
        // empties the adapter.
        row.findViewById(R.id.delete_action).performClick();
        Backend.settle();
        assertEquals("1002", Backend.server().last("user/deleteCollectionStation.do").param("stationId"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows.getAdapter().getCount());
    }

    @Test
    public void favouritesOfNoOneLoadNothing() {
        // With no user set, the screen sends no favourites request and shows the no-data text.
        AppState.user = null;
        CollectStationsActivity favourites = Robolectric.buildActivity(CollectStationsActivity.class).setup().get();
        Backend.settle();
        assertEquals(null, Backend.server().last("user/getAllCollectionStation.do"));
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.tv_no_data).getVisibility());
    }

    /** A finger drawn leftwards across the row, as far as the delete action is wide. */
    private static void swipeLeft(SwipeListView list, View row) {
        // The vertical middle of the row, in list coordinates, so every event lands on that row.
        float y = row.getTop() + row.getHeight() / 2f;
        float from = row.getWidth() - 10;
        // The drag goes 20 px further than the delete action is wide. For a 1080 px row with a 200
        // px action, from is 1070 and to is 850.
        float to = from - row.findViewById(R.id.delete_action).getWidth() - 20;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        // Five moves at equal steps between the two points; with the numbers above, x runs 1026,
        // 982, 938, 894, 850.
        for (int i = 1; i <= 5; i++) {
            float x = from + (to - from) * i / 5;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The lift comes 60 ms after the down, 10 ms after the last move, so the event times keep
        // rising.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, to, y, 0));
        // Settles before returning, so the caller reads the row after any queued work has run.
        Backend.settle();
    }
}
