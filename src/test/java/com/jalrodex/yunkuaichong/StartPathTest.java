/*
 * Follows the app's start from the splash (LoadingActivity) through the user guide into
 * MainActivity and its tabs, with Backend.startInNanjing run before every test. The first-run test
 * chains the screens: each activity is built from the Intent its predecessor started, checking the
 * splash's requests, the guide's exit dialog and the first-run flag. The other tests cover a
 * splash that must start nothing once closed and the home_show_map preference opening the list
 * tab. The visible helper tells which tab is on screen by one view from each tab's layout.
 */
package com.jalrodex.yunkuaichong;

import static com.jalrodex.yunkuaichong.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.jalrodex.yunkuaichong.fusion.MyApplication;
import com.jalrodex.yunkuaichong.new_view.activities.LoadingActivity;
import com.jalrodex.yunkuaichong.new_view.activities.MainActivity;
import com.jalrodex.yunkuaichong.new_view.fragments.StationListFragment;
import com.jalrodex.yunkuaichong.new_view.fragments.StationMapFragment;
import com.jalrodex.yunkuaichong.ui.UserGuiderActivity;
import com.jalrodex.yunkuaichong.ui.personcenter.UIMe;
import com.melvetix.utils.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Before
    public void setUp() {
        Backend.startInNanjing(false);
    }

    @Test
    public void firstRunGoesFromSplashThroughGuideToHome() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // The splash's advertisement and dictionary requests are checked only after settle.
        Backend.settle();
        assertNotNull(Backend.server().last("client/getAdvertisement.do"));
        assertNotNull(Backend.server().last("dict/getDict.do"));

        // On this first run, skipping the splash leads to the guide rather than the home.
        loading.findViewById(R.id.tv_loading_skip).performClick();
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(UserGuiderActivity.class.getName(), next.getComponent().getClassName());

        UserGuiderActivity guide = Robolectric.buildActivity(UserGuiderActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.whatsnew_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        // Back is sent as a down and an up event, a full key press. The guide answers with an exit
        // dialog and stays open.
        guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals("确认退出云快充?", text(exit, R.id.textView_dialog_content));
        assertFalse(guide.isFinishing());
        exit.findViewById(R.id.cancelBtn).performClick();
        // The guide has 4 pages. The button on the last one, index 3, stores false under first and
        // starts MainActivity.
        pager.setCurrentItem(3, false);
        guide.findViewById(R.id.btn_guider4).performClick();
        assertFalse(MyApplication.getInstance().readBoolean("first", true));
        Intent home = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        Backend.settle();
        // Tab indices as used here: 0 is the map, 1 is the UIMe page, 2 is the station list.
        assertEquals(0, main.getCurrentTab());
        assertTrue(visible(main, StationMapFragment.class));
        main.findViewById(R.id.tab_me).performClick();
        assertEquals(1, main.getCurrentTab());
        assertTrue(visible(main, UIMe.class));
        main.switchTab(2);
        assertTrue(visible(main, StationListFragment.class));
        // Switching to the list hides the map tab's view, so only one tab's layout is shown at a
        // time.
        assertFalse(visible(main, StationMapFragment.class));
    }

    /** A splash left with Back, or opened over the running app, opens no page when its time is up. */
    @Test
    public void aClosedSplashOpensNothingLater() {
        ActivityController<LoadingActivity> second = Robolectric.buildActivity(LoadingActivity.class);
        // Marking the splash as not the task root before setup stands for a splash opened over the
        // running app. It finishes during setup.
        shadowOf(second.get()).setIsTaskRoot(false);
        second.setup();
        assertTrue(second.get().isFinishing());
        ActivityController<LoadingActivity> left = Robolectric.buildActivity(LoadingActivity.class).setup();
        Backend.settle();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        // Waiting 4500 ms and idling the main looper lets any start still pending from the
        // destroyed splash run; none may arrive.
        Backend.sleep(4500);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void homeOpensOnTheListWhenTheMapIsSwitchedOff() {
        // With the preference false before MainActivity is created, the home opens on tab 2, the
        // list.
        PreferencesUtil.saveBoolean(MyApplication.getInstance(), "home_show_map", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.settle();
        assertEquals(2, main.getCurrentTab());
        assertTrue(visible(main, StationListFragment.class));
    }

    /** A tab's fragment is on screen when a view of its own layout is shown. */
    private static boolean visible(MainActivity main, Class<?> tab) {
        // btn_location marks the map tab and ly_person_header_bg marks UIMe; any other class falls
        // to lv_stations, the list. A view that is missing counts as not shown.
        int id = tab == StationMapFragment.class ? R.id.btn_location
                : tab == UIMe.class ? R.id.ly_person_header_bg : R.id.lv_stations;
        View view = main.findViewById(id);
        return view != null && view.isShown();
    }
}
