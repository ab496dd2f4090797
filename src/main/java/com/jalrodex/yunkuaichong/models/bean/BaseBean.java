/*
 * Holds common reply fields: an int code, a message, two String flags IsSec and IsZip, a UUID and
 * two long timestamps, with getters, setters and a toString over all seven.
 */
package com.jalrodex.yunkuaichong.models.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {

    /**
     * These four fields are public, so callers can assign them directly and bypass the setters;
     * code defaults to 0 and the strings to null.
     */
    public int code;
    public String message;
    public String IsSec; // 是否需要解密
    public String IsZip; // 是否需要解压缩
    /**
     * UUID and the two longs have package access, so outside this package they are reached only
     * through the accessors; createdDate and lastUpdate default to 0.
     */
    String UUID;
    long createdDate;
    long lastUpdate;

    public int getCode() {
        return code;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public String getIsSec() {
        return IsSec;
    }

    public String getIsZip() {
        return IsZip;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public String getMessage() {
        return message;
    }

    public String getUUID() {
        return UUID;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public void setIsSec(String isSec) {
        IsSec = isSec;
    }

    public void setIsZip(String isZip) {
        IsZip = isZip;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUUID(String uUID) {
        UUID = uUID;
    }

    @Override
    public String toString() {
        return "BaseBean [code=" + code + ", message=" + message + ", IsSec="
                + IsSec + ", IsZip=" + IsZip + ", UUID=" + UUID
                + ", createdDate=" + createdDate + ", lastUpdate=" + lastUpdate
                + "]";
    }

}
