/*
 * Bundles two lists, CarModelBean entries as brands and CityBean entries as citys, beside
 * BaseBean's fields.
 */
package com.jalrodex.yunkuaichong.new_model.beans;

import com.jalrodex.yunkuaichong.models.bean.BaseBean;
import com.jalrodex.yunkuaichong.models.bean.CarModelBean;

import java.util.ArrayList;

public class GetSwitchParamsBean extends BaseBean {
	private static final String TAG = "GetSwitchParamsBean";
	/**
	 * brands uses the same element type as GetCarBrandsBean, so both beans carry interchangeable
	 * brand entries. Both lists are null until their setters run.
	 */
	private ArrayList<CarModelBean> brands;	
	private ArrayList<CityBean> citys;
	
	
	
	public ArrayList<CarModelBean> getBrands() {
		return brands;
	}
	public ArrayList<CityBean> getCitys() {
		return citys;
	}
	public void setBrands(ArrayList<CarModelBean> brands) {
		this.brands = brands;
	}
	public void setCitys(ArrayList<CityBean> citys) {
		this.citys = citys;
	}
	
	
	
}
