package com.jalrodex.yunkuaichong;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.jalrodex.yunkuaichong.cache.AppCache;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.fusion.MyApplication;
import com.jalrodex.yunkuaichong.models.bean.User;
import com.jalrodex.yunkuaichong.service.asynctask.BackgroundTask;
import com.melvetix.net.MyTask;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import stubserver.StubServer;

/**
 * Test helper: a fresh server stand-in for each test, the app pointed at it, a location fix, and
 * a wait for the app's background requests (MyTask's pool, JsonTask's executor) before the main
 * looper runs what they posted.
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
        AppState.user = null;
        AppCache.saveAd(null);
        return server;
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

    /** Logs the seed's user in, as UILogin leaves it after a successful login. */
    public static User login(String phone) {
        User user = new com.google.gson.Gson().fromJson(server.store().user(phone), User.class);
        AppState.user = user;
        MyApplication.getInstance().saveObject("curr_user", user);
        MyApplication.getInstance().saveLoginState(1, user.getId());
        return user;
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

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
