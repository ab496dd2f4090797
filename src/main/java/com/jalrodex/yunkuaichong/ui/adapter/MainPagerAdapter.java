package com.jalrodex.yunkuaichong.ui.adapter;

import java.util.ArrayList;

public class MainPagerAdapter extends android.support.v4.a.j {
	ArrayList<android.support.v4.a.d> fragments=null;
	/**
	 * Holds the given list by reference, so it must not be null.
	 */
	public MainPagerAdapter(android.support.v4.a.g fm,ArrayList<android.support.v4.a.d> fragments) {
		super(fm);
		this.fragments=fragments;
	}

	@Override
	public android.support.v4.a.d a(int position) {
		return fragments.get(position);
	}

	@Override
	public int b() {
		return fragments.size();
	}


}
