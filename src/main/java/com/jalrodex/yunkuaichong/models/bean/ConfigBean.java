/*
 * Holds two refresh settings as strings that stay null until set, so callers must parse them
 * before using them as numbers.
 */
package com.jalrodex.yunkuaichong.models.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape and any field
 * change alters it.
 */
public class ConfigBean implements Serializable {

	private static final String TAG = "ConfigBean";

	/**
	 * 充电更新时间
	 */
	private String chargingRefresh;

	public String getChargingRefresh() {
		return chargingRefresh;
	}

	public String getMapRefresh() {
		return mapRefresh;
	}

	public void setChargingRefresh(String chargingRefresh) {
		this.chargingRefresh = chargingRefresh;
	}

	public void setMapRefresh(String mapRefresh) {
		this.mapRefresh = mapRefresh;
	}

	/**
	 * 地图更新时间
	 */
	private String mapRefresh;

}
