/*
 * Shows the activity_map layout; as a plain Activity it skips BaseActivity's hooks and message
 * handling.
 */
package com.jalrodex.yunkuaichong.ui;

import android.app.Activity;
import android.os.Bundle;

import com.jalrodex.yunkuaichong.R;

public class MapActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
	}
}
