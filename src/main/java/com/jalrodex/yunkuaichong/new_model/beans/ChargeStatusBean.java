/*
 * Holds one charging record's status as plain strings, with a getter and a setter for every field
 * and no logic between them. GetChargeRecordStatusBean wraps a single instance and GetRecordsBean
 * wraps a list of them, so this type is the shared shape for both. Nothing here parses, validates
 * or defaults a value: every field starts as null and keeps whatever string a setter last stored.
 * Callers must convert numbers, times and flags themselves and check for null first.
 */
package com.jalrodex.yunkuaichong.new_model.beans;

import java.io.Serializable;

/**
 * It implements Serializable without declaring serialVersionUID, so Java computes the id from the
 * class shape. Adding, removing or retyping a field changes that id, and instances serialized
 * before the change will then fail to deserialize.
 */
public class ChargeStatusBean implements Serializable{
	private static final String TAG = "ChargeStatusBean";
	
	/**
	 * chargedTime and leftTime sit beside separate hour and minute fields with the same prefix. No
	 * setter updates the related ones, so a caller that sets one of the group must set the others
	 * itself or they keep their old values.
	 */
	private String chargedTime;
	private String soc;
	private String pileStatus;
	private String chargedHour;
	private String serverPrice;
	private String id;
	private String chargingSource;
	private String pileNumber;
	private String chargedPower;
	private String batteryTemperature; 
	private String tradeSeq;
	/**
	 * pileA and pileV, like every field here, are strings with no unit or format enforced by this
	 * class.
	 */
	private String pileA;
	private String usefull;
	private String tradeStatus;
	private String leftHour;
	private String chargedPrice;
	private String chargedMinute;
	private String leftTime;
	private String leftMinute;
	/**
	 * endFlag, tradeStatus and pileStatus are free strings with no set of allowed values defined
	 * here, so any comparison depends on whatever the sender supplies.
	 */
	private String endFlag;
	private String startTime;
	private String pileV;
	private String pileType;
	private String failReason;
	
	
	public String getBatteryTemperature() {
		return batteryTemperature;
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
	public String getChargedPrice() {
		return chargedPrice;
	}
	public String getChargedTime() {
		return chargedTime;
	}
	public String getChargingSource() {
		return chargingSource;
	}
	public String getEndFlag() {
		return endFlag;
	}
	public String getFailReason() {
		return failReason;
	}
	public String getId() {
		return id;
	}
	public String getLeftHour() {
		return leftHour;
	}
	public String getLeftMinute() {
		return leftMinute;
	}
	public String getLeftTime() {
		return leftTime;
	}
	public String getPileA() {
		return pileA;
	}
	public String getPileNumber() {
		return pileNumber;
	}
	public String getPileStatus() {
		return pileStatus;
	}
	public String getPileType() {
		return pileType;
	}
	public String getPileV() {
		return pileV;
	}
	public String getServerPrice() {
		return serverPrice;
	}
	public String getSoc() {
		return soc;
	}
	public String getStartTime() {
		return startTime;
	}
	public String getTradeSeq() {
		return tradeSeq;
	}
	public String getTradeStatus() {
		return tradeStatus;
	}
	public String getUsefull() {
		return usefull;
	}
	public void setBatteryTemperature(String batteryTemperature) {
		this.batteryTemperature = batteryTemperature;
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
	public void setChargedPrice(String chargedPrice) {
		this.chargedPrice = chargedPrice;
	}
	public void setChargedTime(String chargedTime) {
		this.chargedTime = chargedTime;
	}
	public void setChargingSource(String chargingSource) {
		this.chargingSource = chargingSource;
	}
	public void setEndFlag(String endFlag) {
		this.endFlag = endFlag;
	}
	public void setFailReason(String failReason) {
		this.failReason = failReason;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setLeftHour(String leftHour) {
		this.leftHour = leftHour;
	}
	public void setLeftMinute(String leftMinute) {
		this.leftMinute = leftMinute;
	}
	public void setLeftTime(String leftTime) {
		this.leftTime = leftTime;
	}
	public void setPileA(String pileA) {
		this.pileA = pileA;
	}
	public void setPileNumber(String pileNumber) {
		this.pileNumber = pileNumber;
	}
	public void setPileStatus(String pileStatus) {
		this.pileStatus = pileStatus;
	}
	public void setPileType(String pileType) {
		this.pileType = pileType;
	}
	public void setPileV(String pileV) {
		this.pileV = pileV;
	}
	public void setServerPrice(String serverPrice) {
		this.serverPrice = serverPrice;
	}
	public void setSoc(String soc) {
		this.soc = soc;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public void setTradeSeq(String tradeSeq) {
		this.tradeSeq = tradeSeq;
	}
	public void setTradeStatus(String tradeStatus) {
		this.tradeStatus = tradeStatus;
	}
	public void setUsefull(String usefull) {
		this.usefull = usefull;
	}
}
