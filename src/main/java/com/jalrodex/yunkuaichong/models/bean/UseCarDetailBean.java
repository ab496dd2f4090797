/*
 * Holds a date, a full-rent flag that defaults to false, and a string list named canUseList. The
 * date and flag are read and written through isFullRent/setIsFullRent and getDate/setDate.
 */
package com.jalrodex.yunkuaichong.models.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class UseCarDetailBean implements Serializable {
	private static final String TAG = "UseCarDetailBean";

	private static final long serialVersionUID = 8153866064805250945L;
	private ArrayList<String> canUseList;
	private Date date;
	private boolean isFullRent;

	public Date getDate() {
		return date;
	}

	public boolean isFullRent() {
		return isFullRent;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setIsFullRent(boolean isFullRent) {
		this.isFullRent = isFullRent;
	}

}
