// Stand-in for the AMap SDK's marker options: what a marker is made from.
package com.amap.api.maps.model;

public final class MarkerOptions {
    BitmapDescriptor icon;
    LatLng position;
    String snippet;

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** Nothing is drawn, so the anchor is not kept. */
    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }
}
