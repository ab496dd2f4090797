/*
 * Fragment counterpart of LocateActivity that starts the shared Locater singleton with the host
 * activity and stops it.
 */
package com.jalrodex.yunkuaichong.ui;

import com.jalrodex.yunkuaichong.new_model.Locater;

public abstract class LocateFragment extends BaseFragment {

	/**
	 * 启动定位
	 */
	protected void startLocation() {
		Locater.getInstance().startLocate(getActivity());
	}

	/**
	 * 停止定位
	 */
	protected void stopLocation() {
		Locater.getInstance().stopLocate();
	}
}
