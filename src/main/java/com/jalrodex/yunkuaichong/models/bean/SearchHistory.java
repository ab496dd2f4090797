/*
 * Wraps one list of suggested points as a serializable search history. The getter returns the
 * stored list itself, so changes made through it show up in this object.
 */
package com.jalrodex.yunkuaichong.models.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchHistory implements Serializable {
	private static final String TAG = "SearchHistory";

	private ArrayList<SuggestPointBean> searchList;

	public ArrayList<SuggestPointBean> getSearchList() {
		return searchList;
	}

	public void setSearchList(ArrayList<SuggestPointBean> searchList) {
		this.searchList = searchList;
	}

}
