/*
 * Describes one charging pile as text fields: its identity within a station, lock and status
 * flags, electrical ratings, pricing tiers and images. Every accessor stores or returns the value
 * unchanged, so flags such as isLock or isNeedDownLock are strings rather than booleans and must
 * be compared as text. No toString is declared, so printing falls back to Object's
 * class-name-and-hash form.
 */
package com.jalrodex.yunkuaichong.models.bean;

import java.io.Serializable;

public class PileBean  implements Serializable{

	/**
	 * Fixed serialization id; a serialized pile reads back only into a class declaring the same
	 * value.
	 */
	private static final long serialVersionUID = -4440270468514903608L;
	// 锁的连接状态
	private String isLock;
	// 剩余时间
	private String leftTime;
	// 地址
	private String address;
	private String chargedTime;
	/**
	 * flatPrice, peakPrice, valleyPrice and topPrice are separate tiers kept beside price and
	 * oldPrice; nothing here picks one or checks one against another.
	 */
	private String flatPrice;
	/**
	 * id, stationId and pileNumber are independent strings; nothing here keeps them consistent or
	 * checks that the station exists.
	 */
	private String id;
	private String oldPrice;
	private String parkingNumber;
	private String parkingPrice;
	private String peakPrice;
	// 对应的归属站id
	private String stationId;
	// 桩编号
	private String pileNumber;
	//电桩名
	private String pileName;
	//桩是否需要降锁
	private String isNeedDownLock;
	// 桩的状态
	private String pileStatus;
	//状态标签
	private String statusLabel;
	// 电类型
	private String pileType;
	// 桩的电流
	private String pileA;
	// 桩的电压
	private String pileV;
	//功率
	private String pileKw;
	//桩的二维码
	private String pileQrcode;
	//桩的相片路径
	private String pileImg;
	private String price;
	// 最高价
	private String topPrice;
	// 桩的SIM卡号
	private String pileSim;
	// 谷价
	private String valleyPrice;
	private String soc; 
	
	
	public String getIsLock() {
		return isLock;
	}
	/**
	 * Stores the text as given; a value such as "1" or "true" is not normalized, so readers must
	 * match the producer's spelling.
	 */
	public void setIsLock(String isLock) {
		this.isLock = isLock;
	}
	public String getLeftTime() {
		return leftTime;
	}
	public void setLeftTime(String leftTime) {
		this.leftTime = leftTime;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	
	
	public String getOldPrice() {
		return oldPrice;
	}
	public void setOldPrice(String oldPrice) {
		this.oldPrice = oldPrice;
	}
	public String getParkingNumber() {
		return parkingNumber;
	}
	public void setParkingNumber(String parkingNumber) {
		this.parkingNumber = parkingNumber;
	}
	public String getParkingPrice() {
		return parkingPrice;
	}
	public void setParkingPrice(String parkingPrice) {
		this.parkingPrice = parkingPrice;
	}
	public String getPeakPrice() {
		return peakPrice;
	}
	public void setPeakPrice(String peakPrice) {
		this.peakPrice = peakPrice;
	}
	public String getPileNumber() {
		return pileNumber;
	}
	public void setPileNumber(String pileNumber) {
		this.pileNumber = pileNumber;
	}
	public String getPileName() {
		return pileName;
	}
	public void setPileName(String pileName) {
		this.pileName = pileName;
	}
	public String getIsNeedDownLock() {
		return isNeedDownLock;
	}
	public void setIsNeedDownLock(String isNeedDownLock) {
		this.isNeedDownLock = isNeedDownLock;
	}
	public String getPileStatus() {
		return pileStatus;
	}
	public void setPileStatus(String pileStatus) {
		this.pileStatus = pileStatus;
	}
	public String getPileType() {
		return pileType;
	}
	public void setPileType(String pileType) {
		this.pileType = pileType;
	}
	/**
	 * Ratings come back as strings, so working out power from pileV "220" and pileA "32" means
	 * parsing both first: 220 × 32 = 7040 W, which pileKw is not checked against.
	 */
	public String getPileV() {
		return pileV;
	}
	public void setPileV(String pileV) {
		this.pileV = pileV;
	}
	public String getPileKw() {
		return pileKw;
	}
	public void setPileKw(String pileKw) {
		this.pileKw = pileKw;
	}
	public String getPileQrcode() {
		return pileQrcode;
	}
	public void setPileQrcode(String pileQrcode) {
		this.pileQrcode = pileQrcode;
	}
	
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getTopPrice() {
		return topPrice;
	}
	public void setTopPrice(String topPrice) {
		this.topPrice = topPrice;
	}
	public String getPileSim() {
		return pileSim;
	}
	public void setPileSim(String pileSim) {
		this.pileSim = pileSim;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getChargedTime() {
		return chargedTime;
	}
	public void setChargedTime(String chargedTime) {
		this.chargedTime = chargedTime;
	}
	public String getFlatPrice() {
		return flatPrice;
	}
	public void setFlatPrice(String flatPrice) {
		this.flatPrice = flatPrice;
	}
	public String getStationId() {
		return stationId;
	}
	public void setStationId(String stationId) {
		this.stationId = stationId;
	}
	public String getValleyPrice() {
		return valleyPrice;
	}
	public void setValleyPrice(String valleyPrice) {
		this.valleyPrice = valleyPrice;
	}
	public String getPileImg() {
		return pileImg;
	}
	public void setPileImg(String pileImg) {
		this.pileImg = pileImg;
	}
	public String getStatusLabel() {
		return statusLabel;
	}
	public void setStatusLabel(String statusLabel) {
		this.statusLabel = statusLabel;
	}
	public String getSoc() {
		return soc;
	}
	/**
	 * Accepts any text, so a numeric value must be parsed by the reader.
	 */
	public void setSoc(String soc) {
		this.soc = soc;
	}
	public String getPileA() {
		return pileA;
	}
	public void setPileA(String pileA) {
		this.pileA = pileA;
	}


}
