// Stand-in for the AMap SDK's location fix: an android.location.Location with the region it lies
// in and an error code (0 for a good fix).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private String province = "";
    private String city = "";
    private String adCode = "";
    private int errorCode;

    public AMapLocation(String provider) {
        super(provider);
    }

    AMapLocation(Location fix) {
        super(fix);
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
