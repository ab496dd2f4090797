/*
 * Serializable record of three strings read through getters; nothing here checks that imageUrl or
 * url is set, so either may be null.
 */
package com.jalrodex.yunkuaichong.new_model.beans;

import java.io.Serializable;

/**
 * One advertisement: picture, target page and title.
 */
public class AdBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String title;
    private String imageUrl;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }
}
