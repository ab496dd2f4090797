/*
 * Holds one account record as twenty-four String fields, each with a getter and a setter, plus a
 * toString that prints them all; the class has no logic of its own. Values go in through setters
 * and come back unchanged through getters, so amounts such as charge_amount stay text and any
 * arithmetic needs the caller to parse them. It implements Serializable with a fixed
 * serialVersionUID, so instances can be written and read as serialized objects.
 */
package com.jalrodex.yunkuaichong.models.bean;

import java.io.Serializable;

/**
 * 账户明细业务Bean
 **/
public class AccountDetails implements Serializable {
	/**
	 * Fixed so the serialized form keeps the same version id; fields added later simply come back
	 * null from older streams, while changing a field's type breaks reading them.
	 */
	private static final long serialVersionUID = 3554003666380364583L;
	/**
	 * Every field starts null and no setter checks its argument, so any getter may return null for
	 * a value never set.
	 */
	private String id;
	private String uid;
	private String flow_id;
	private String third_flow_id;
	private String label;
	private String order_id;
	private String ordorNum;
	private String time;
	/**
	 * Amount fields are Strings: setAvaliable_change("-50.00") stores and returns exactly
	 * "-50.00", sign and decimals kept as text, with no check that it is numeric.
	 */
	private String avaliable_change;// 预授权金额变化
	private String avaliable_amount;// 预授权金额结算情况
	
	private String advance_change;// 预付款金额变化
	private String advance_amount;// 预付款金额变化结算情况
	
	/**
	 * The charge fields and the withdraw fields below are independent; nothing here ties a status
	 * to its amount or channel.
	 */
	private String charge_amount;// 充值金额
	private String charge_status; // 充值状态
	private String charge_channel;// 充值渠道
	private String bank_name;
	private String card_style;
	private String card_number;
	private String withdraw_amount; // 提现金额
	private String withdraw_status; // 提现状态
	private String withdraw_channel;// 提现渠道
	private String operate_by;
	private String remarks;
	private String charge_flow_id;// 充值流水号

	public String getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	/**
	 * Getter names keep the underscores of the fields, so bean-property tools that derive names
	 * from getters see properties like flow_id, not flowId.
	 */
	public String getFlow_id() {
		return flow_id;
	}

	public String getThird_flow_id() {
		return third_flow_id;
	}

	public String getLabel() {
		return label;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getOrdorNum() {
		return ordorNum;
	}

	public String getTime() {
		return time;
	}

	public String getAvaliable_change() {
		return avaliable_change;
	}

	public String getAvaliable_amount() {
		return avaliable_amount;
	}

	public String getAdvance_change() {
		return advance_change;
	}

	public String getAdvance_amount() {
		return advance_amount;
	}

	public String getCharge_amount() {
		return charge_amount;
	}

	public String getCharge_status() {
		return charge_status;
	}

	public String getCharge_channel() {
		return charge_channel;
	}

	public String getBank_name() {
		return bank_name;
	}

	public String getCard_style() {
		return card_style;
	}

	public String getCard_number() {
		return card_number;
	}

	public String getWithdraw_amount() {
		return withdraw_amount;
	}

	public String getWithdraw_status() {
		return withdraw_status;
	}

	public String getWithdraw_channel() {
		return withdraw_channel;
	}

	public String getOperate_by() {
		return operate_by;
	}

	public String getRemarks() {
		return remarks;
	}

	public String getCharge_flow_id() {
		return charge_flow_id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setFlow_id(String flow_id) {
		this.flow_id = flow_id;
	}

	public void setThird_flow_id(String third_flow_id) {
		this.third_flow_id = third_flow_id;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setOrdorNum(String ordorNum) {
		this.ordorNum = ordorNum;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Stores the argument as given, including null or an empty string.
	 */
	public void setAvaliable_change(String avaliable_change) {
		this.avaliable_change = avaliable_change;
	}

	public void setAvaliable_amount(String avaliable_amount) {
		this.avaliable_amount = avaliable_amount;
	}

	public void setAdvance_change(String advance_change) {
		this.advance_change = advance_change;
	}

	public void setAdvance_amount(String advance_amount) {
		this.advance_amount = advance_amount;
	}

	public void setCharge_amount(String charge_amount) {
		this.charge_amount = charge_amount;
	}

	public void setCharge_status(String charge_status) {
		this.charge_status = charge_status;
	}

	public void setCharge_channel(String charge_channel) {
		this.charge_channel = charge_channel;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public void setCard_style(String card_style) {
		this.card_style = card_style;
	}

	public void setCard_number(String card_number) {
		this.card_number = card_number;
	}

	public void setWithdraw_amount(String withdraw_amount) {
		this.withdraw_amount = withdraw_amount;
	}

	public void setWithdraw_status(String withdraw_status) {
		this.withdraw_status = withdraw_status;
	}

	public void setWithdraw_channel(String withdraw_channel) {
		this.withdraw_channel = withdraw_channel;
	}

	public void setOperate_by(String operate_by) {
		this.operate_by = operate_by;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setCharge_flow_id(String charge_flow_id) {
		this.charge_flow_id = charge_flow_id;
	}

	@Override
	public String toString() {
		// Concatenates all twenty-four fields in declaration order as name=value pairs; a null
		// field prints as the text null, so a new instance yields "AccountDetails [id=null,
		// uid=null, ...".
		return "AccountDetails [id=" + id + ", uid=" + uid + ", flow_id="
				+ flow_id + ", third_flow_id=" + third_flow_id + ", label="
				+ label + ", order_id=" + order_id + ", ordorNum=" + ordorNum
				+ ", time=" + time + ", avaliable_change=" + avaliable_change
				+ ", avaliable_amount=" + avaliable_amount
				+ ", advance_change=" + advance_change + ", advance_amount="
				+ advance_amount + ", charge_amount=" + charge_amount
				+ ", charge_status=" + charge_status + ", charge_channel="
				+ charge_channel + ", bank_name=" + bank_name + ", card_style="
				+ card_style + ", card_number=" + card_number
				+ ", withdraw_amount=" + withdraw_amount + ", withdraw_status="
				+ withdraw_status + ", withdraw_channel=" + withdraw_channel
				+ ", operate_by=" + operate_by + ", remarks=" + remarks
				+ ", charge_flow_id=" + charge_flow_id + "]";
	}

}
