package com.jalrodex.yunkuaichong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrodex.yunkuaichong.cache.AppCache;
import com.jalrodex.yunkuaichong.config.FeatureSwitch;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.fusion.MyApplication;
import com.jalrodex.yunkuaichong.models.bean.User;
import com.jalrodex.yunkuaichong.new_view.activities.MainActivity;
import com.jalrodex.yunkuaichong.service.asynctask.BackgroundTask;
import com.jalrodex.yunkuaichong.util.DataUtil;
import com.melvetix.net.MyTask;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Test helper: a fresh server stand-in for each test, the app pointed at it and its process-wide
 * state as a new start leaves it, a location fix, a wait for the app's background requests
 * (MyTask's pool, JsonTask's executor) before the main looper runs what they posted, and the
 * reads and taps that the tests share.
 */
public final class Backend {
    private static StubServer server;

    private Backend() {
    }

    public static StubServer start() {
        if (server != null) {
            server.stop();
        }
        server = StubServer.start(0);
        System.setProperty("sbdep.server", server.baseUrl());
        // Robolectric runs every test in one process, so what a test leaves in the app's statics
        // (and in the location stand-in's region) is put back as a new start has it.
        AppState.user = null;
        AppState.city = "南京";
        AppState.selectedCity = "南京";
        AppState.latitude = 0;
        AppState.longitude = 0;
        AppState.refreshState = 0;
        AppState.needRefresh = false;
        AppState.finishPayPage = false;
        MyApplication.needOpenCharging = true;
        AppCache.saveAd(null);
        AppCache.loggedIn = false;
        AppCache.cityChecked = false;
        AppCache.citySwitchPrompted = false;
        AppCache.pollInterval = 10000;
        FeatureSwitch.reset();
        AMapLocationClient.setRegionForTest("", "", "");
        setStatic(DataUtil.class, "lastClickTime", 0L);
        // BackgroundTask's handler belongs to the thread that first loads the class. In the app an
        // earlier screen's request loads it on the main thread; a test that opens UICardRecharge,
        // whose first request comes from a thread of its own, would have it made there.
        try {
            Class.forName(BackgroundTask.class.getName(), true, BackgroundTask.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    /** The tests' usual start: start(), a fix in Nanjing and, when asked, the seed's user logged in. */
    static StubServer startInNanjing(boolean loggedIn) {
        StubServer started = start();
        locateAt(32.05, 118.78);
        if (loggedIn) {
            login("13800000000");
        }
        return started;
    }

    public static StubServer server() {
        return server;
    }

    public static void locateAt(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(20f);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The feature switches (FeatureSwitch) on, as dict/getPermissions.do leaves them; the others off. */
    static void switches(String... on) {
        HashMap<String, String> menus = new HashMap<>();
        for (String code : on) {
            menus.put(code, "1");
        }
        FeatureSwitch.saveMenus(menus);
    }

    static void gps(boolean on) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** Logs the seed's user in, as UILogin leaves it after a successful login. */
    public static void login(String phone) {
        User user = new com.google.gson.Gson().fromJson(server.store().user(phone), User.class);
        AppState.user = user;
        MyApplication.getInstance().saveObject("curr_user", user);
        MyApplication.getInstance().saveLoginState(1, user.getId());
    }

    /** Runs the main looper until no request is in flight and nothing is due. */
    public static void settle() {
        int quiet = 0;
        for (int i = 0; i < 500 && quiet < 3; i++) {
            ShadowLooper.idleMainLooper();
            if (idle(myTaskPool()) && idle(BackgroundTask.executor == null ? null
                    : BackgroundTask.executor.executor) && shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet++;
            } else {
                quiet = 0;
            }
            sleep(15);
        }
    }

    /** Runs the main looper while waiting for what a thread of the app's own does, up to ten seconds. */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(done.getAsBoolean());
    }

    private static boolean idle(java.util.concurrent.ExecutorService pool) {
        if (!(pool instanceof ThreadPoolExecutor)) {
            return true;
        }
        ThreadPoolExecutor executor = (ThreadPoolExecutor) pool;
        return executor.getActiveCount() == 0 && executor.getQueue().isEmpty();
    }

    private static java.util.concurrent.ExecutorService myTaskPool() {
        try {
            Field f = MyTask.class.getDeclaredField("sThreadPool");
            f.setAccessible(true);
            return (java.util.concurrent.ExecutorService) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setStatic(Class<?> owner, String name, Object value) {
        try {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---- what the user sees and does ----

    /** The home, then its Me tab, with what the home started on its own taken off. */
    static MainActivity meTab() {
        return meTabHome().get();
    }

    /** As meTab, with the controller that moves the home through its life. */
    static ActivityController<MainActivity> meTabHome() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        home.get().findViewById(R.id.tab_me).performClick();
        settle();
        while (next(home.get()) != null) {
            // the home's own starts
        }
        return home;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** A tap more than half a second after the last one, which DataUtil.isFastClick lets through. */
    static void clickAfterPause(View view) {
        sleep(510);
        view.performClick();
    }

    /** Taps the view, waits for the answers, and gives the screen it started, or null. */
    static Intent click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        settle();
        return next(screen);
    }

    static Intent next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    static void assertOpens(Class<?> screen, Intent intent) {
        assertNotNull(screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The rows of a list, without its headers and footers (a pull-to-refresh list's loading views). */
    static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The view of the list's row at this position, headers not counted. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
    }

    /** The end of the user's pull, down (false) or up (true): the list calls the listener the screen set. */
    @SuppressWarnings("unchecked")
    static void pull(PullToRefreshListView list, boolean up) {
        try {
            Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
            f.setAccessible(true);
            PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list);
            if (up) {
                l.onPullUpToRefresh(list);
            } else {
                l.onPullDownToRefresh(list);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        settle();
    }
}
