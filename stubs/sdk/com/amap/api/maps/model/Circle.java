// Stand-in for the AMap SDK's circle on the map: nothing is drawn, so moving or resizing it does
// nothing.
package com.amap.api.maps.model;

public final class Circle {
    public void setCenter(LatLng center) {
    }

    public void setRadius(double metres) {
    }
}
