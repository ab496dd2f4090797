/*
 * Wraps an AMap location client as one shared instance that asks for a fix every second in
 * high-accuracy mode. startLocate creates and starts the client. Each successful fix is stored as
 * the last location and copied into AppState's coordinates and city, the city is saved to
 * preferences, and then the registered OnLocationListener is notified. stopLocate stops and
 * destroys the client.
 */
package com.jalrodex.yunkuaichong.new_model;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.melvetix.utils.PreferencesUtil;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.new_model.listener.OnLocationListener;

public class Locater {
    /**
     * Starts as a placeholder rather than null, and only non-null fixes replace it, so
     * getLastLocation never returns null.
     */
    private AMapLocation mLastLocation = new AMapLocation("");
    private AMapLocationClient mLocationClient;
    private OnLocationListener mLocationListener;

    public static Locater getInstance() {
        return sInstance;
    }

    private static Locater sInstance = new Locater();

    private void setOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setInterval(1000L);
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationClient.setLocationOption(option);
    }

    public AMapLocation getLastLocation() {
        return mLastLocation;
    }

    public void setLocationListener(OnLocationListener listener) {
        mLocationListener = listener;
    }

    public void startLocate(final Context context) {
        mLocationClient = new AMapLocationClient(context);
        // setOption must run after the client is created, because it writes the options into
        // mLocationClient.
        setOption();
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (location != null && location.getErrorCode() == 0) {
                    mLastLocation = location;
                    AppState.longitude = mLastLocation.getLongitude();
                    AppState.latitude = mLastLocation.getLatitude();

                    String city = location.getCity();
                    // An empty city keeps the previous AppState.city and the saved value.
                    if (!AppUtils.isNullOrEmpty(city)) {
                        AppState.city = city;
                        PreferencesUtil.saveString(context, "last_city", AppState.city);
                    }
                }
                // The listener is called on every callback, including null locations and those
                // with a non-zero error code, so it must check the location itself.
                if (mLocationListener != null) {
                    mLocationListener.onLocationSuccess(location);
                }
            }
        });
        if (mLocationClient != null && !mLocationClient.isStarted()) {
            mLocationClient.startLocation();
        }
    }

    public void stopLocate() {
        // Only a started client is stopped, destroyed and cleared; a client that was created but
        // not started is left in place.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }
}
