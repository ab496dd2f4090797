/*
 * Keeps one process-wide map from string keys to Activity instances, so that pages left open after
 * navigation can be closed by key or all at once. getInstance creates the single instance lazily
 * under the class lock.
 */
package com.jalrodex.yunkuaichong.ui.activitystack;

import android.app.Activity;

import java.util.HashMap;
import java.util.Set;

/**
 * 说明：Activity栈，主要用于在切换页面导致没有销毁的页面的关闭
 */
public class ActivityStack {

	private static ActivityStack mInstance = null;

	private HashMap<String,Activity> activities = null;

	private ActivityStack() {
		activities = new HashMap<String,Activity>();
	}

	public static synchronized ActivityStack getInstance() {
		if (mInstance == null) {
			mInstance = new ActivityStack();
		}
		return mInstance;
	}

	/**
	 * 关闭activity
	 * 
	 * @param activity
	 */
	private final void finishActivity(Activity activity) {
		// Skips null entries and activities that are already finishing, so finish is not called
		// twice.
		if ((null != activity) && (!activity.isFinishing())) {
			activity.finish();
		}
	}

	/**
	 * 通过关键字，关闭Activity
	 * 
	 * @param keyWord
	 * 
	 */
	public void finishActivityByKey(String keyWord) {
		// Removing first drops the map's reference before finishing; an unknown key yields null,
		// which finishActivity ignores.
		finishActivity(activities.remove(keyWord));
	}

	/**
	 * 退出应用
	 */
	public void finishAll() {
		
		Set<String> keySet = activities.keySet();
		for(String key : keySet){
			finishActivity(activities.get(key));
		}
		// Cleared after the loop rather than inside it, because removing entries while iterating
		// the key set would throw ConcurrentModificationException.
		activities.clear();
	}
}
