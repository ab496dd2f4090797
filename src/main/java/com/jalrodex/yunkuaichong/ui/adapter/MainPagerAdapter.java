/*
 * Hands a fixed list of fragments to a pager by index. The page count is the list size, the list's
 * order sets the page order, and the list must not be null.
 */
package com.jalrodex.yunkuaichong.ui.adapter;

import java.util.ArrayList;

public class MainPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
	ArrayList<android.support.v4.app.Fragment> fragments=null;
	public MainPagerAdapter(android.support.v4.app.FragmentManager fm,ArrayList<android.support.v4.app.Fragment> fragments) {
		super(fm);
		this.fragments=fragments;
	}

	@Override
	public android.support.v4.app.Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}


}
