// Stand-in for the AMap SDK's location options: how often the client reports while started.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private long interval = 2000L;

    /** Milliseconds between reports. */
    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    /** A fix comes from the best provider there is, whatever the mode. */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }
}
