/*
 * Holds one price setup for a car as fifty fields: ten leading ones, eight Strings plus the Dates
 * startDate and enddate, then ten numbered slots of four Strings each. Every field has a plain
 * getter and setter, and toString prints them all, so the class only stores values; nothing reads
 * one field to derive another, and no relation between slots, or between a slot's start and end,
 * is checked. It does not implement Serializable, unlike most beans in this package.
 */
package com.jalrodex.yunkuaichong.models.bean;

import java.util.Date;

public class CarPrice {
	/**
	 * Every field starts null, the two Dates included, and setters store any argument, null
	 * included, unchanged.
	 */
	private String id; 
	/**
	 * Money and distance values are Strings: setDelayfee("20") makes getDelayfee return "20", not
	 * a number, so callers parse before comparing or adding.
	 */
	private String mileage; 
	private String dispafee; 
	private String lgaldesit; 
	private String delayfee; 
	private String damagePrice; 
	/**
	 * These two are the only non-String fields; the setter keeps the caller's Date object and the
	 * getter returns that same object, so mutating it from either side changes this bean's value.
	 */
	private Date startDate; 
	private Date enddate; 
	/**
	 * pricetype and dayprice are plain text; no code here chooses between dayprice and the slot
	 * prices based on pricetype.
	 */
	private String pricetype; 
	private String dayprice; 
	/**
	 * Slots one to ten repeat one pattern, stimeN, etimeN, priceN and dispriceN, with N spelled
	 * out as a word; a slot is just four independent fields, and leaving any of them null is
	 * accepted.
	 */
	private String stimeone; 
	private String etimeone; 
	private String priceone; 
	private String dispriceone; 
	private String stimetwo; 
	private String etimetwo; 
	private String pricetwo; 
	private String dispricetwo; 
	private String stimethree; 
	private String etimethree;	
	private String pricethree; 
	private String dispricethree; 
	private String stimefour; 
	private String etimefour; 
	private String pricefour; 
	private String dispricefour; 
	private String stimefive; 
	private String etimefive; 
	private String pricefive; 
	private String dispricefive; 
	private String stimesix; 
	private String etimesix; 
	private String pricesix; 
	private String dispricesix; 
	private String stimeseven; 
	private String etimeseven; 
	private String priceseven; 
	private String dispriceseven; 
	private String stimeeight; 
	private String etimeeight; 
	private String priceeight; 
	private String dispriceeight; 
	private String stimenine; 
	private String etimenine; 
	private String pricenine; 
	private String dispricenine; 
	/**
	 * Slot ten is the last; adding an eleventh means four new fields, eight accessors and four
	 * more entries in toString.
	 */
	private String stimeten; 
	private String etimeten; 
	private String priceten; 
	private String dispriceten;
	
	
	/**
	 * Getters return fields directly with no defaults or formatting, so an unset value comes back
	 * as null.
	 */
	public String getId() {
		return id;
	}
	public String getMileage() {
		return mileage;
	}
	public String getDispafee() {
		return dispafee;
	}
	public String getLgaldesit() {
		return lgaldesit;
	}
	public String getDelayfee() {
		return delayfee;
	}
	public String getDamagePrice() {
		return damagePrice;
	}
	public Date getStartDate() {
		return startDate;
	}
	public Date getEnddate() {
		return enddate;
	}
	public String getPricetype() {
		return pricetype;
	}
	public String getDayprice() {
		return dayprice;
	}
	/**
	 * Slot getters follow the same four-per-slot order as the fields; getStimeone through
	 * getDispriceone read slot one.
	 */
	public String getStimeone() {
		return stimeone;
	}
	public String getEtimeone() {
		return etimeone;
	}
	public String getPriceone() {
		return priceone;
	}
	public String getDispriceone() {
		return dispriceone;
	}
	public String getStimetwo() {
		return stimetwo;
	}
	public String getEtimetwo() {
		return etimetwo;
	}
	public String getPricetwo() {
		return pricetwo;
	}
	public String getDispricetwo() {
		return dispricetwo;
	}
	public String getStimethree() {
		return stimethree;
	}
	public String getEtimethree() {
		return etimethree;
	}
	public String getPricethree() {
		return pricethree;
	}
	public String getDispricethree() {
		return dispricethree;
	}
	public String getStimefour() {
		return stimefour;
	}
	public String getEtimefour() {
		return etimefour;
	}
	public String getPricefour() {
		return pricefour;
	}
	public String getDispricefour() {
		return dispricefour;
	}
	public String getStimefive() {
		return stimefive;
	}
	public String getEtimefive() {
		return etimefive;
	}
	public String getPricefive() {
		return pricefive;
	}
	public String getDispricefive() {
		return dispricefive;
	}
	public String getStimesix() {
		return stimesix;
	}
	public String getEtimesix() {
		return etimesix;
	}
	public String getPricesix() {
		return pricesix;
	}
	public String getDispricesix() {
		return dispricesix;
	}
	public String getStimeseven() {
		return stimeseven;
	}
	public String getEtimeseven() {
		return etimeseven;
	}
	public String getPriceseven() {
		return priceseven;
	}
	public String getDispriceseven() {
		return dispriceseven;
	}
	/**
	 * Each slot's four getters are independent reads; nothing combines a slot's fields into one
	 * value.
	 */
	public String getStimeeight() {
		return stimeeight;
	}
	public String getEtimeeight() {
		return etimeeight;
	}
	public String getPriceeight() {
		return priceeight;
	}
	public String getDispriceeight() {
		return dispriceeight;
	}
	public String getStimenine() {
		return stimenine;
	}
	public String getEtimenine() {
		return etimenine;
	}
	public String getPricenine() {
		return pricenine;
	}
	public String getDispricenine() {
		return dispricenine;
	}
	public String getStimeten() {
		return stimeten;
	}
	public String getEtimeten() {
		return etimeten;
	}
	public String getPriceten() {
		return priceten;
	}
	public String getDispriceten() {
		return dispriceten;
	}
	/**
	 * Setters run in the same field order as the getters and do no conversion; setId(null) clears
	 * the id.
	 */
	public void setId(String id) {
		this.id = id;
	}
	public void setMileage(String mileage) {
		this.mileage = mileage;
	}
	
