/*
 * Declares no instance fields, so instances carry no state of their own.
 */
package com.jalrodex.yunkuaichong.models.bean;

import java.io.Serializable;

public class ViolationBean implements Serializable {
	private static final String TAG = "ViolationBean";
}
