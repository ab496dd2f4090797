/*
 * Tests of the station search screen: place tips in an AutoCompleteTextView, the saved search
 * history, and the result screen that loads stations around the picked place. pick() is the shared
 * path. It types a keyword, settles so the tips arrive, opens the drop-down, finds its ListView
 * inside the popup and clicks a row. That click fills the input and starts the result screen with
 * a SuggestPointBean extra. setUp clears AppState.city, so the city in tip queries has to come
 * from the region set on the location client. The history is read back as a string stored under
 * "search_history".
 */
package com.jalrodex.yunkuaichong;

import static com.jalrodex.yunkuaichong.Backend.popup;
import static com.jalrodex.yunkuaichong.Backend.pull;
import static com.jalrodex.yunkuaichong.Backend.rows;
import static com.jalrodex.yunkuaichong.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.fusion.MyApplication;
import com.jalrodex.yunkuaichong.models.bean.StationBean;
import com.jalrodex.yunkuaichong.models.bean.SuggestPointBean;
import com.jalrodex.yunkuaichong.ui.charging.UISearchStationResult;
import com.jalrodex.yunkuaichong.ui.charging.UISearchStations;
import com.jalrodex.yunkuaichong.ui.charging.UIStationDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Search: place tips, the history, and the stations around the picked place. */
@RunWith(RobolectricTestRunner.class)
public class StationSearchTest {

    @Before
    public void setUp() {
        // Starts the backend with argument false. This file's tests never switch GPS on.
        Backend.startInNanjing(false);
        AppState.city = null;
        AMapLocationClient.setRegionForTest("江苏省", "南京市", "320102");
    }

