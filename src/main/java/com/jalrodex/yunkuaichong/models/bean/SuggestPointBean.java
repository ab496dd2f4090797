/*
 * Names a point and stores its latitude and longitude as doubles, which stay 0.0 until set.
 */
package com.jalrodex.yunkuaichong.models.bean;

import java.io.Serializable;

public class SuggestPointBean implements Serializable {
	private static final String TAG = "SuggestPointBean";

	private String pointName;
	private double lat;
	private double lng;

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public String getPointName() {
		return pointName;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setPointName(String pointName) {
		this.pointName = pointName;
	}

	@Override
	public String toString() {
		// Returns only pointName, so anything that prints this object shows the bare name without
		// coordinates, or null if the name is unset.
		return pointName;
	}

}
