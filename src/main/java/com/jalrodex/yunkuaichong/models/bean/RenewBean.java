/*
 * Records one renewal of an order: its own id and number, the main order it belongs to, the return
 * time before and after, the renewal length and the deposits charged for it. Fields are strings
 * with plain accessors and no checks, so oldtime and newtime are never compared here. toString
 * leaves out cashPledge.
 */
package com.jalrodex.yunkuaichong.models.bean;

import java.io.Serializable;

public class RenewBean  implements Serializable{
	/**
	 * Fixed serialization id; changing it stops earlier serialized renewals from reading back.
	 */
	private static final long serialVersionUID = -3933131290066882596L;

	/*** 唯一ID */  
	private String id;

	/*** 续租订单号 */  
	private String renewNumber;

	/*** 续租订单创建时间 */  
	private String creatTime;

	/*** 对应的主订单ID */  
	private String orderId;

	/*** 旧的还车时间 */  
	private String oldtime;

	/*** 新的还车时间 */  
	private String newtime;

	/*** 续租预存费用 */  
	private String deposit;

	/*** 续租里程预存费用 */
	private String mileageDeposit;

	/*** 续租时间预存费用 */  
	private String timeDeposit;

	/*** 续租时间长度 */  
	private String time;

	/**
	 * Placed ahead of the cashPledge field below; Java lets a method use a field declared later in
	 * the class.
	 */
	public String getCashPledge() {
		return cashPledge;
	}

	public void setCashPledge(String cashPledge) {
		this.cashPledge = cashPledge;
	}

	//小电站押金
	private String cashPledge;


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRenewNumber() {
		return renewNumber;
	}

	public void setRenewNumber(String renewNumber) {
		this.renewNumber = renewNumber;
	}

	public String getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOldtime() {
		return oldtime;
	}

	public void setOldtime(String oldtime) {
		this.oldtime = oldtime;
	}

	public String getNewtime() {
		return newtime;
	}

	public void setNewtime(String newtime) {
		this.newtime = newtime;
	}

	public String getDeposit() {
		return deposit;
	}

	/**
	 * deposit is not reconciled with mileageDeposit plus timeDeposit; setting those to "50" and
	 * "100" leaves deposit as whatever was last set, not 150.
	 */
	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}

	public String getMileageDeposit() {
		return mileageDeposit;
	}

	public void setMileageDeposit(String mileageDeposit) {
		this.mileageDeposit = mileageDeposit;
	}

	public String getTimeDeposit() {
		return timeDeposit;
	}

	public void setTimeDeposit(String timeDeposit) {
		this.timeDeposit = timeDeposit;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	@Override
	public String toString() {
		return "RenewBean [id=" + id + ", renewNumber=" + renewNumber + ", creatTime=" + creatTime + ", orderId="
				+ orderId + ", oldtime=" + oldtime + ", newtime=" + newtime + ", deposit=" + deposit
				+ ", mileageDeposit=" + mileageDeposit + ", timeDeposit=" + timeDeposit + ", time=" + time + "]";
	}

}
