/*
 * A serializable record describing one invoice request: recipient name, address and phone, invoice
 * title and content, requested amount, application date, status, courier company and tracking
 * number, and the related order id. Every field is a String with a plain getter and setter, so the
 * amount, date and status arrive and leave as raw text and any parsing or interpretation is left
 * to the code that reads them. The toString method builds a one-line bracketed dump of the fields
 * for logging.
 */
package com.jalrodex.yunkuaichong.model.bean;

import java.io.Serializable;

/**
 * 开票单
 * 
 */
public class InvoiceListBean implements Serializable {

	/**
	 * Fixed stream identifier for Java serialization; changing it makes instances serialized under
	 * the old value fail to deserialize, so keep it when only adding fields.
	 */
	private static final long serialVersionUID = -1894264790685069112L;
	
	private String uid;

	// 收件人
	private String recip_name;

	// 收件地址
	private String recip_address;

	// 收件人号码
	private String recip_number;

	// 开票单位
	private String invoice_title;

	// 开票内容
	private String invoice_content;

	// 申请金额
	private String price;

	// 申请日期
	private String apply_time;

	// 状态
	private String status;

	// 快递公司
	private String express_co;

	// 快递单号
	private String express_id;

	private String order_id;

	public String getApply_time() {
		return apply_time;
	}

	public String getExpress_co() {
		return express_co;
	}

	public String getExpress_id() {
		return express_id;
	}

	public String getInvoice_content() {
		return invoice_content;
	}

	public String getInvoice_title() {
		return invoice_title;
	}

	public String getOrder_id() {
		return order_id;
	}

	/**
	 * Returns the amount exactly as stored, with no numeric check, so a caller doing arithmetic
	 * must parse it and handle a null or non-numeric value itself.
	 */
	public String getPrice() {
		return price;
	}

	public String getRecip_address() {
		return recip_address;
	}

	public String getRecip_name() {
		return recip_name;
	}

	public String getRecip_number() {
		return recip_number;
	}

	public String getStatus() {
		return status;
	}

	public String getUid() {
		return uid;
	}

	public void setApply_time(String apply_time) {
		this.apply_time = apply_time;
	}

	public void setExpress_co(String express_co) {
		this.express_co = express_co;
	}

	public void setExpress_id(String express_id) {
		this.express_id = express_id;
	}

	public void setInvoice_content(String invoice_content) {
		this.invoice_content = invoice_content;
	}

	public void setInvoice_title(String invoice_title) {
		this.invoice_title = invoice_title;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setRecip_address(String recip_address) {
		this.recip_address = recip_address;
	}

	public void setRecip_name(String recip_name) {
		this.recip_name = recip_name;
	}

	public void setRecip_number(String recip_number) {
		this.recip_number = recip_number;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * Concatenates the fields in declaration order; a null field appears as the text "null" rather
	 * than causing an error.
	 */
	@Override
	public String toString() {
		return "InvoiceListBean [uid=" + uid + ", recip_name=" + recip_name
				+ ", recip_address=" + recip_address + ", recip_number="
				+ recip_number + ", invoice_title=" + invoice_title
				+ ", price=" + price + ", apply_time=" + apply_time
				+ ", status=" + status + ", express_co=" + express_co
				+ ", express_id=" + express_id + ", order_id=" + order_id + "]";
	}

}
