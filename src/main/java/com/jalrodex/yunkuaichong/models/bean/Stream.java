/*
 * Serializable record of one flow in which every field, amount and seconds included, is a string,
 * so any sum, comparison or sort needs the caller to convert the values first.
 */
package com.jalrodex.yunkuaichong.models.bean;

import java.io.Serializable;

/**
 * One account flow (recharge, charge, refund...), an element of the "flows" lists.
 */
public class Stream implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String amount;
    private String label;
    private String seconds;
    /**
     * source and sourceLabel are held apart; nothing here derives one from the other or checks
     * that they agree.
     */
    private String source;
    private String sourceLabel;
    private String status;
    private String type;

    public String getId() {
        return id;
    }

    public String getAmount() {
        return amount;
    }

    public String getLabel() {
        return label;
    }

    public String getSeconds() {
        return seconds;
    }

    public String getSource() {
        return source;
    }

    public String getSourceLabel() {
        return sourceLabel;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }
}
