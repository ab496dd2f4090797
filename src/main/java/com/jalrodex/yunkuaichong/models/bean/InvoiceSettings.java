/*
 * Serializable set of invoice title details, every field a string read through a getter; the class
 * does no checking, so a tax number, account number or phone is kept exactly as received.
 */
package com.jalrodex.yunkuaichong.models.bean;

import java.io.Serializable;

/**
 * The user's invoice title settings: setting1 the common invoice, setting2 the special one.
 */
public class InvoiceSettings implements Serializable {
    private static final long serialVersionUID = 1L;
    private String title;
    private String taxregistryNumber;
    private String bankName;
    private String accountNumber;
    private String registAddress;
    private String phone;
    /**
     * Three separate fields rather than a list, so code reading the pictures must check each one
     * for null on its own.
     */
    private String pic1;
    private String pic2;
    private String pic3;
    /**
     * Default is null; nothing here sets it.
     */
    private String status;

    public String getTitle() {
        return title;
    }

    public String getTaxregistryNumber() {
        return taxregistryNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getRegistAddress() {
        return registAddress;
    }

    public String getPhone() {
        return phone;
    }

    public String getPic1() {
        return pic1;
    }

    public String getPic2() {
        return pic2;
    }

    public String getPic3() {
        return pic3;
    }

    public String getStatus() {
        return status;
    }
}
