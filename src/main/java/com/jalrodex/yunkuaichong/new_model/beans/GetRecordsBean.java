/*
 * Carries a list of ChargeStatusBean records, the same element type that GetChargeRecordStatusBean
 * wraps singly. The list is null until setRecords runs.
 */
package com.jalrodex.yunkuaichong.new_model.beans;

import com.jalrodex.yunkuaichong.models.bean.BaseBean;

import java.util.ArrayList;

public class GetRecordsBean extends BaseBean {
	private static final String TAG = "GetRecordsBean";
	private ArrayList<ChargeStatusBean> records;

	public ArrayList<ChargeStatusBean> getRecords() {
		return records;
	}

	public void setRecords(ArrayList<ChargeStatusBean> records) {
		this.records = records;
	}

	
}
