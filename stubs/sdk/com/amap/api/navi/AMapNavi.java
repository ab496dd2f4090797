// Stand-in for the AMap navigation SDK's engine: a singleton that keeps its listeners, reports
// itself ready to each one added, computes a straight-line driving route through the given points
// and records the navigation and GPS state. Callbacks arrive on the main looper.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    private static final int ERROR_MISSING_POINT = 2;

    private static AMapNavi instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private final List<NaviLatLng> route = new ArrayList<>();
    private boolean gpsStarted;
    private boolean navigating;
    private int naviType;

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    /** The engine is ready at once, so each listener added hears onInitNaviSuccess. */
    public void addAMapNaviListener(final AMapNaviListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            handler.post(() -> {
                if (listeners.contains(listener)) {
                    listener.onInitNaviSuccess();
                }
            });
        }
    }

    /**
     * The choices as bits: 1 avoid congestion, 2 avoid highways, 4 avoid tolls, 8 prefer highways,
     * 16 several routes.
     */
    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost,
                               boolean prioritiseHighway, boolean multipleRoutes) {
        return (avoidCongestion ? 1 : 0) | (avoidHighway ? 2 : 0) | (avoidCost ? 4 : 0)
                | (prioritiseHighway ? 8 : 0) | (multipleRoutes ? 16 : 0);
    }

    /**
     * The route runs straight from the first start point through the way points to the first end
     * point. An empty start or end list fails it.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to,
                                       List<NaviLatLng> wayPoints, int strategy) {
        route.clear();
        if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
            handler.post(() -> {
                for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                    listener.onCalculateRouteFailure(ERROR_MISSING_POINT);
                }
            });
            return false;
        }
        route.add(from.get(0));
        if (wayPoints != null) {
            route.addAll(wayPoints);
        }
        route.add(to.get(0));
        handler.post(() -> {
            for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                listener.onCalculateRouteSuccess();
            }
        });
        return true;
    }

    /** Starts guidance along the calculated route; false when there is none. */
    public boolean startNavi(final int naviType) {
        if (route.isEmpty()) {
            return false;
        }
        this.naviType = naviType;
        navigating = true;
        handler.post(() -> {
            for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                listener.onStartNavi(naviType);
            }
        });
        return true;
    }

    public void stopNavi() {
        navigating = false;
    }

    public boolean startGPS() {
        gpsStarted = true;
        return true;
    }

    public boolean stopGPS() {
        gpsStarted = false;
        return true;
    }

    /** Drops the listeners and the pending callbacks; the next getInstance makes a new engine. */
    public void destroy() {
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
        navigating = false;
        gpsStarted = false;
        synchronized (AMapNavi.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    // The recorded state, for tests.

    /** The calculated route's points: start, way points, end. */
    public List<NaviLatLng> getRoutePoints() {
        return new ArrayList<>(route);
    }

    public boolean isNavigating() {
        return navigating;
    }

    public int getNaviType() {
        return naviType;
    }

    public boolean isGpsStarted() {
        return gpsStarted;
    }
}
