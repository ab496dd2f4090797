/*
 * Holds one car's listing data as eleven String fields with getters, setters and a toString;
 * values are stored as given and prices stay text, so any arithmetic needs the caller to parse
 * them. It is Serializable with a fixed serialVersionUID and is the element type held by
 * CarInfoListModel.
 */
package com.jalrodex.yunkuaichong.models.bean;

import java.io.Serializable;

public class CarInfoBean implements Serializable {
	private static final long serialVersionUID = -5329642304617500970L;

	/**
	 * All fields start null, and setters accept null or any text without checks.
	 */
	private String id; // 用车司机信息Id

	private String plateNum; // 车牌号
	private String carseries; // 车系
	private String model; // 车型
	/**
	 * Price fields are Strings: after setUnitPrice("1.5"), getUnitPrice returns "1.5" unparsed.
	 */
	private String unitPrice; // 捷车单价
	private String maxDayPrice; // 捷车单日约价
	private String activePrice;
	private String carFile;
	private String branchid;
	private String branchName;
	private String mileageunit;
	
	
	public String getId() {
		return id;
	}

	public String getPlateNum() {
		return plateNum;
	}

	public String getCarseries() {
		return carseries;
	}

	public String getModel() {
		return model;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public String getMaxDayPrice() {
		return maxDayPrice;
	}

	public String getActivePrice() {
		return activePrice;
	}

	public String getCarFile() {
		return carFile;
	}

	public String getBranchid() {
		return branchid;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPlateNum(String plateNum) {
		this.plateNum = plateNum;
	}

	public void setCarseries(String carseries) {
		this.carseries = carseries;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	public void setMaxDayPrice(String maxDayPrice) {
		this.maxDayPrice = maxDayPrice;
	}

	public void setActivePrice(String activePrice) {
		this.activePrice = activePrice;
	}

	public void setCarFile(String carFile) {
		this.carFile = carFile;
	}

	public void setBranchid(String branchid) {
		this.branchid = branchid;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	
	public String getMileageunit() {
		return mileageunit;
	}

	public void setMileageunit(String mileageunit) {
		this.mileageunit = mileageunit;
	}

	@Override
	public String toString() {
		// Builds name=value pairs for the fields from id to branchName in declaration order; null
		// fields print as null.
		return "CarInfoBean [id=" + id + ", plateNum=" + plateNum
				+ ", carseries=" + carseries + ", model=" + model
				+ ", unitPrice=" + unitPrice + ", maxDayPrice=" + maxDayPrice
				+ ", activePrice=" + activePrice + ", carFile=" + carFile
				+ ", branchid=" + branchid + ", branchName=" + branchName
				+ "]";
	}

	
}
