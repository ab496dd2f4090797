/*
 * Describes the result of a renewal request: the renewal length, the usable time and return time
 * after renewal, and the same six using and checking arrays that OrderTimeBean carries. Array
 * accessors share the caller's array reference rather than copying it.
 */
package com.jalrodex.yunkuaichong.models.bean;

import java.io.Serializable;
import java.util.Arrays;

public class RenewInfoBean implements Serializable {
    /**
     * Fixed serialization id; both sides must carry this same value.
     */
    private static final long serialVersionUID = 7329657653727774437L;
    /**
     * 续租时间
     */
    private String time;

    /**
     * 续租后的车可用时间
     */
    private String usefull;

    /**
     * 续租后的还车时间
     */
    private long timeLong;

    /**
     * Arrays are stored as passed, so moving them between this bean and OrderTimeBean by setter
     * leaves both holding the same arrays.
     */
    private String[] using1;

    private String[] using2;

    private String[] using3;

    private String[] checking1;

    private String[] checking2;

    private String[] checking3;

    public String[] getChecking1() {
        return checking1;
    }
    public String[] getChecking2() {
        return checking2;
    }
    public String[] getChecking3() {
        return checking3;
    }
    public String getTime() {
        return time;
    }
    /**
     * Primitive long, so an unset value reads back as 0 rather than null, and callers cannot tell
     * 0 from never set.
     */
    public long getTimeLong() {
        return timeLong;
    }
    public String getUsefull() {
        return usefull;
    }
    public String[] getUsing1() {
        return using1;
    }
    public String[] getUsing2() {
        return using2;
    }
    public String[] getUsing3() {
        return using3;
    }
    public void setChecking1(String[] checking1) {
        this.checking1 = checking1;
    }
    public void setChecking2(String[] checking2) {
        this.checking2 = checking2;
    }
    public void setChecking3(String[] checking3) {
        this.checking3 = checking3;
    }
    public void setTime(String time) {
        this.time = time;
    }
    public void setTimeLong(long timeLong) {
        this.timeLong = timeLong;
    }
    public void setUsefull(String usefull) {
        this.usefull = usefull;
    }
    public void setUsing1(String[] using1) {
        this.using1 = using1;
    }
    public void setUsing2(String[] using2) {
        this.using2 = using2;
    }
    public void setUsing3(String[] using3) {
        this.using3 = using3;
    }

    @Override
    public String toString() {
        // Prints timeLong as a number and each array via Arrays.toString, giving null for an unset
        // array and [] for an empty one.
        return "RenewInfoBean [time=" + time + ", usefull=" + usefull + ", timeLong=" + timeLong + ", using1="
                + Arrays.toString(using1) + ", using2=" + Arrays.toString(using2) + ", using3="
                + Arrays.toString(using3) + ", checking1=" + Arrays.toString(checking1) + ", checking2="
                + Arrays.toString(checking2) + ", checking3=" + Arrays.toString(checking3) + "]";
    }
}
