/*
 * Serializable result holding usefull, deposit and cashPledge as Strings, with plain accessors and
 * no checks.
 */
package com.jalrodex.yunkuaichong.models.biz;

import java.io.Serializable;

/**
 * 获取评估订单抵押、建议押金
 */
public class OrderSubmit implements Serializable{
	private static final long serialVersionUID = -5006443694196300219L;
	private String usefull; 
	private String deposit; 
	private String cashPledge; 
	
	public String getCashPledge() {
		return cashPledge;
	}
	public String getDeposit() {
		return deposit;
	}
	public String getUsefull() {
		return usefull;
	}
	public void setCashPledge(String cashPledge) {
		this.cashPledge = cashPledge;
	}
	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}
	public void setUsefull(String usefull) {
		this.usefull = usefull;
	}
	@Override
	public String toString() {
		// Only usefull and deposit are printed; cashPledge is left out. For example, usefull '1'
		// with deposit '200' gives 'OrderSubmit [usefull=1, deposit=200]'.
		return "OrderSubmit [usefull=" + usefull + ", deposit=" + deposit + "]";
	}
	
	
}
