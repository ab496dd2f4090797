/*
 * Carries two refresh settings, chargingRefresh and mapRefresh, as raw strings beside BaseBean's
 * fields. Nothing here sets a default, so callers must handle null and parse the values.
 */
package com.jalrodex.yunkuaichong.new_model.beans;

import com.jalrodex.yunkuaichong.models.bean.BaseBean;

public class ConfigBean extends BaseBean {
	private static final String TAG = "ConfigBean";
	private String chargingRefresh;
	private String mapRefresh;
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
	
}
