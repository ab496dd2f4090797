/*
 * Serializable value holder for an evaluate order: user and car ids, two branch ids with their
 * names, start and end values, several deposit amounts, two unit values, car details and a cash
 * pledge. Every field is a String except carinfo. Each field has a plain getter and setter with no
 * checks or conversion, so amounts stay as text. toString prints every field except cashPledge.
 */
package com.jalrodex.yunkuaichong.models.biz;

import com.jalrodex.yunkuaichong.models.bean.CarInfoBean;

import java.io.Serializable;

public class EvaluateOrder implements Serializable{

	/**
	 * Fixed at 1, so Java serialization does not reject older serialized copies just because the
	 * field set changed.
	 */
	private static final long serialVersionUID = 1L;
	private String uid;
	private String carId;
	/**
	 * Because the name itself starts with 'get', its accessors read getGetBranch and setGetBranch.
	 * It pairs with returnBranch, as getBranchName pairs with returnBranchName.
	 */
	private String getBranch;
	private String returnBranch;
	private String getBranchName;
	private String returnBranchName;
	private String start;
	private String end;
	private String mileageDeposit;
	private String timeDeposit;
	private String dispatchDeposit;
	private String deposit;
	private String mileageunit;
	private String lateunit;
	/**
	 * Starts null and stays null until setCarinfo is called, in which case toString prints
	 * 'carinfo=null'.
	 */
	private CarInfoBean carinfo = null;

	/**
	 * Starts null like carinfo but is left out of toString, so printed or logged copies of this
	 * object never show it.
	 */
	private String cashPledge = null;

	public String getCarId() {
		return carId;
	}

	public CarInfoBean getCarinfo() {
		return carinfo;
	}

	public String getCashPledge() {
		return cashPledge;
	}

	public String getDeposit() {
		return deposit;
	}

	public String getDispatchDeposit() {
		return dispatchDeposit;
	}

	public String getEnd() {
		return end;
	}

	public String getGetBranch() {
		return getBranch;
	}

	public String getGetBranchName() {
		return getBranchName;
	}

	public String getLateunit() {
		return lateunit;
	}

	public String getMileageDeposit() {
		return mileageDeposit;
	}

	public String getMileageunit() {
		return mileageunit;
	}

	public String getReturnBranch() {
		return returnBranch;
	}

	public String getReturnBranchName() {
		return returnBranchName;
	}

	public String getStart() {
		return start;
	}

	public String getTimeDeposit() {
		return timeDeposit;
	}

	public String getUid() {
		return uid;
	}


	public void setCarId(String carId) {
		this.carId = carId;
	}

	public void setCarinfo(CarInfoBean carinfo) {
		this.carinfo = carinfo;
	}

	public void setCashPledge(String cashPledge) {
		this.cashPledge = cashPledge;
	}

	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}

	public void setDispatchDeposit(String dispatchDeposit) {
		this.dispatchDeposit = dispatchDeposit;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public void setGetBranch(String getBranch) {
		this.getBranch = getBranch;
	}

	public void setGetBranchName(String getBranchName) {
		this.getBranchName = getBranchName;
	}

	public void setLateunit(String lateunit) {
		this.lateunit = lateunit;
	}

	public void setMileageDeposit(String mileageDeposit) {
		this.mileageDeposit = mileageDeposit;
	}

	public void setMileageunit(String mileageunit) {
		this.mileageunit = mileageunit;
	}

	public void setReturnBranch(String returnBranch) {
		this.returnBranch = returnBranch;
	}

	public void setReturnBranchName(String returnBranchName) {
		this.returnBranchName = returnBranchName;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public void setTimeDeposit(String timeDeposit) {
		this.timeDeposit = timeDeposit;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public String toString() {
		// Null fields print as the text 'null'. For example, an order with only uid 'u1' set
		// starts 'EvaluateOrder [uid=u1, carId=null, getBranch=null'. carinfo is printed through
		// its own toString.
		return "EvaluateOrder [uid=" + uid + ", carId=" + carId
				+ ", getBranch=" + getBranch + ", returnBranch=" + returnBranch
				+ ", getBranchName=" + getBranchName + ", returnBranchName="
				+ returnBranchName + ", start=" + start + ", end=" + end
				+ ", mileageDeposit=" + mileageDeposit + ", timeDeposit="
				+ timeDeposit + ", dispatchDeposit=" + dispatchDeposit
				+ ", deposit=" + deposit + ", mileageunit=" + mileageunit
				+ ", lateunit=" + lateunit + ", carinfo=" + carinfo + "]";
	}

}
