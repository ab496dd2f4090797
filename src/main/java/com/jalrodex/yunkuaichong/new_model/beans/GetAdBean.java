/*
 * Groups ad entries into four separate lists, one per placement, beside BaseBean's fields.
 */
package com.jalrodex.yunkuaichong.new_model.beans;

import com.jalrodex.yunkuaichong.models.bean.BaseBean;

import java.util.ArrayList;

/**
 * description: 广告
 */
public class GetAdBean extends BaseBean {
	private static final String TAG = "GetAdBean";
	/**
	 * Each list is stored and returned by reference, so changes made through a getter's result
	 * alter this bean. A placement that was never set yields null, not an empty list.
	 */
	private ArrayList<AdBean> homePage;
	private ArrayList<AdBean> games;
	private ArrayList<AdBean> charge;
	private ArrayList<AdBean> loading;



	public ArrayList<AdBean> getCharge() {
		return charge;
	}

	public ArrayList<AdBean> getGames() {
		return games;
	}

	public ArrayList<AdBean> getHomePage() {
		return homePage;
	}

	public ArrayList<AdBean> getLoading() {
		return loading;
	}

	public void setCharge(ArrayList<AdBean> charge) {
		this.charge = charge;
	}

	public void setGames(ArrayList<AdBean> games) {
		this.games = games;
	}

	public void setHomePage(ArrayList<AdBean> homePage) {
		this.homePage = homePage;
	}

	public void setLoading(ArrayList<AdBean> loading) {
		this.loading = loading;
	}


}
