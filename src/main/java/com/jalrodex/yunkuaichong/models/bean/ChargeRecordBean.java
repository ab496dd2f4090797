/*
 * Carries one charging record as plain strings. Each private field is written only through its
 * setter and read back unchanged through its getter, with no parsing, defaults or checks, so a
 * field stays null until it is set. Because the class is Serializable, instances can be passed
 * whole through Java serialization.
 */
package com.jalrodex.yunkuaichong.models.bean;

import java.io.Serializable;

public class ChargeRecordBean implements Serializable {
	private static final String TAG = "ChargeRecordBean";
	/**
	 * The stream version is fixed here; changing it makes records serialized under the old value
	 * fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 4304475689260332961L;

	private String consume;
	private String id;
	private String sName; // 充电站名称
	/**
	 * chargedTime, chargedHour and chargedMinute are stored separately, and nothing here derives
	 * the hour or minute from chargedTime, so a caller must set all three to keep them in
	 * agreement.
	 */
	private String chargedTime;
	private String chargedHour;
	private String chargedMinute;
	private String chargedPower;
	private String tradeNo;
	private String tradeSeq; // 流水编号
	/**
	 * chargeTime differs from chargedTime by one letter but is a distinct field with its own
	 * accessors.
	 */
	private String chargeTime; // 日期

	public String getChargeTime() {
		return chargeTime;
	}

	public String getChargedHour() {
		return chargedHour;
	}

	public String getChargedMinute() {
		return chargedMinute;
	}

	public String getChargedPower() {
		return chargedPower;
	}

	public String getChargedTime() {
		return chargedTime;
	}

	public String getConsume() {
		return consume;
	}

	public String getId() {
		return id;
	}

	public String getTradeNo() {
		return tradeNo;
	}

	public String getTradeSeq() {
		return tradeSeq;
	}

	/**
	 * This accessor pair is spelled getsName and setsName, with a lowercase s, to match the field,
	 * so callers must use that exact spelling.
	 */
	public String getsName() {
		return sName;
	}

	public void setChargeTime(String chargeTime) {
		this.chargeTime = chargeTime;
	}

	public void setChargedHour(String chargedHour) {
		this.chargedHour = chargedHour;
	}

	public void setChargedMinute(String chargedMinute) {
		this.chargedMinute = chargedMinute;
	}

	public void setChargedPower(String chargedPower) {
		this.chargedPower = chargedPower;
	}

	public void setChargedTime(String chargedTime) {
		this.chargedTime = chargedTime;
	}

	public void setConsume(String consume) {
		this.consume = consume;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	public void setTradeSeq(String tradeSeq) {
		this.tradeSeq = tradeSeq;
	}

	public void setsName(String sName) {
		this.sName = sName;
	}

}
