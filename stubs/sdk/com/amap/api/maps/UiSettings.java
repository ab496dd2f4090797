// Stand-in for the AMap SDK's map UI settings: the setters do nothing, as nothing is drawn.
package com.amap.api.maps;

public class UiSettings {
    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setLogoBottomMargin(int pixels) {
    }
}
