/*
 * Describes one charging station: address and area, coordinates, prices and discount, pile counts
 * and types, opening and holiday times, status, a parking note and a list of picture strings.
 * Every value except the picture list is a String, including coordinates, counts and prices, so
 * callers convert them before using them in arithmetic or on a map, and must allow for null when a
 * field was never set. Each field has a matching getter and setter that neither checks nor
 * converts the value.
 */
package com.jalrodex.yunkuaichong.models.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class StationBean implements Serializable {
	private static final String TAG = "StationBean";
	/**
	 * Fixed serialization version: changing it stops instances written under the old value from
	 * deserializing.
	 */
	private static final long serialVersionUID = -5393998589479400061L;

	private String address;
	private String alternativeCount;
	private String area;
	private String chargingPrice;
	private String city;
	/**
	 * directCount and alternativeCount are kept apart from their free counterparts, and nothing
	 * here keeps a free count at or below its total.
	 */
	private String directCount;
	private String discount;
	/**
	 * discount, discountPrice and originalPrice are independent strings, and none is computed from
	 * another, so a caller that changes one must update the others to keep them consistent.
	 */
	private String discountPrice;
	private String distance;
	private String freeAlternativeCount;
	private String freeDirectCount;
	private String holidayTime;
	private String id;
	/**
	 * Latitude and longitude are text here, so any parsing into numbers happens in the calling
	 * code, not in this class.
	 */
	private String latitude;
	private String longitude;
	private String originalPrice;
	private String parkRemark;
	private String pileCount;
	/**
	 * Stored and returned by reference, so the list passed to setPilePics is the same object that
	 * getPilePics later hands out.
	 */
	private ArrayList<String> pilePics;
	private String pileTypes;
	private String serviceObject;
	private String stationStatus;
	private String type;
	private String workTime;
	private String sName;

	public String getAddress() {
		return address;
	}

	public String getAlternativeCount() {
		return alternativeCount;
	}

	public String getArea() {
		return area;
	}

	public String getChargingPrice() {
		return chargingPrice;
	}

	public String getCity() {
		return city;
	}

	public String getDirectCount() {
		return directCount;
	}

	public String getDiscount() {
		return discount;
	}

	public String getDiscountPrice() {
		return discountPrice;
	}

	public String getDistance() {
		return distance;
	}

	public String getFreeAlternativeCount() {
		return freeAlternativeCount;
	}

	public String getFreeDirectCount() {
		return freeDirectCount;
	}

	public String getHolidayTime() {
		return holidayTime;
	}

	public String getId() {
		return id;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public String getParkRemark() {
		return parkRemark;
	}

	public String getPileCount() {
		return pileCount;
	}

	public ArrayList<String> getPilePics() {
		return pilePics;
	}

	public String getPileTypes() {
		return pileTypes;
	}

	public String getServiceObject() {
		return serviceObject;
	}

	public String getStationStatus() {
		return stationStatus;
	}

	public String getType() {
		return type;
	}

	public String getWorkTime() {
		return workTime;
	}

	/**
	 * The accessors are spelled getsName and setsName, with a lowercase s, to match the field
	 * sName, and reflection-based code sees the property under that spelling.
	 */
	public String getsName() {
		return sName;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAlternativeCount(String alternativeCount) {
		this.alternativeCount = alternativeCount;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setChargingPrice(String chargingPrice) {
		this.chargingPrice = chargingPrice;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDirectCount(String directCount) {
		this.directCount = directCount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public void setDiscountPrice(String discountPrice) {
		this.discountPrice = discountPrice;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setFreeAlternativeCount(String freeAlternativeCount) {
		this.freeAlternativeCount = freeAlternativeCount;
	}

	public void setFreeDirectCount(String freeDirectCount) {
		this.freeDirectCount = freeDirectCount;
	}

	public void setHolidayTime(String holidayTime) {
		this.holidayTime = holidayTime;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public void setParkRemark(String parkRemark) {
		this.parkRemark = parkRemark;
	}

	public void setPileCount(String pileCount) {
		this.pileCount = pileCount;
	}

	public void setPilePics(ArrayList<String> pilePics) {
		this.pilePics = pilePics;
	}

	public void setPileTypes(String pileTypes) {
		this.pileTypes = pileTypes;
	}

	public void setServiceObject(String serviceObject) {
		this.serviceObject = serviceObject;
	}

	public void setStationStatus(String stationStatus) {
		this.stationStatus = stationStatus;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setWorkTime(String workTime) {
		this.workTime = workTime;
	}

	public void setsName(String sName) {
		this.sName = sName;
	}

}
