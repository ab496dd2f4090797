/*
 * Adapter for multi-select car model chips. Selection lives in checkedStates, keyed by list
 * position, and each tap flips a row's state and redraws. selectByValues marks rows from a value
 * string, and getSelectedValues joins the values of checked rows with commas. Checked rows are
 * drawn blue, the others gray.
 */
package com.jalrodex.yunkuaichong.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.models.bean.CarModelBean;
import com.jalrodex.yunkuaichong.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CarModelAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<CarModelBean> carModels;

	private int lastSelected = -1;
	/**
	 * A position missing from the map counts as unchecked, the same as one mapped to false.
	 */
	private HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();

	public CarModelAdapter(Context context, ArrayList<CarModelBean> carModels) {
		super();
		this.context = context;
		this.carModels = carModels;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void clearSelection() {
		checkedStates.clear();
		notifyDataSetChanged();
	}

	/**
	 * Marks rows whose value occurs in values using String.contains; it adds to the current
	 * selection without clearing it and does not call notifyDataSetChanged, so callers must
	 * refresh the view themselves.
	 */
	public void selectByValues(String values) {
		if (carModels != null && carModels.size() >= 1 && !AppUtils.isNullOrEmpty(values)) {
			int size = carModels.size();
			for (int i = 0; i < size; i++) {
				CarModelBean carModelBean = carModels.get(i);
				if (carModelBean != null) {
					if (values.contains(carModelBean.getValue())) {
						checkedStates.put(i, true);
					}
				}
			}
		}
	}

	public String getSelectedValues() {
		StringBuffer sb = new StringBuffer();
		Iterator<Map.Entry<Integer, Boolean>> iterator = checkedStates.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, Boolean> entry = iterator.next();
			// HashMap iteration order is unspecified, so the joined values need not follow list
			// order.
			if (entry.getValue()) {
				CarModelBean carModelBean = carModels.get(entry.getKey());
				if (carModelBean != null) {
					if (sb.length() > 0) {
						sb.append(",");
					}
					sb.append(carModelBean.getValue());
				}
			}
		}
		return sb.toString();
	}

	@Override
	public int getCount() {
		return carModels != null ? carModels.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return carModels != null ? carModels
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = this.inflater.inflate(R.layout.item_pay_value, null);
			holder.labelView = (TextView) convertView
					.findViewById(R.id.tv_pay_value);

			// 将holder绑定到convertView
			convertView.setTag(holder);
		} else {
			// 从缓存中取出holder
			holder = (ViewHolder) convertView.getTag();
		}

		final CarModelBean carModel = carModels.get(position);
		final String value = carModel.getValue();
		holder.labelView.setText(carModel.getLabel());

		// res is the state captured at bind time. The click listener toggles from this snapshot,
		// and the snapshot stays current because every toggle calls notifyDataSetChanged, which
		// rebinds the row.
		final boolean res;
		if (checkedStates.containsKey(position)) {
			// The stored value is unboxed here; containsKey above ensures a value is present.
			res = checkedStates.get(Integer.valueOf(position));
		} else {
			res = false;
		}

		if (res) {
			holder.labelView.setBackgroundResource(R.drawable.btn_blue);
			holder.labelView.setTextColor(context.getResources().getColor(
					R.color.common_text_blue_color));
		} else {
			holder.labelView.setBackgroundResource(R.drawable.btn_gray);
			holder.labelView.setTextColor(context.getResources().getColor(
					R.color.light_black));
		}

		holder.labelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (res) {
					checkedStates.put(position, false);
				} else {
					checkedStates.put(position, true);
				}
				CarModelAdapter.this.notifyDataSetChanged();
			}
		});

		return convertView;
	}

	public static class ViewHolder {
		public TextView labelView;
	}

}
