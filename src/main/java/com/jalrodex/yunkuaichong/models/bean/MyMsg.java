/*
 * Serializable record of four strings with getters only; sendtime stays unparsed text, and since
 * nothing sets or checks link, callers must test it for null or empty before using it.
 */
package com.jalrodex.yunkuaichong.models.bean;

import java.io.Serializable;

/**
 * One message of the message centre.
 */
public class MyMsg implements Serializable {
    private static final long serialVersionUID = 1L;
    private String type;
    private String content;
    private String sendtime;
    private String link;

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getSendtime() {
        return sendtime;
    }

    public String getLink() {
        return link;
    }
}
