/*
 * Holds four String values with plain accessors; it does not implement Serializable and has no
 * toString.
 */
package com.jalrodex.yunkuaichong.models.bean;

public class BrandBean {

	/**
	 * Starts as an empty string, not null, so getBandCodeName returns "" until set; the other
	 * three fields start null.
	 */
	private String bandCodeName = "";
	private String brandName;
	private String url;
	private String sortKey;

	public String getBandCodeName() {
		return bandCodeName;
	}

	public String getBrandName() {
		return brandName;
	}

	public String getSortKey() {
		return sortKey;
	}

	public String getUrl() {
		return url;
	}

	public void setBandCodeName(String bandCodeName) {
		this.bandCodeName = bandCodeName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
