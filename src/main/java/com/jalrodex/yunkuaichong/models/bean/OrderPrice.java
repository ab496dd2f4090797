/*
 * Carries a price breakdown as text: dispatch, late, mileage and time costs plus a total, with
 * nothing checking totalPrice against the parts. The mileage part is named mileCost here, unlike
 * mileageCost in OrderBean, so copying between the two needs that name mapped by hand.
 */
package com.jalrodex.yunkuaichong.models.bean;

import java.io.Serializable;

public class OrderPrice implements Serializable {
    /**
     * Fixed serialization id; changing it stops earlier serialized prices from reading back.
     */
    private static final long serialVersionUID = -4607779878755335732L;
    private String dispatchCost;
    private String lateCost;
    private String mileCost;
    private String timeCost;
    private String totalPrice;

    public String getDispatchCost() {
        return dispatchCost;
    }

    public String getLateCost() {
        return lateCost;
    }

    public String getMileCost() {
        return mileCost;
    }

    public String getTimeCost() {
        return timeCost;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setDispatchCost(String dispatchCost) {
        this.dispatchCost = dispatchCost;
    }

    public void setLateCost(String lateCost) {
        this.lateCost = lateCost;
    }

    public void setMileCost(String mileCost) {
        this.mileCost = mileCost;
    }

    public void setTimeCost(String timeCost) {
        this.timeCost = timeCost;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

}
