/*
 * Groups two InvoiceSettings objects, setting1 and setting2, each set and read independently and
 * null until assigned.
 */
package com.jalrodex.yunkuaichong.models.bean;

import java.io.Serializable;

/**
 * Serializing this object also writes both referenced settings, so it succeeds only when each is
 * null or itself serializable.
 */
public class InvoiceSettingInfo implements Serializable {

    private static final String TAG = "InvoiceSettingInfo";

    private InvoiceSettings setting1;
    private InvoiceSettings setting2;

    public InvoiceSettings getSetting1() {
        return setting1;
    }

    public InvoiceSettings getSetting2() {
        return setting2;
    }

    public void setSetting1(InvoiceSettings setting1) {
        this.setting1 = setting1;
    }

    public void setSetting2(InvoiceSettings setting2) {
        this.setting2 = setting2;
    }
}
