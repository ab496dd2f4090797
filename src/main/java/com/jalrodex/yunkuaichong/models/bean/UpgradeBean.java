/*
 * Extends BaseBean with an app download address, a key and a force value, all held as strings.
 * toString also prints the code and message fields inherited from BaseBean.
 */
package com.jalrodex.yunkuaichong.models.bean;

public class UpgradeBean extends BaseBean {
	private static final long serialVersionUID = 5446915975867175191L;
	/**
	 * Package-private, so code in the same package can read and write these fields directly as
	 * well as through the accessors.
	 */
	String	appUrl;
	String	key;
	String	force;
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
	@Override
	public String toString() {
		return "UpgradeBean [code=" + code + ", appUrl=" + appUrl + ", key="
				+ key + ", force=" + force + ", message=" + message + "]";
	}
	

}
