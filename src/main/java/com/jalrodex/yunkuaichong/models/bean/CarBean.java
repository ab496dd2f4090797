/*
 * Serializable value and label pair with getters only; the fixed serialVersionUID keeps serialized
 * copies compatible while the fields are unchanged.
 */
package com.jalrodex.yunkuaichong.models.bean;

import java.io.Serializable;

/**
 * A car model of a bound-car brand.
 */
public class CarBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String value;
    private String label;

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
