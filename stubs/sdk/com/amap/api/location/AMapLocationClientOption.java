// Stand-in for the AMap SDK's location options: how often the client reports while started.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private long interval = 2000L;
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;

    /** Milliseconds between reports. */
    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
        return this;
    }
}
