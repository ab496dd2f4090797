/*
 * Pairs a list of Stream entries with a total count. The two are set separately, so total need not
 * match the list size, and toString prints the list using each Stream's own toString.
 */
package com.jalrodex.yunkuaichong.models.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class StreamBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int total;

	private ArrayList<Stream> flows;

	public ArrayList<Stream> getFlows() {
		return flows;
	}

	public int getTotal() {
		return total;
	}

	public void setFlows(ArrayList<Stream> flows) {
		this.flows = flows;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	@Override
	public String toString() {
		return "StreamBean [total=" + total + ", flows=" + flows + "]";
	}

}
