/*
 * Splits a user's coupons into an enabled and a disabled list of Coupon, plus one count for each
 * list. The counts are separate ints, not derived from the list sizes, so they match only if the
 * supplier sets them consistently. Unset counts read as 0 and unset lists as null.
 */
package com.jalrodex.yunkuaichong.models.bean;

import java.io.Serializable;
import java.util.List;

public class MyCouponBean implements Serializable {
    private static final long serialVersionUID = -4149576257334405107L;

    /**
     * enableCouponList:可用的优惠券列表 disableCouponList:不可用的优惠券列表 canUserNum:可使用的优惠券数量
     * cantUseNum:不可用的优惠券数量
     */
    private List<Coupon> enableCouponList;
    private List<Coupon> disableCouponList;
    private int canUserNum;
    private int cantUseNum;

    public int getCanUserNum() {
        return canUserNum;
    }

    public int getCantUseNum() {
        return cantUseNum;
    }

    /**
     * The getters return the stored list itself, so changes made through a returned list are
     * visible in this bean, and the setters keep the caller's reference in the same way.
     */
    public List<Coupon> getDisableCouponList() {
        return disableCouponList;
    }

    public List<Coupon> getEnableCouponList() {
        return enableCouponList;
    }

    public void setCanUserNum(int canUserNum) {
        this.canUserNum = canUserNum;
    }

    public void setCantUseNum(int cantUseNum) {
        this.cantUseNum = cantUseNum;
    }

    public void setDisableCouponList(List<Coupon> disableCouponList) {
        this.disableCouponList = disableCouponList;
    }

    public void setEnableCouponList(List<Coupon> enableCouponList) {
        this.enableCouponList = enableCouponList;
    }

    /**
     * Each list prints through its own toString. Coupon does not override toString, so its
     * elements appear as class name and hash code.
     */
    @Override
    public String toString() {
        return "MyCouponBean [enableCouponList=" + enableCouponList + ", disableCouponList=" + disableCouponList
                + ", canUserNum=" + canUserNum + ", cantUseNum=" + cantUseNum + "]";
    }

}
