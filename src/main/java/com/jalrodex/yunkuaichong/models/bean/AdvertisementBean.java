/*
 * Carries three String values, contenturl, id and picurl, each with a getter and a setter, plus a
 * toString listing them; it is Serializable.
 */
package com.jalrodex.yunkuaichong.models.bean;

import java.io.Serializable;

public class AdvertisementBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The explicit null initializers match the default, so a new instance has all three fields
     * null and toString prints null for each.
     */
    private String contenturl = null;
    private String id = null;
    private String picurl = null;

    public String getContenturl() {
        return contenturl;
    }

    public String getId() {
        return id;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setContenturl(String contenturl) {
        this.contenturl = contenturl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    @Override
    public String toString() {
        return "AdvertisementBean [contenturl=" + contenturl + ", id=" + id
                + ", picurl=" + picurl + "]";
    }

}
