/*
 * Holds the details of one charge order as 24 private strings, each with a getter and a setter
 * that pass the value through unchanged. The fields are declared in three groups: at the top,
 * between the getters and setters, and at the end. Java treats these groups the same as one block.
 * No value is computed from another, so amounts, times and pile data are kept exactly as supplied
 * and stay null until set. Instances can be sent through Java serialization.
 */
package com.jalrodex.yunkuaichong.models.bean;

import java.io.Serializable;

public class ChargeRecordDetailsBean implements Serializable {
    /**
     * The stream version is pinned; serialized forms written with this value deserialize only
     * while it stays the same.
     */
    private static final long serialVersionUID = -4258723147565167222L;
    private static final String TAG = "ChargeRecordDetailsBean";

    /**
     * consume, usefullConsume and cardConsume (declared further down) are independent strings. The
     * bean never adds or compares them, so any split between them must be made by the code that
     * sets them.
     */
    private String consume;
    private String usefullConsume;
    private String chargedPower;
    private String chargedPrice;
    /**
     * chargedTime, fmtChargedTime and timeSpan are three separate time values; setting one leaves
     * the others untouched.
     */
    private String chargedTime;
    /**
     * orderTotalAmount and preferentialAmount are not combined here. A caller that needs the total
     * after the preferential amount must parse both strings and do the subtraction itself.
     */
    private String orderTotalAmount; // 订单总金额
    private String preferentialAmount; // 优惠
    private String pileKw;
    private String fmtChargedTime; // 已充时间
    private String stationName; // 充电站名称
    private String address;
    /**
     * parkedPrice is not computed from parkingPrice and parkingNumber; all three are stored as
     * given.
     */
    private String parkingPrice; //停车费单价
    private String parkedPrice; // 停车费
    /**
     * pileA, pileKw, pileV and pileType describe the pile as text, and no units or ranges are
     * enforced.
     */
    private String pileA;
    private String timeSpan; //充电时长
    private String discount; //充电折扣
    private String pileNumber; //充电桩号

    public String getAddress() {
        return address;
    }

    public String getCardConsume() {
        return cardConsume;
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

    public String getConsume() {
        return consume;
    }

    public String getDiscount() {
        return discount;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getFmtChargedTime() {
        return fmtChargedTime;
    }

    public String getOrderTotalAmount() {
        return orderTotalAmount;
    }

    public String getParkedPrice() {
        return parkedPrice;
    }

    public String getParkingNumber() {
        return parkingNumber;
    }

    public String getParkingPrice() {
        return parkingPrice;
    }

    public String getPileA() {
        return pileA;
    }

    public String getPileKw() {
        return pileKw;
    }

    public String getPileNumber() {
        return pileNumber;
    }

    public String getPileType() {
        return pileType;
    }

    public String getPileV() {
        return pileV;
    }

    public String getPreferentialAmount() {
        return preferentialAmount;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStationName() {
        return stationName;
    }

    public String getTimeSpan() {
        return timeSpan;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getUsefullConsume() {
        return usefullConsume;
    }

    /**
     * These five fields belong to the same object as those above. Their position between the
     * accessors does not change how they are accessed or serialized.
     */
    private String cardConsume;
    private String pileType;
    private String pileV;
    private String endTime;
    private String parkingNumber; // 停车时长

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCardConsume(String cardConsume) {
        this.cardConsume = cardConsume;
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

    public void setConsume(String consume) {
        this.consume = consume;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFmtChargedTime(String fmtChargedTime) {
        this.fmtChargedTime = fmtChargedTime;
    }

    public void setOrderTotalAmount(String orderTotalAmount) {
        this.orderTotalAmount = orderTotalAmount;
    }

    public void setParkedPrice(String parkedPrice) {
        this.parkedPrice = parkedPrice;
    }

    public void setParkingNumber(String parkingNumber) {
        this.parkingNumber = parkingNumber;
    }

    public void setParkingPrice(String parkingPrice) {
        this.parkingPrice = parkingPrice;
    }

    public void setPileA(String pileA) {
        this.pileA = pileA;
    }

    public void setPileKw(String pileKw) {
        this.pileKw = pileKw;
    }

    public void setPileNumber(String pileNumber) {
        this.pileNumber = pileNumber;
    }

    public void setPileType(String pileType) {
        this.pileType = pileType;
    }

    public void setPileV(String pileV) {
        this.pileV = pileV;
    }

    public void setPreferentialAmount(String preferentialAmount) {
        this.preferentialAmount = preferentialAmount;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setTimeSpan(String timeSpan) {
        this.timeSpan = timeSpan;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setUsefullConsume(String usefullConsume) {
        this.usefullConsume = usefullConsume;
    }

    /**
     * startTime and endTime are stored apart from timeSpan, and nothing checks that the span
     * matches their difference.
     */
    private String startTime;
    private String tradeNo;
}
