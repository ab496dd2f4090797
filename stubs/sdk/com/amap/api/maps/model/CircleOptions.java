// Stand-in for the AMap SDK's circle options: what a circle is made from.
package com.amap.api.maps.model;

public final class CircleOptions {
    float strokeWidth;
    int fillColor;
    int strokeColor;
    LatLng center;
    double radius;

    public CircleOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public CircleOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double metres) {
        radius = metres;
        return this;
    }
}
