// Stand-in for the AMap SDK's marker: kept in the map's marker list until removed.
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> owner;
    private final String snippet;
    private BitmapDescriptor icon;
    private LatLng position;

    /** owner is the map's marker list, which remove() takes the marker out of. */
    public Marker(MarkerOptions options, List<Marker> owner) {
        this.owner = owner;
        this.snippet = options.snippet;
        this.icon = options.icon;
        this.position = options.position;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /** The image the marker shows now. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /** Nothing is drawn, so the angle is not kept. */
    public void setRotateAngle(float rotateAngle) {
    }

    public void remove() {
        owner.remove(this);
    }
}
