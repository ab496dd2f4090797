/*
 * Serializable city record that, besides getters, has setters, so its label and coordinates can be
 * changed after it is built.
 */
package com.jalrodex.yunkuaichong.new_model.beans;

import java.io.Serializable;

/**
 * A city of the station filter, with its centre.
 */
public class CityBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String label;
    /**
     * Latitude and longitude are kept as strings; a caller needing numbers must parse them and
     * handle null or malformed text itself.
     */
    private String latitude;
    private String longitude;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