    @Test
    public void aPickedTipListsTheStationsAroundIt() {
        UISearchStations search = Robolectric.buildActivity(UISearchStations.class).setup().get();
        Backend.settle();
        // Picks the first tip for 南京南; the input then shows the tip's full name, 南京南站.
        pick(search, "南京南", 0);
        assertEquals("南京南站", input(search).getText().toString());
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(UISearchStationResult.class.getName(), next.getComponent().getClassName());
        // The point extra carries the tip's coordinates. The result screen sends them back as lat
        // and lng.
        SuggestPointBean point = (SuggestPointBean) next.getSerializableExtra("point");
        assertEquals(31.9683, point.getLat(), 1e-9);

        UISearchStationResult result = Robolectric.buildActivity(UISearchStationResult.class, next).setup().get();
        Backend.settle();
        StubServer.Request sent = Backend.server().last("station/getStations.do");
        assertEquals("118.7982", sent.param("lng"));
        assertEquals("31.9683", sent.param("lat"));
        // The result screen asks for pages of ten, while the home list asks for twenty.
        assertEquals("10", sent.param("pageSize"));
        assertEquals("南京南站", text(result, R.id.et_station_search));
        ListView rows = ((PullToRefreshListView) result.findViewById(R.id.lv_stations)).getRefreshableView();
        // all six stations, on one page
        assertEquals(6, rows(rows));
        // Page 2 is requested, but the count stays at six because all six stations fit in the
        // first page of ten.
        pull((PullToRefreshListView) result.findViewById(R.id.lv_stations), true);
        assertEquals("2", Backend.server().last("station/getStations.do").param("pageNumber"));
        assertEquals(6, rows(rows));

        // nearest first
        rows.performItemClick(null, 1, 1);
        // The click was at position 1 with a null view, because position 0 is the header. The
        // detail receives 1002, the station nearest the point.
        Intent detail = shadowOf(result).getNextStartedActivity();
        assertEquals(UIStationDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("1002", ((StationBean) detail.getSerializableExtra("select_station")).getId());
    }

    @Test
    public void tipsAreOfTheLocatedCity() {
        UISearchStations search = Robolectric.buildActivity(UISearchStations.class).setup().get();
        Backend.settle();
        // Setting the text alone fires a tip query; getLastQueryForTest returns the query the
        // screen built.
        input(search).setText("站");
        Backend.settle();
        InputtipsQuery sent = Inputtips.getLastQueryForTest();
        assertEquals("站", sent.getKeyword());
        assertEquals("南京市", sent.getCity());
        // City limit on means the tips are restricted to 南京市 rather than only ranked by it.
        assertTrue(sent.getCityLimit());
    }

    @Test
    public void searchWithoutAPickedPlaceAsksForOne() {
        UISearchStations search = Robolectric.buildActivity(UISearchStations.class).setup().get();
        // With nothing typed, the search button shows the toast and starts nothing.
        search.findViewById(R.id.btn_search).performClick();
        assertEquals("请输入要搜索的地址", ShadowToast.getTextOfLatestToast());
        // Typed text with no picked tip is refused the same way.
        input(search).setText("新街口");
        Backend.settle();
        search.findViewById(R.id.btn_search).performClick();
        assertEquals("请输入要搜索的地址", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(search).getNextStartedActivity());

        // a picked place no longer counts once the text is edited
        pick(search, "南京南", 0);
        // Takes the intent pick started, so the null check below sees only what the edited text
        // does.
        shadowOf(search).getNextStartedActivity();
        input(search).setText("南京");
        Backend.settle();
        search.findViewById(R.id.btn_search).performClick();
        // Three toasts in all: the two above and this one, so the edited text no longer counts as
        // a picked place.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(null, shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void historyKeepsTheTenLastPlacesNewestFirstAndClears() {
        UISearchStations search = Robolectric.buildActivity(UISearchStations.class).setup().get();
        Backend.settle();
        // Eleven places, one more than the history keeps.
        String[] places = {"新街口", "夫子庙", "总统府", "南京站", "南京南站", "玄武湖公园", "中山陵",
                "南京博物院", "河西万达广场", "南京奥林匹克体育中心", "南京禄口国际机场"};
        for (String place : places) {
            pick(search, place, 0);
        }
        // Picks 夫子庙 again after the eleven, so it becomes the newest entry.
        pick(search, "夫子庙", 0);
        String kept = MyApplication.getInstance().readString("search_history", null);
        // Counts the entries by their "pointName" keys. Splitting on the key gives one more piece
        // than it has matches, so two entries give three pieces, and one is subtracted.
        assertEquals(10, kept.split("pointName").length - 1);

        // A fresh screen reads the history back from storage instead of keeping it in memory.
        search = Robolectric.buildActivity(UISearchStations.class).setup().get();
        ListView history = (ListView) search.findViewById(R.id.lv_search_history);
        assertEquals(10, history.getAdapter().getCount());
        assertEquals("清空历史记录", text(search, R.id.tv_clear_history));
        // the newest first, the oldest (新街口) gone
        history.performItemClick(null, 0, 0);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals("夫子庙", ((SuggestPointBean) next.getSerializableExtra("point")).getPointName());
        // 新街口 was picked first, so it is the entry pushed out by the cap of ten.
        assertEquals(false, kept.contains("新街口"));

        search.findViewById(R.id.tv_clear_history).performClick();
        assertEquals(0, history.getAdapter().getCount());
        assertEquals("暂无历史记录", text(search, R.id.tv_clear_history));
        // Clearing leaves an empty string under the key, which the assertion tells apart from the
        // null default.
        assertEquals("", MyApplication.getInstance().readString("search_history", null));
    }

    private static AutoCompleteTextView input(UISearchStations search) {
        return (AutoCompleteTextView) search.findViewById(R.id.et_station_search);
    }

    /**
     * A depth-first search for the first ListView in the tree. It returns null when there is none
     * and tries each child in order.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types the keyword and taps the tip at the position in the drop-down. */
    private static void pick(UISearchStations search, String keyword, int position) {
        AutoCompleteTextView input = input(search);
        input.setText(keyword);
        Backend.settle();
        // Opens the drop-down by hand so the popup and its list exist for the lookup below.
        input.showDropDown();
        ListView dropDown = listIn(popup().getContentView());
        // Gets the row from the adapter because the popup's list has not laid out children; the
        // position doubles as the row id.
        dropDown.performItemClick(dropDown.getAdapter().getView(position, null, dropDown), position, position);
        Backend.settle();
    }
}
