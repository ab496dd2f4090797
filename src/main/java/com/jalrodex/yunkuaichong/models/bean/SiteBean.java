/*
 * Carries a list of Site entries with a count and an update-time string. totalNumber is set
 * separately from branches, so it need not equal the list's size, and the getter returns the
 * stored list by reference.
 */
package com.jalrodex.yunkuaichong.models.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SiteBean implements Serializable {
	private static final long serialVersionUID = 4473731168918615885L;
	private ArrayList<Site> branches;
	private int totalNumber;
	private String updateTime;

	public ArrayList<Site> getBranches() {
		return branches;
	}

	public int getTotalNumber() {
		return totalNumber;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setBranches(ArrayList<Site> branches) {
		this.branches = branches;
	}

	public void setTotalNumber(int totalNumber) {
		this.totalNumber = totalNumber;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

}
