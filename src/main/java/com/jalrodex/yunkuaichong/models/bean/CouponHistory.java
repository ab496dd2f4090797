/*
 * Records one past coupon use as seven strings with plain getters and setters, linking a coupon to
 * the order it was applied to, the payment time and the amount saved. Unlike most beans alongside
 * it, it does not implement Serializable, so Java serialization cannot write it directly. toString
 * lists all seven fields.
 */
package com.jalrodex.yunkuaichong.models.bean;

public class CouponHistory {
    /**
     * id:优惠券id
     * detailid:列表id
     * couponName:优惠券名字
     * orderId:订单id
     * orderno:订单号
     * paytime:支付时间
     * savemoney:节省的费用
     */
    private String id;
    private String detailid;
    private String couponName;
    private String orderId;
    private String orderno;
    private String paytime;
    /**
     * savemoney is text, so summing savings across entries requires parsing each value and
     * deciding how to treat null.
     */
    private String savemoney;

    public String getCouponName() {
        return couponName;
    }
    public String getDetailid() {
        return detailid;
    }
    public String getId() {
        return id;
    }
    public String getOrderId() {
        return orderId;
    }
    public String getOrderno() {
        return orderno;
    }
    public String getPaytime() {
        return paytime;
    }
    public String getSavemoney() {
        return savemoney;
    }
    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }
    public void setDetailid(String detailid) {
        this.detailid = detailid;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }
    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }
    public void setSavemoney(String savemoney) {
        this.savemoney = savemoney;
    }
    /**
     * Builds the text by string concatenation, so an unset field appears as the word null instead
     * of throwing.
     */
    @Override
    public String toString() {
        return "CouponHistory [id=" + id + ", detailid=" + detailid
                + ", couponName=" + couponName + ", orderId=" + orderId
                + ", orderno=" + orderno + ", paytime=" + paytime
                + ", savemoney=" + savemoney + "]";
    }

}
