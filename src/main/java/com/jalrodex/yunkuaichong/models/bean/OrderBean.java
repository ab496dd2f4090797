/*
 * Holds one car rental order as flat text fields: order, user and car identifiers, pickup and
 * return outlets with their names, the scheduled, adjusted, renewed and actual times, and each
 * charged cost next to its matching prepaid deposit. Every field has a plain getter and setter
 * with no checks or conversion, so an unset field reads back as null and numbers, times and status
 * come out exactly as the producer wrote them. Implementing Serializable lets a whole order travel
 * as one object, and toString renders most fields on one line for logging.
 */
package com.jalrodex.yunkuaichong.models.bean;

import java.io.Serializable;

public class OrderBean implements Serializable {
    /**
     * Pins the serialization stream version: a serialized order reads back only into a class
     * declaring this same value, so changing it makes earlier serialized orders fail with
     * InvalidClassException, while adding a field keeps them readable with the new field left
     * null.
     */
    private static final long serialVersionUID = -3470982669966898453L;
    // 订单唯一id
    private String id;
    // 订单号
    private String orderNum;
    // 用户id
    private String uid;
    /**
     * Identifies the booked car; plateNum, carseries, model and carFile below describe that same
     * car for display and are not looked up from carId here.
     */
    private String carId;
    // 被预订车牌号
    private String plateNum;
    // 被预订车系
    private String carseries;
    // 被预订车型号
    private String model;
    // 被预订车的图片
    private String carFile;
    // 取车网点
    private String takeNet;
    // 取车网点名称
    private String takeNetName;
    // 还车网点
    private String backNet;
    // 还车网点名称
    private String backNetName;
    // 取车时间
    private String takeTime;
    // 真实还车时间
    private String truebackTime;
    // 真实还车网点
    private String truebackNet;
    // 要求还车时间
    private String returnTime;
    // 调整的还车时间
    private String updateTime;
    // 续租后的还车时间
    private String newReturnTime;
    // 创建订单时间
    private String reserveTime;
    /**
     * trueTime has no description; it is a separate string from truebackTime and is not filled
     * from it.
     */
    private String trueTime;
    // 里程数 （真实里程数）
    private String mileage;
    // 订单的状态
    private String status;
    // 用户在此张订单上的总支付钱数
    private String totalPrice;
    /**
     * endTime and creatTime carry no description; like every time field here they are plain
     * strings in whatever format the producer used, so ordering two times needs parsing first,
     * since text order puts "10:00" before "9:00".
     */
    private String endTime;
    private String creatTime;
    // 总预存
    private String deposit;
    // 有效时间
    private String effectTime;
    // 发票
    private String invoice;
    // 还车前检查
    private String inspection;
    /**
     * Stored as text with no fixed set of values enforced here.
     */
    private String backMethod;
    //违章押金
    private String reDeposit;
    //车损费用
    private String damageCost;
    //违章费用
    private String peccancyCost;
    //逾期费用
    private String lateCost;
    //调度费
    private String dispatchCost;
    //时间费用
    private String timeCost;
    /**
     * reTime has no description; it is kept apart from returnTime and newReturnTime, and no setter
     * links them.
     */
    private String reTime;
    //里程费用
    private String mileageCost;
    //里程预存
    private String mileageDeposit;
    //时间预存
    private String timeDeposit;
    //调度预存费用
    private String dispatchDeposit;
    //车损预存费用
    private String damageDeposit;
    //违章预存费用
    private String peccancyDeposit;
    // 取消时间
    private String cancelTime;
    //真实还车的里程费价格
    private String mileageUnitprice;
    // 逾期单阶段的超出时间长度
    private String lateLong;
    // 逾期超出时间单位定制
    private String lateunit;
    //续租里程预存费用
    private String reMileageDeposit;
    //续租时间预存费用
    private String reTimeDeposit;

    /**
     * ip and token travel with the order data and both appear in toString, so a logged order
     * includes them.
     */
    private String ip;

    private String token;
    //未支付的总金额
    private String totalDeposit;
    /**
     * totalPledge and paid have no description here, and neither is printed by toString.
     */
    private String totalPledge;
    private String paid;
    //小电站押金
    private String cashPledge;

    /**
     * Each getter returns its field as stored; a field never set returns null, so callers parsing
     * a value should check for null or empty first.
     */
    public String getBackMethod() {
        return backMethod;
    }

    public String getBackNet() {
        return backNet;
    }

    public String getBackNetName() {
        return backNetName;
    }

    public String getCancelTime() {
        return cancelTime;
    }

    public String getCarFile() {
        return carFile;
    }

    public String getCarId() {
        return carId;
    }

    public String getCarseries() {
        return carseries;
    }

