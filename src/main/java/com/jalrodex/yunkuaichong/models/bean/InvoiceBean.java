/*
 * Serializable record of one application whose fields are all strings except flowList; nothing
 * here parses or checks them, so amount and applyDate stay as text and must be converted by any
 * caller doing arithmetic or sorting.
 */
package com.jalrodex.yunkuaichong.models.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One invoice application, with the flows it covers.
 */
public class InvoiceBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String orderId;
    private String title;
    private String address;
    private String amount;
    private String applyDate;
    private String expressCo;
    private String expressNo;
    private String phone;
    private String recipient;
    private String remark;
    /**
     * A raw status value, with statusLabel held beside it; nothing here derives one from the
     * other.
     */
    private String status;
    private String statusLabel;
    /**
     * Stays null until filled; getFlowList hands back this same list, not a copy, so a caller that
     * changes it changes the bean.
     */
    private ArrayList<Stream> flowList;

    public String getOrderId() {
        return orderId;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getAmount() {
        return amount;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public String getExpressCo() {
        return expressCo;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public String getPhone() {
        return phone;
    }

    public String getRecipient() {
        return recipient;
    }

    public String getRemark() {
        return remark;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusLabel() {
        return statusLabel;
    }

    public ArrayList<Stream> getFlowList() {
        return flowList;
    }
}