	public void setDispafee(String dispafee) {
		this.dispafee = dispafee;
	}
	public void setLgaldesit(String lgaldesit) {
		this.lgaldesit = lgaldesit;
	}
	public void setDelayfee(String delayfee) {
		this.delayfee = delayfee;
	}	
	public void setDamagePrice(String damagePrice) {
		this.damagePrice = damagePrice;
	}
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	public void setEnddate(Date enddate) {
		this.enddate = enddate;
	}
	public void setPricetype(String pricetype) {
		this.pricetype = pricetype;
	}
	public void setDayprice(String dayprice) {
		this.dayprice = dayprice;
	}
	/**
	 * Setting one slot field leaves the other three of that slot untouched, so a caller filling a
	 * slot sets all four separately.
	 */
	public void setStimeone(String stimeone) {
		this.stimeone = stimeone;
	}
	public void setEtimeone(String etimeone) {
		this.etimeone = etimeone;
	}
	public void setPriceone(String priceone) {
		this.priceone = priceone;
	}
	public void setDispriceone(String dispriceone) {
		this.dispriceone = dispriceone;
	}
	public void setStimetwo(String stimetwo) {
		this.stimetwo = stimetwo;
	}
	public void setEtimetwo(String etimetwo) {
		this.etimetwo = etimetwo;
	}
	public void setPricetwo(String pricetwo) {
		this.pricetwo = pricetwo;
	}
	public void setDispricetwo(String dispricetwo) {
		this.dispricetwo = dispricetwo;
	}
	public void setStimethree(String stimethree) {
		this.stimethree = stimethree;
	}
	public void setEtimethree(String etimethree) {
		this.etimethree = etimethree;
	}
	public void setPricethree(String pricethree) {
		this.pricethree = pricethree;
	}
	public void setDispricethree(String dispricethree) {
		this.dispricethree = dispricethree;
	}
	public void setStimefour(String stimefour) {
		this.stimefour = stimefour;
	}
	public void setEtimefour(String etimefour) {
		this.etimefour = etimefour;
	}
	public void setPricefour(String pricefour) {
		this.pricefour = pricefour;
	}
	public void setDispricefour(String dispricefour) {
		this.dispricefour = dispricefour;
	}
	public void setStimefive(String stimefive) {
		this.stimefive = stimefive;
	}
	public void setEtimefive(String etimefive) {
		this.etimefive = etimefive;
	}
	public void setPricefive(String pricefive) {
		this.pricefive = pricefive;
	}
	public void setDispricefive(String dispricefive) {
		this.dispricefive = dispricefive;
	}
	public void setStimesix(String stimesix) {
		this.stimesix = stimesix;
	}
	public void setEtimesix(String etimesix) {
		this.etimesix = etimesix;
	}
	public void setPricesix(String pricesix) {
		this.pricesix = pricesix;
	}
	public void setDispricesix(String dispricesix) {
		this.dispricesix = dispricesix;
	}
	public void setStimeseven(String stimeseven) {
		this.stimeseven = stimeseven;
	}
	public void setEtimeseven(String etimeseven) {
		this.etimeseven = etimeseven;
	}
	public void setPriceseven(String priceseven) {
		this.priceseven = priceseven;
	}
	public void setDispriceseven(String dispriceseven) {
		this.dispriceseven = dispriceseven;
	}
	public void setStimeeight(String stimeeight) {
		this.stimeeight = stimeeight;
	}
	public void setEtimeeight(String etimeeight) {
		this.etimeeight = etimeeight;
	}
	public void setPriceeight(String priceeight) {
		this.priceeight = priceeight;
	}
	public void setDispriceeight(String dispriceeight) {
		this.dispriceeight = dispriceeight;
	}
	public void setStimenine(String stimenine) {
		this.stimenine = stimenine;
	}
	public void setEtimenine(String etimenine) {
		this.etimenine = etimenine;
	}
	public void setPricenine(String pricenine) {
		this.pricenine = pricenine;
	}
	public void setDispricenine(String dispricenine) {
		this.dispricenine = dispricenine;
	}
	/**
	 * These are the last slot's setters, in the same stime, etime, price, disprice order as every
	 * earlier slot.
	 */
	public void setStimeten(String stimeten) {
		this.stimeten = stimeten;
	}
	public void setEtimeten(String etimeten) {
		this.etimeten = etimeten;
	}
	public void setPriceten(String priceten) {
		this.priceten = priceten;
	}
	public void setDispriceten(String dispriceten) {
		this.dispriceten = dispriceten;
	}
	@Override
	public String toString() {
		// Concatenates all fifty fields in declaration order as name=value pairs; the Dates print
		// through Date.toString and any null prints as null, so a new instance begins "CarPrice
		// [id=null, mileage=null, ...".
		return "CarPrice [id=" + id + ", mileage=" + mileage + ", dispafee="
				+ dispafee + ", lgaldesit=" + lgaldesit + ", delayfee="
				+ delayfee + ", damagePrice=" + damagePrice + ", startDate="
				+ startDate + ", enddate=" + enddate + ", pricetype="
				+ pricetype + ", dayprice=" + dayprice + ", stimeone="
				+ stimeone + ", etimeone=" + etimeone + ", priceone="
				+ priceone + ", dispriceone=" + dispriceone + ", stimetwo="
				+ stimetwo + ", etimetwo=" + etimetwo + ", pricetwo="
				+ pricetwo + ", dispricetwo=" + dispricetwo + ", stimethree="
				+ stimethree + ", etimethree=" + etimethree + ", pricethree="
				+ pricethree + ", dispricethree=" + dispricethree
				+ ", stimefour=" + stimefour + ", etimefour=" + etimefour
				+ ", pricefour=" + pricefour + ", dispricefour=" + dispricefour
				+ ", stimefive=" + stimefive + ", etimefive=" + etimefive
				+ ", pricefive=" + pricefive + ", dispricefive=" + dispricefive
				+ ", stimesix=" + stimesix + ", etimesix=" + etimesix
				+ ", pricesix=" + pricesix + ", dispricesix=" + dispricesix
				+ ", stimeseven=" + stimeseven + ", etimeseven=" + etimeseven
				+ ", priceseven=" + priceseven + ", dispriceseven="
				+ dispriceseven + ", stimeeight=" + stimeeight + ", etimeeight="
				+ etimeeight + ", priceeight=" + priceeight + ", dispriceeight="
				+ dispriceeight + ", stimenine=" + stimenine + ", etimenine="
				+ etimenine + ", pricenine=" + pricenine + ", dispricenine="
				+ dispricenine + ", stimeten=" + stimeten + ", etimeten="
				+ etimeten + ", priceten=" + priceten + ", dispriceten="
				+ dispriceten + "]";
	}
	
	
	
}
