/*
 * Holds the search criteria for a station query as strings, plus longitude, latitude and city.
 * clear and isEmpty work as a pair. clear nulls the coordinates and all seven criteria that
 * isEmpty tests, but it keeps city, so a filter can be reset without losing the selected city.
 */
package com.jalrodex.yunkuaichong.new_model.beans;

import com.jalrodex.yunkuaichong.util.AppUtils;

import java.io.Serializable;

public class StationFilterBean implements Serializable {
	private static final String TAG = "StationFilterBean";
	private String longitude;
	private String latitude;
	private String city;
	private String name;// 关键字
	private String range;// 搜索范围

	private String brands;// 可充车型
	private String pileKw;// 桩类型
	private String isDiscount;// 打折站
	private String cities;// 服务城市
	private String objects;// 对象
	
	/**
	 * city is not reset here, so setCity is the only way to change or clear it.
	 */
	public void clear(){
		longitude = null;
		latitude = null;
		name = null;
		range = null;
		brands = null;
		pileKw = null;
		isDiscount = null;
		cities = null;
		objects = null;
	}

	public String getBrands() {
		return brands;
	}

	public String getCities() {
		return cities;
	}

	public String getCity() {
		return city;
	}

	public String getIsDiscount() {
		return isDiscount;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getName() {
		return name;
	}

	public String getObjects() {
		return objects;
	}

	public String getPileKw() {
		return pileKw;
	}

	public String getRange() {
		return range;
	}
	
	/**
	 * 搜索条件全是空时返回 true（不含经纬度和城市）
	 */
	public boolean isEmpty(){
		// Only the seven criteria count. A filter with just longitude, latitude and city set gives
		// true, while one with range set to "5" and everything else null gives false.
		if(AppUtils.isNullOrEmpty(name)&&AppUtils.isNullOrEmpty(range)&&AppUtils.isNullOrEmpty(brands)
				&&AppUtils.isNullOrEmpty(pileKw)&&AppUtils.isNullOrEmpty(isDiscount)&&AppUtils.isNullOrEmpty(cities)&&AppUtils.isNullOrEmpty(objects)){
			return true;
		}else {
			return false;
		}
	}

	public void setBrands(String brands) {
		this.brands = brands;
	}

	public void setCities(String cities) {
		this.cities = cities;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setIsDiscount(String isDiscount) {
		this.isDiscount = isDiscount;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;

	}

	public void setName(String name) {
		this.name = name;
	}

	public void setObjects(String objects) {
		this.objects = objects;
	}

	public void setPileKw(String pileKw) {
		this.pileKw = pileKw;
	}

	public void setRange(String range) {
		this.range = range;
	}

	

}
