/*
 * Builds the list rows of car models from a list of CarBean, showing each car's label and putting
 * a brand header with the given brand name above the first row only. getView inflates
 * ui_company_models_list_item once per new row and stores the found views in a CarHolder kept in
 * the row's tag, so recycled rows skip the lookups.
 */
package com.jalrodex.yunkuaichong.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.models.bean.CarBean;

import java.util.List;

/**
 * Description: 车辆型号适配器
 */

public class CarModelAdapter2 extends BaseAdapter {

	private static final String TAG = CarModelAdapter2.class.getSimpleName();

	private Context context = null;
	DisplayImageOptions imageOptions;
	private List<CarBean> cars = null;
	private String brandName;

	public CarModelAdapter2(Context context, DisplayImageOptions imageOptions,List<CarBean> cars,String brandName) {
		this.context = context;
		this.imageOptions = imageOptions;
		this.cars = cars;
		this.brandName=brandName;
	}

	@Override
	public int getCount() {
		// A null or empty list gives a count of 0, so getView is never asked for a row in that
		// case.
		return (cars != null && !cars.isEmpty()) ? cars.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return cars.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CarHolder holder;
		if(convertView == null){
			// The holder is stored in the tag below, and the else branch reads it back from there
			// when a row is reused.
			convertView = LayoutInflater.from(context).inflate(R.layout.ui_company_models_list_item, null);
			holder = new CarHolder();
			holder.nameView = (TextView)convertView.findViewById(R.id.tv_item_car_name);
			holder.brandLayout=(LinearLayout)convertView.findViewById(R.id.ly_first_brand);
			holder.brandView=(TextView)convertView.findViewById(R.id.tv_first_brand);
			convertView.setTag(holder);
		}else {
			holder = (CarHolder) convertView.getTag();
		}

		CarBean bean = cars.get(position);

		if(cars != null && !cars.isEmpty()){
			holder.nameView.setText(bean.getLabel());
		}
		// Only row 0 shows the brand header. Every other row must hide it explicitly, because a
		// recycled view may come from row 0 with the header still visible.
		if(position==0)
		{
			holder.brandLayout.setVisibility(View.VISIBLE);
			holder.brandView.setText(brandName);
		}else
		{

			holder.brandLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class CarHolder{

		LinearLayout brandLayout;
		TextView nameView=null;
		TextView brandView;

	}
}
