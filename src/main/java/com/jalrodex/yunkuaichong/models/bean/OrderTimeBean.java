/*
 * Holds six string arrays, three named using and three named checking, whose getters and setters
 * hand over the array reference itself rather than a copy. Changing an element of an array
 * obtained from or passed to this bean therefore changes the bean's contents too. toString prints
 * each array with Arrays.toString, so a null array shows as null and an empty one as [].
 */
package com.jalrodex.yunkuaichong.models.bean;

import java.io.Serializable;
import java.util.Arrays;

public class OrderTimeBean implements Serializable {
    /**
     * Declared as 1L; the reading and writing side must both carry this same value for
     * deserialization to succeed.
     */
    private static final long serialVersionUID = 1L;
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
        return "OrderTimeBean [using1=" + Arrays.toString(using1) + ", using2=" + Arrays.toString(using2) + ", using3="
                + Arrays.toString(using3) + ", checking1=" + Arrays.toString(checking1) + ", checking2="
                + Arrays.toString(checking2) + ", checking3=" + Arrays.toString(checking3) + "]";
    }
}
