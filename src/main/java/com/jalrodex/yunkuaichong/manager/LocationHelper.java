package com.jalrodex.yunkuaichong.manager;

import android.app.Activity;
import android.content.Intent;

import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.new_view.activities.AMapNavActivity;

/**
 * Starts turn-by-turn navigation from the user's position to a station.
 */
public class LocationHelper {

	/**
	 * Every caller of MyApplication.requestLocation passes the station's longitude first.
	 */
	public void locate(Activity context, double lng, double lat, int radius) {
		Intent intent = new Intent(context, AMapNavActivity.class);
		intent.putExtra("start_lat", AppState.latitude);
		intent.putExtra("start_lng", AppState.longitude);
		intent.putExtra("end_lat", lat);
		intent.putExtra("end_lng", lng);
		context.startActivity(intent);
	}
}
