/*
 * Describes one coupon as twelve strings, each exposed through a getter and setter that store and
 * return the value as given. Validity dates, fee, limit, status and type are kept as text, and
 * nothing here parses or checks them. A coupon whose enddate falls before its startdate is
 * therefore stored as is. MyCouponBean uses this type for both its enabled and disabled coupon
 * lists.
 */
package com.jalrodex.yunkuaichong.models.bean;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the JVM computes one from the class
 * structure. Adding or removing a field changes that value and stops older serialized coupons from
 * being read.
 */
public class Coupon implements Serializable{
    private String exchangeTime;
    private String no;
    private String name;
    private String startdate;
    private String enddate;
    /**
     * usefee and uselimit are strings, so any threshold comparison needs parsing by the caller,
     * including a check for null or non-numeric text.
     */
    private String usefee;
    private String remarks;
    private String status;
    private String area;
    private String city;
    private String uselimit;
    private String usetype;

    public String getArea() {
        return area;
    }

    public String getCity() {
        return city;
    }

    public String getEnddate() {
        return enddate;
    }

    public String getExchangeTime() {
        return exchangeTime;
    }

    public String getName() {
        return name;
    }

    public String getNo() {
        return no;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getStartdate() {
        return startdate;
    }

    public String getStatus() {
        return status;
    }

    public String getUsefee() {
        return usefee;
    }

    public String getUselimit() {
        return uselimit;
    }

    public String getUsetype() {
        return usetype;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public void setExchangeTime(String exchangeTime) {
        this.exchangeTime = exchangeTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUsefee(String usefee) {
        this.usefee = usefee;
    }

    public void setUselimit(String uselimit) {
        this.uselimit = uselimit;
    }

    public void setUsetype(String usetype) {
        this.usetype = usetype;
    }
}
