/*
 * Adapter for charge-record rows that formats each record's time, cost, station, duration and
 * energy, and shows a month header above the newest record of each month. As rows bind,
 * latestChargeTimes keeps, for each month key, the latest formatted time seen so far. A row shows
 * the header only if its own time equals that stored value. The decision for a row therefore uses
 * only rows bound up to that point, so in a list ordered newest first, the first row of each month
 * gets the header.
 */
package com.jalrodex.yunkuaichong.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.models.bean.ChargeRecordBean;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.util.DataUtil;
import com.jalrodex.yunkuaichong.util.DateFormat;
import com.jalrodex.yunkuaichong.util.DateUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * @description 充电记录列表适配器
 */
public class ChargeRecordAdapter extends BaseAdapter {
	private List<ChargeRecordBean> records;
	/**
	 * Inflater obtained from the activity passed to this adapter.
	 */
	private LayoutInflater inflater = null;
	private Activity activity;

	/**
	 * Keyed by the string DateUtil.trimAfterLastDash derives from a row's formatted time; each
	 * value is the latest formatted time stored for that key.
	 */
	private Map<String, String> latestChargeTimes = new HashMap<String, String>();

	@SuppressWarnings("static-access")
	public ChargeRecordAdapter(List<ChargeRecordBean> records, Activity activity) {
		this.records = records;
		this.activity = activity;
		this.inflater = (LayoutInflater) activity
				.getSystemService(activity.LAYOUT_INFLATER_SERVICE);

		latestChargeTimes.clear();
	}

	@Override
	public int getCount() {
		return records == null ? 0 : records.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_charge_record, null);
			holder.orderNoView = (TextView) convertView
					.findViewById(R.id.tv_order_no);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.tv_order_date);
			holder.costView = (TextView) convertView
					.findViewById(R.id.tv_charge_cost);
			holder.stationView = (TextView) convertView
					.findViewById(R.id.tv_station_name);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.tv_charge_time);
			holder.voltView = (TextView) convertView
					.findViewById(R.id.tv_charge_volt);
			holder.monthView = (TextView) convertView
					.findViewById(R.id.tv_charge_item_month);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ChargeRecordBean record = records.get(position);

		String recordTime = record.getChargeTime();
		if (null != recordTime && !recordTime.equals("")) {
			// chargeTime holds epoch seconds as a decimal string, so it is multiplied by 1000 to
			// get milliseconds; non-numeric text makes parseLong throw NumberFormatException.
			Date chargeTimeDate = new Date(Long.parseLong(recordTime) * 1000L);
			recordTime = DateUtil.formatDateDefault(chargeTimeDate,
					DateFormat.YYYY_MM_DD_HH_MM);
			holder.dateView.setText(DateUtil.formatDateDefault(chargeTimeDate,
					DateFormat.YYYY_MM_DD_HH_MM));
		} else {
			holder.dateView.setText("");
		}

		String chargeMonth = DateUtil.trimAfterLastDash(recordTime);
		// The first record seen for a month is stored; a record bound later replaces it only when
		// DateUtil.isBefore reports the stored time as earlier.
		if (!AppUtils.isNullOrEmpty(chargeMonth)
				&& !latestChargeTimes.containsKey(chargeMonth)) {
			latestChargeTimes.put(chargeMonth, recordTime);
		} else if (!AppUtils.isNullOrEmpty(chargeMonth)
				&& latestChargeTimes.containsKey(chargeMonth)) {
			String latestChargeTime = latestChargeTimes.get(chargeMonth);
			if (latestChargeTime != null
					&& DateUtil.isBefore(latestChargeTime, recordTime)) {
				latestChargeTimes.put(chargeMonth, recordTime);
			}
		}

		// The header appears only when this row's time matches the stored latest, so two records
		// in the same month with an identical minute both get headers.
		if (latestChargeTimes.containsKey(chargeMonth)
				&& latestChargeTimes.get(chargeMonth).toString()
						.equals(recordTime)) {
			// 设置月
			String thisMonth = DateUtil.trimAfterLastDash(DateUtil
					.getCurrentDate());
			// Today's date goes through the same trimming so the two keys compare like for like; a
			// match prints "本月" ("this month") instead of the key.
			if (chargeMonth.equals(thisMonth)) {
				holder.monthView.setText("本月");
			} else {
				holder.monthView.setText(chargeMonth);
			}
			holder.monthView.setVisibility(View.VISIBLE);
		} else {
			holder.monthView.setVisibility(View.GONE);
		}

		holder.orderNoView.setText("充电单号 :" + record.getTradeNo());
		holder.costView.setText("¥" + DataUtil.formatMoney(record.getConsume()));
		holder.stationView.setText(record.getsName());
		StringBuffer chargedTime = new StringBuffer("时长 :");
		// The hour part is appended only when it is non-empty, while minutes are always appended;
		// hour "1" and minute "30" give "时长 :1小时30分钟".
		if (!AppUtils.isNullOrEmpty(record.getChargedHour()))
			chargedTime.append(record.getChargedHour()).append("小时");
		chargedTime.append(record.getChargedMinute()).append("分钟");
		holder.timeView.setText(chargedTime.toString());
		holder.voltView.setText("电量 :" + record.getChargedPower() + "度");
		return convertView;
	}

	public static class ViewHolder {
		public TextView orderNoView;
		public TextView dateView;
		public TextView costView;
		public TextView stationView;
		public TextView timeView;
		public TextView voltView;
		public TextView monthView;
	}
}
