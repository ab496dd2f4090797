/*
 * Holds a list of CarModelBean entries under the name brands. The list is stored and returned by
 * reference and is null until setBrands is called.
 */
package com.jalrodex.yunkuaichong.new_model.beans;

import com.jalrodex.yunkuaichong.models.bean.BaseBean;
import com.jalrodex.yunkuaichong.models.bean.CarModelBean;

import java.util.ArrayList;

public class GetCarBrandsBean extends BaseBean {
	private static final String TAG = "GetCarBrandsBean";
	private ArrayList<CarModelBean> brands;

	public ArrayList<CarModelBean> getBrands() {
		return brands;
	}

	public void setBrands(ArrayList<CarModelBean> brands) {
		this.brands = brands;
	}
	
}
