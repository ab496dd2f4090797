// Stand-in for the AMap SDK's circle on the map: its centre and radius (metres), kept in memory.
package com.amap.api.maps.model;

public final class Circle {
    private LatLng center;
    private double radius;

    public Circle(CircleOptions options) {
        center = options.center;
        radius = options.radius;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double metres) {
        radius = metres;
    }
}
