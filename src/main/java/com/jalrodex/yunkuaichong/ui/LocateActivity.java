/*
 * Activity base that adds helpers to start and stop the shared Locater singleton, passing itself
 * as context.
 */
package com.jalrodex.yunkuaichong.ui;

import com.jalrodex.yunkuaichong.new_model.Locater;

public abstract class LocateActivity extends BaseActivity {
	/**
	 * 启动定位
	 */
	protected void startLocation() {
		Locater.getInstance().startLocate(this);
	}

	/**
	 * 停止定位
	 */
	protected void stopLocation() {
		Locater.getInstance().stopLocate();
	}
}
