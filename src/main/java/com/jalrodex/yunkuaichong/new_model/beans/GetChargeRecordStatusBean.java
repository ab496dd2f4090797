/*
 * Wraps a single ChargeStatusBean as record, the one-item counterpart of GetRecordsBean's list.
 * record stays null until it is set.
 */
package com.jalrodex.yunkuaichong.new_model.beans;

import com.jalrodex.yunkuaichong.models.bean.BaseBean;

public class GetChargeRecordStatusBean extends BaseBean {
	private static final String TAG = "GetChargeRecordStatusBean";
	private ChargeStatusBean record;

	public ChargeStatusBean getRecord() {
		return record;
	}

	public void setRecord(ChargeStatusBean record) {
		this.record = record;
	}

	
	
}
