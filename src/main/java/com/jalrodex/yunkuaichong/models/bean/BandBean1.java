/*
 * Serializable brand entry of three strings, a value, a label and a url, read back through getters
 * only; nothing in this class sets or checks them.
 */
package com.jalrodex.yunkuaichong.models.bean;

import java.io.Serializable;

/**
 * A bound-car brand, listed under its initial letter.
 */
public class BandBean1 implements Serializable {
    /**
     * Fixed at 1 so serialized copies stay readable while the fields keep their shape.
     */
    private static final long serialVersionUID = 1L;
    private String value;
    private String label;
    private String url;

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }
}
