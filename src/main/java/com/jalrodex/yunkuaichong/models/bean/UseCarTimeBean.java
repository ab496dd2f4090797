/*
 * Stores a date, a status and a times value, all as strings that callers must interpret. Fields
 * stay null until set, and no accessor validates or parses them.
 */
package com.jalrodex.yunkuaichong.models.bean;

import java.io.Serializable;

public class UseCarTimeBean implements Serializable {
	private static final String TAG = "UseCarTimeBean";

	private static final long serialVersionUID = -268152603355005558L;
	private String date;
	private String status;
	private String times;

	public String getDate() {
		return date;
	}

	public String getStatus() {
		return status;
	}

	public String getTimes() {
		return times;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTimes(String times) {
		this.times = times;
	}

}
