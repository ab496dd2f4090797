/*
 * Carries an upgrade notice's appUrl, key and force values as strings beside BaseBean's code and
 * message.
 */
package com.jalrodex.yunkuaichong.new_model.beans;

import com.jalrodex.yunkuaichong.models.bean.BaseBean;

public class UpgradeBean extends BaseBean {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible field changes,
	 * which the computed default would not.
	 */
	private static final long serialVersionUID = 5446915975867175191L;
	String appUrl;
	String key;
	String force;

	public String getAppUrl() {
		return appUrl;
	}

	public String getForce() {
		return force;
	}

	public String getKey() {
		return key;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public void setForce(String force) {
		this.force = force;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * It includes the inherited code and message, so one line shows those two values together with
	 * the three declared here.
	 */
	@Override
	public String toString() {
		return "UpgradeBean [code=" + code + ", appUrl=" + appUrl + ", key="
				+ key + ", force=" + force + ", message=" + message + "]";
	}

}
