// Stand-in for the AMap SDK's location client (a device): hands on to Android's LocationManager.
// While started it reports, on the main looper and then at the option's interval, the last known
// GPS fix or, failing that, the network one; with neither, a location with a non-zero error code
// (13 with no fix, 12 without the location permission).
// The region (province, city, adCode) that the real client looks up for a fix is the one a test
// or the start sets with setRegionForTest; it is empty until then.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_NO_FIX = 13;

    private static String regionProvince = "";
    private static String regionCity = "";
    private static String regionAdCode = "";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable reportTask = this::report;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /** The region given to every later good fix; null for a part leaves it empty. */
    public static synchronized void setRegionForTest(String province, String city, String adCode) {
        regionProvince = province != null ? province : "";
        regionCity = city != null ? city : "";
        regionAdCode = adCode != null ? adCode : "";
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public boolean isStarted() {
        return started;
    }

    public void startLocation() {
        if (!started) {
            started = true;
            handler.post(reportTask);
        }
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(reportTask);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void report() {
        if (!started) {
            return;
        }
        AMapLocation location = locate();
        if (listener != null) {
            listener.onLocationChanged(location);
        }
        if (started) {
            // Also drops a report that a stop and start inside the listener posted.
            handler.removeCallbacks(reportTask);
            handler.postDelayed(reportTask, Math.max(option.getInterval(), 1000L));
        }
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix;
        try {
            fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) {
                fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            AMapLocation location = new AMapLocation("");
            location.setErrorCode(ERROR_NO_PERMISSION);
            return location;
        }
        if (fix == null) {
            AMapLocation location = new AMapLocation("");
            location.setErrorCode(ERROR_NO_FIX);
            return location;
        }
        AMapLocation location = new AMapLocation(fix);
        synchronized (AMapLocationClient.class) {
            location.setProvince(regionProvince);
            location.setCity(regionCity);
            location.setAdCode(regionAdCode);
        }
        return location;
    }
}
