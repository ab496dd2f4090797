/*
 * Pairs a notice string with a list of StationBean entries beside BaseBean's fields.
 */
package com.jalrodex.yunkuaichong.new_model.beans;

import com.jalrodex.yunkuaichong.models.bean.BaseBean;
import com.jalrodex.yunkuaichong.models.bean.StationBean;

import java.util.ArrayList;

/**
 * 注释：关于站点的信息
 */
public class GetStationsBean extends BaseBean {
	private static final String TAG = "GetStationsBean";
	/**
	 * notice and stations are set independently, so either may be null while the other holds data,
	 * and callers must check each one.
	 */
	private String notice;
	private ArrayList<StationBean> stations;

	public String getNotice() {
		return notice;
	}

	public ArrayList<StationBean> getStations() {
		return stations;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public void setStations(ArrayList<StationBean> stations) {
		this.stations = stations;
	}

}
