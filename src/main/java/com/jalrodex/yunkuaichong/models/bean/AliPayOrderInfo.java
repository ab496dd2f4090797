/*
 * Pairs a flowId with an orderInfo string behind plain getters and setters; the empty constructor
 * leaves both null.
 */
package com.jalrodex.yunkuaichong.models.bean;

import java.io.Serializable;

public class AliPayOrderInfo implements Serializable {
    private static final String TAG = "AliPayOrderInfo";
    /**
     * Values are stored as given; nothing links or validates the two.
     */
    private String flowId;
    private String orderInfo;

    public AliPayOrderInfo() {
    }

    public String getFlowId() {
        return flowId;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