    public String getCashPledge() {
        return cashPledge;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public String getDamageCost() {
        return damageCost;
    }

    public String getDamageDeposit() {
        return damageDeposit;
    }

    public String getDeposit() {
        return deposit;
    }

    public String getDispatchCost() {
        return dispatchCost;
    }

    public String getDispatchDeposit() {
        return dispatchDeposit;
    }

    public String getEffectTime() {
        return effectTime;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * id and orderNum are separate values; neither is generated here, so both stay null until set.
     */
    public String getId() {
        return id;
    }

    public String getInspection() {
        return inspection;
    }

    public String getInvoice() {
        return invoice;
    }

    public String getIp() {
        return ip;
    }

    /**
     * lateCost sits beside lateLong and lateunit, which hold the overdue length and its unit as
     * separate strings; nothing here recomputes the cost from them.
     */
    public String getLateCost() {
        return lateCost;
    }

    public String getLateLong() {
        return lateLong;
    }

    public String getLateunit() {
        return lateunit;
    }

    public String getMileage() {
        return mileage;
    }

    public String getMileageCost() {
        return mileageCost;
    }

    public String getMileageDeposit() {
        return mileageDeposit;
    }

    /**
     * The per-unit mileage price is kept apart from mileage and mileageCost and no method
     * multiplies them; mileage "120" with unit price "0.8" yields 96 only once the caller parses
     * and multiplies.
     */
    public String getMileageUnitprice() {
        return mileageUnitprice;
    }

    public String getModel() {
        return model;
    }

    /**
     * returnTime, updateTime and newReturnTime are three separate fields and none overwrites
     * another, so which one is the current deadline is decided outside this class.
     */
    public String getNewReturnTime() {
        return newReturnTime;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getPaid() {
        return paid;
    }

    public String getPeccancyCost() {
        return peccancyCost;
    }

    public String getPeccancyDeposit() {
        return peccancyDeposit;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public String getReDeposit() {
        return reDeposit;
    }

    public String getReMileageDeposit() {
        return reMileageDeposit;
    }

    public String getReTime() {
        return reTime;
    }

    public String getReTimeDeposit() {
        return reTimeDeposit;
    }

    public String getReserveTime() {
        return reserveTime;
    }

    public String getReturnTime() {
        return returnTime;
    }

    /**
     * status is free text; no allowed set is checked, so comparisons must use the exact strings
     * the producer sends.
     */
    public String getStatus() {
        return status;
    }

    public String getTakeNet() {
        return takeNet;
    }

    public String getTakeNetName() {
        return takeNetName;
    }

    public String getTakeTime() {
        return takeTime;
    }

    public String getTimeCost() {
        return timeCost;
    }

    public String getTimeDeposit() {
        return timeDeposit;
    }

    public String getToken() {
        return token;
    }

    /**
     * totalDeposit is stored as set and is not derived from the separate deposit fields such as
     * timeDeposit or mileageDeposit.
     */
    public String getTotalDeposit() {
        return totalDeposit;
    }

    public String getTotalPledge() {
        return totalPledge;
    }

    /**
     * Amounts are text and the bean never sums them, so totalPrice is whatever was set; adding
     * timeCost "30" and mileageCost "12.5" with + concatenates to "3012.5", so parse to BigDecimal
     * before arithmetic.
     */
    public String getTotalPrice() {
        return totalPrice;
    }

    public String getTrueTime() {
        return trueTime;
    }

    public String getTruebackNet() {
        return truebackNet;
    }

    public String getTruebackTime() {
        return truebackTime;
    }

    public String getUid() {
        return uid;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * Setters overwrite one field each and accept any string, null and empty included; related
     * fields are not updated, so setting truebackTime leaves returnTime and truebackNet as they
     * were.
     */
    public void setBackMethod(String backMethod) {
        this.backMethod = backMethod;
    }

    public void setBackNet(String backNet) {
        this.backNet = backNet;
    }

    public void setBackNetName(String backNetName) {
        this.backNetName = backNetName;
    }

    /**
     * Setting cancelTime does not change status or any other field.
     */
    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }

    public void setCarFile(String carFile) {
        this.carFile = carFile;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setCarseries(String carseries) {
        this.carseries = carseries;
    }

    public void setCashPledge(String cashPledge) {
        this.cashPledge = cashPledge;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public void setDamageCost(String damageCost) {
        this.damageCost = damageCost;
    }

    public void setDamageDeposit(String damageDeposit) {
        this.damageDeposit = damageDeposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public void setDispatchCost(String dispatchCost) {
        this.dispatchCost = dispatchCost;
    }

    public void setDispatchDeposit(String dispatchDeposit) {
        this.dispatchDeposit = dispatchDeposit;
    }

    public void setEffectTime(String effectTime) {
        this.effectTime = effectTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInspection(String inspection) {
        this.inspection = inspection;
    }

    public void setInvoice(String invoice) {
        this.invoice = invoice;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLateCost(String lateCost) {
        this.lateCost = lateCost;
    }

    public void setLateLong(String lateLong) {
        this.lateLong = lateLong;
    }

    public void setLateunit(String lateunit) {
        this.lateunit = lateunit;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public void setMileageCost(String mileageCost) {
        this.mileageCost = mileageCost;
    }

    public void setMileageDeposit(String mileageDeposit) {
        this.mileageDeposit = mileageDeposit;
    }

    public void setMileageUnitprice(String mileageUnitprice) {
        this.mileageUnitprice = mileageUnitprice;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNewReturnTime(String newReturnTime) {
        this.newReturnTime = newReturnTime;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }

    public void setPeccancyCost(String peccancyCost) {
        this.peccancyCost = peccancyCost;
    }

    public void setPeccancyDeposit(String peccancyDeposit) {
        this.peccancyDeposit = peccancyDeposit;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public void setReDeposit(String reDeposit) {
        this.reDeposit = reDeposit;
    }

    public void setReMileageDeposit(String reMileageDeposit) {
        this.reMileageDeposit = reMileageDeposit;
    }

    public void setReTime(String reTime) {
        this.reTime = reTime;
    }

    public void setReTimeDeposit(String reTimeDeposit) {
        this.reTimeDeposit = reTimeDeposit;
    }

    public void setReserveTime(String reserveTime) {
        this.reserveTime = reserveTime;
    }

    public void setReturnTime(String returnTime) {
        this.returnTime = returnTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTakeNet(String takeNet) {
        this.takeNet = takeNet;
    }

    public void setTakeNetName(String takeNetName) {
        this.takeNetName = takeNetName;
    }

    public void setTakeTime(String takeTime) {
        this.takeTime = takeTime;
    }

    public void setTimeCost(String timeCost) {
        this.timeCost = timeCost;
    }

    public void setTimeDeposit(String timeDeposit) {
        this.timeDeposit = timeDeposit;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTotalDeposit(String totalDeposit) {
        this.totalDeposit = totalDeposit;
    }

    public void setTotalPledge(String totalPledge) {
        this.totalPledge = totalPledge;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setTrueTime(String trueTime) {
        this.trueTime = trueTime;
    }

    public void setTruebackNet(String truebackNet) {
        this.truebackNet = truebackNet;
    }

    public void setTruebackTime(String truebackTime) {
        this.truebackTime = truebackTime;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // Builds one line by concatenation, printing null for unset fields; fields appear in a
        // mixed order, and reDeposit, reTime, reMileageDeposit, reTimeDeposit, totalPledge, paid
        // and cashPledge are omitted, so a new field shows in logs only if added to this
        // expression too.
        return "OrderBean [id=" + id + ", orderNum=" + orderNum + ", uid=" + uid + ", carId=" + carId + ", takeNet="
                + takeNet + ", backNet=" + backNet + ", takeTime=" + takeTime + ", truebackTime=" + truebackTime
                + ", truebackNet=" + truebackNet + ", returnTime=" + returnTime + ", updateTime=" + updateTime
                + ", newReturnTime=" + newReturnTime + ", reserveTime=" + reserveTime + ", trueTime=" + trueTime
                + ", mileage=" + mileage + ", status=" + status + ", totalPrice=" + totalPrice + ", endTime=" + endTime
                + ", creatTime=" + creatTime + ", deposit=" + deposit + ", effectTime=" + effectTime + ", invoice="
                + invoice + ", inspection=" + inspection + ", backMethod=" + backMethod + ", damageCost=" + damageCost
                + ", peccancyCost=" + peccancyCost + ", lateCost=" + lateCost + ", dispatchCost=" + dispatchCost
                + ", timeCost=" + timeCost + ", mileageCost=" + mileageCost + ", mileageDeposit=" + mileageDeposit
                + ", timeDeposit=" + timeDeposit + ", dispatchDeposit=" + dispatchDeposit + ", damageDeposit="
                + damageDeposit + ", peccancyDeposit=" + peccancyDeposit + ", cancelTime=" + cancelTime
                + ", mileageUnitprice=" + mileageUnitprice + ", lateunit=" + lateunit + ", plateNum=" + plateNum
                + ", carseries=" + carseries + ", model=" + model + ", carFile=" + carFile + ", backNetName="
                + backNetName + ", takeNetName=" + takeNetName + ", totalDeposit=" + totalDeposit + ", token=" + token
                + ", lateLong=" + lateLong + ", ip=" + ip + "]";
    }


}
