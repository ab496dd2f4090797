// Stand-in for the AMap SDK's marker options: what a marker is made from.
package com.amap.api.maps.model;

public final class MarkerOptions {
    BitmapDescriptor icon;
    float anchorU;
    float anchorV;
    LatLng position;
    String snippet;

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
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
