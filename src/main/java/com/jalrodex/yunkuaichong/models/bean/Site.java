package com.jalrodex.yunkuaichong.models.bean;

import java.io.Serializable;

/**
 * A branch of the car-rental service (kept by Response only).
 */
public class Site implements Serializable {
    private static final long serialVersionUID = 1L;
}
