/*
 * Holds the charges for returning a car as unparsed strings: time, mileage, late and dispatch
 * fees, a cost and a true price, a deposit, the cash pledge totals and a token. The class has only
 * paired getters and setters with no checks, so each field stays null until set, and callers must
 * parse the amounts before doing arithmetic.
 */
package com.jalrodex.yunkuaichong.models.bean;

import java.io.Serializable;

public class ReturnCarBean implements Serializable {
	/**
	 * Fixed serialization version: if it changes, instances written by Java serialization under
	 * the old value fail to read back.
	 */
	private static final long serialVersionUID = -3470982669966898453L;
	private String deposit;
	private String cost;
	private String timeCost; // 单位小时费用
	private String timeLong;
	private String milCost;
	private String mil; // 行驶里程
	private String lateCost; // 罚款费用
	private String lateLong;
	private String dispatchCost; // 调度费
	private String token;
	private String truePrice;
	private String	cashPledge;	//	总押金
	private String	cashPledgeLeft;	//	剩余押金

	/**
	 * The total and remaining pledge are set and read independently, and nothing here keeps the
	 * remaining amount at or below the total.
	 */
	public String getCashPledge() {
		return cashPledge;
	}

	public String getCashPledgeLeft() {
		return cashPledgeLeft;
	}

	public void setCashPledge(String cashPledge) {
		this.cashPledge = cashPledge;
	}

	public void setCashPledgeLeft(String cashPledgeLeft) {
		this.cashPledgeLeft = cashPledgeLeft;
	}

	public String getCost() {
		return cost;
	}

	public String getDeposit() {
		return deposit;
	}

	public String getDispatchCost() {
		return dispatchCost;
	}

	public String getLateCost() {
		return lateCost;
	}

	public String getLateLong() {
		return lateLong;
	}

	public String getMil() {
		return mil;
	}

	public String getMilCost() {
		return milCost;
	}

	public String getTimeCost() {
		return timeCost;
	}

	public String getTimeLong() {
		return timeLong;
	}

	public String getToken() {
		return token;
	}

	public String getTruePrice() {
		return truePrice;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}

	public void setDispatchCost(String dispatchCost) {
		this.dispatchCost = dispatchCost;
	}

	public void setLateCost(String lateCost) {
		this.lateCost = lateCost;
	}

	public void setLateLong(String lateLong) {
		this.lateLong = lateLong;
	}

	public void setMil(String mil) {
		this.mil = mil;
	}

	public void setMilCost(String milCost) {
		this.milCost = milCost;
	}

	public void setTimeCost(String timeCost) {
		this.timeCost = timeCost;
	}

	public void setTimeLong(String timeLong) {
		this.timeLong = timeLong;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setTruePrice(String truePrice) {
		this.truePrice = truePrice;
	}

	@Override
	public String toString() {
		// Lists every field except cashPledge and cashPledgeLeft, so those two never appear in
		// output built from this string; unset fields print as "null".
		return "ReturnCarBean [deposit=" + deposit + ", cost=" + cost
				+ ", timeCost=" + timeCost + ", timeLong=" + timeLong
				+ ", milCost=" + milCost + ", mil=" + mil + ", lateCost="
				+ lateCost + ", lateLong=" + lateLong + ", dispatchCost="
				+ dispatchCost + ", token=" + token + ", truePrice="
				+ truePrice + "]";
	}

}
