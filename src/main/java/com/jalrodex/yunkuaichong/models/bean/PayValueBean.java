/*
 * Pairs a rechargeable amount with its discount, both as plain text with simple accessors.
 */
package com.jalrodex.yunkuaichong.models.bean;

import java.io.Serializable;

public class PayValueBean implements Serializable {
    /**
     * TAG is static, so it is not part of serialized state; no serialVersionUID is declared, so
     * the JVM derives one from the class shape.
     */
    private static final String TAG = "PayValueBean";
    /**
     * 可充值金额
     */
    private String chargeAmount;
    /**
     * 折扣
     */
    private String chargeDiscount;

    public String getChargeAmount() {
        return chargeAmount;
    }

    public String getChargeDiscount() {
        return chargeDiscount;
    }

    public void setChargeAmount(String chargeAmount) {
        this.chargeAmount = chargeAmount;
    }

    public void setChargeDiscount(String chargeDiscount) {
        this.chargeDiscount = chargeDiscount;
    }
}
