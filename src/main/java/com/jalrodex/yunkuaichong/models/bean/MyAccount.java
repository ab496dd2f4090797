/*
 * Snapshot of a user's account balances and card state, with every figure held as a string. The
 * bean stores what it is given and computes nothing, so available, frozen and withdrawal-frozen
 * amounts are not reconciled with one another here. Getters and setters pass values through
 * unchanged, and the class supports Java serialization with a fixed version.
 */
package com.jalrodex.yunkuaichong.models.bean;

import java.io.Serializable;

public class MyAccount implements Serializable {
    private static final long serialVersionUID = 4505155527376344981L;

    private String id;
    /**
     * Amounts documented as double arrive as text, so callers must parse them and handle null or
     * malformed values before doing arithmetic.
     */
    private String freeze; // 冻结金额 ,double
    private String usefull; // 可用余额,double
    private String coins; // 冻结红包数
    private String num; // 一卡充会员号码

    private String uid; // 用户ID
    private String status; // 是否有充电卡
    private String cardvalue; // 充电卡金额
    /**
     * cashPledge is a one-character string, so test it with "1".equals(cashPledge), which also
     * gives false when the field is null.
     */
    private String cashPledge; // char(1) 是否交过押金 1：是，0 否
    private String withdrawfreeze; // 提现冻结金额,double

    public String getCardvalue() {
        return cardvalue;
    }

    public String getCashPledge() {
        return cashPledge;
    }

    public String getCoins() {
        return coins;
    }

    public String getFreeze() {
        return freeze;
    }

    public String getId() {
        return id;
    }

    public String getNum() {
        return num;
    }

    public String getStatus() {
        return status;
    }

    public String getUid() {
        return uid;
    }

    public String getUsefull() {
        return usefull;
    }

    public String getWithdrawfreeze() {
        return withdrawfreeze;
    }

    public void setCardvalue(String cardvalue) {
        this.cardvalue = cardvalue;
    }

    public void setCashPledge(String cashPledge) {
        this.cashPledge = cashPledge;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public void setFreeze(String freeze) {
        this.freeze = freeze;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsefull(String usefull) {
        this.usefull = usefull;
    }

    public void setWithdrawfreeze(String withdrawfreeze) {
        this.withdrawfreeze = withdrawfreeze;
    }
}
