// Stand-in for the AMap SDK's circle options: what a circle is made from; nothing is drawn, so
// nothing is kept.
package com.amap.api.maps.model;

public final class CircleOptions {
    public CircleOptions strokeWidth(float width) {
        return this;
    }

    public CircleOptions fillColor(int color) {
        return this;
    }

    public CircleOptions strokeColor(int color) {
        return this;
    }

    public CircleOptions center(LatLng center) {
        return this;
    }

    public CircleOptions radius(double metres) {
        return this;
    }
}
