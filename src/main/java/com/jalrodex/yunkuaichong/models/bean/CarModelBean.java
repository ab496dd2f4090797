/*
 * Serializable value and label pair with getters only; AppCache keeps a list of these for the
 * station filter's brands.
 */
package com.jalrodex.yunkuaichong.models.bean;

import java.io.Serializable;

/**
 * A car brand of the station filter.
 */
public class CarModelBean implements Serializable {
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
