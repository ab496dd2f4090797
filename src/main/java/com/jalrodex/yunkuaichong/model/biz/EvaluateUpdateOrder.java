/*
 * Carries the deposit figures of an order update: the mileage, time and dispatch parts, the total
 * deposit, the deposit to pay, an added deposit and usefull. Each is kept as a String with a plain
 * getter and setter.
 */
package com.jalrodex.yunkuaichong.model.biz;

import java.io.Serializable;

public class EvaluateUpdateOrder implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * No field has a default, so each getter returns null until its setter runs. No check ties the
	 * parts to the total.
	 */
	private String mileageDeposit;
	private String timeDeposit;
	private String dispatchDeposit;
	private String deposit;
	private String cashPledge;
	private String addDeposit;
	private String usefull;
	
	public String getAddDeposit() {
		return addDeposit;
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
	public String getMileageDeposit() {
		return mileageDeposit;
	}
	public String getTimeDeposit() {
		return timeDeposit;
	}
	
	public String getUsefull() {
		return usefull;
	}
	public void setAddDeposit(String addDeposit) {
		this.addDeposit = addDeposit;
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
	public void setMileageDeposit(String mileageDeposit) {
		this.mileageDeposit = mileageDeposit;
	}
	public void setTimeDeposit(String timeDeposit) {
		this.timeDeposit = timeDeposit;
	}
	public void setUsefull(String usefull) {
		this.usefull = usefull;
	}

}
