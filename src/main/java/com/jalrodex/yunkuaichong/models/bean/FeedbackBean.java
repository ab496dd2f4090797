/*
 * Holds one feedback entry as fifteen strings covering identity and contact fields, content and
 * handling details. The handling details include deal, response and close data, status, type and a
 * read flag. Each getter returns its field unchanged and each setter overwrites it, with no
 * validation. Three fields sit at the end of the class after the accessors but behave like the
 * rest. Instances can travel through Java serialization.
 */
package com.jalrodex.yunkuaichong.models.bean;

import java.io.Serializable;

public class FeedbackBean implements Serializable {
	private static final String TAG = "FeedbackBean";

	/**
	 * The stream version is fixed, so serialized entries deserialize only while this value is
	 * unchanged.
	 */
	private static final long serialVersionUID = -6606059207519051316L;

	private String id;
	/**
	 * dealtime, closetime and createtime are independent strings; nothing orders them or checks
	 * that an entry closes after it is created.
	 */
	private String dealtime;
	private String dealuserid;
	/**
	 * read is a string, not a boolean, so a check needs equals against whatever marker the source
	 * supplies, and null must be handled.
	 */
	private String read;
	private String closetime;
	private String createtime;
	private String name;
	private String no;
	private String record;
	private String content;
	private String status;
	private String type;

	public String getClosetime() {
		return closetime;
	}

	public String getContent() {
		return content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getDealtime() {
		return dealtime;
	}

	public String getDealuserid() {
		return dealuserid;
	}

	public String getId() {
		return id;
	}

	public String getIssuggestion() {
		return issuggestion;
	}

	public String getName() {
		return name;
	}

	public String getNo() {
		return no;
	}

	public String getPhone() {
		return phone;
	}

	public String getRead() {
		return read;
	}

	public String getRecord() {
		return record;
	}

	public String getRespuserid() {
		return respuserid;
	}

	public String getStatus() {
		return status;
	}

	public String getType() {
		return type;
	}

	public void setClosetime(String closetime) {
		this.closetime = closetime;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setDealtime(String dealtime) {
		this.dealtime = dealtime;
	}

	public void setDealuserid(String dealuserid) {
		this.dealuserid = dealuserid;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIssuggestion(String issuggestion) {
		this.issuggestion = issuggestion;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setRead(String read) {
		this.read = read;
	}

	public void setRecord(String record) {
		this.record = record;
	}

	public void setRespuserid(String respuserid) {
		this.respuserid = respuserid;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * These three fields are part of the same object as those above; their position after the
	 * accessors has no effect on behaviour.
	 */
	private String respuserid;
	private String issuggestion;
	private String phone;

}
