/*
 * Pairs an int totalNumber with an ArrayList of CarInfoBean; serializing it also serializes each
 * car, which works because CarInfoBean is Serializable.
 */
package com.jalrodex.yunkuaichong.models.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CarInfoListModel implements Serializable {
	private static final long serialVersionUID = -8349610622377969366L;

	private int totalNumber;
	private ArrayList<CarInfoBean> cars;

	

	public int getTotalNumber() {
		return totalNumber;
	}

	/**
	 * Returns the stored list itself, so changes made through it affect this object; it is null
	 * until setCars is called.
	 */
	public ArrayList<CarInfoBean> getCars() {
		return cars;
	}

	public void setTotalNumber(int totalNumber) {
		this.totalNumber = totalNumber;
	}

	public void setCars(ArrayList<CarInfoBean> cars) {
		this.cars = cars;
	}

	@Override
	public String toString() {
		return "CarInfoBean [totalNumber=" + totalNumber + ", cars=" + cars
				+ "]";
	}
}
