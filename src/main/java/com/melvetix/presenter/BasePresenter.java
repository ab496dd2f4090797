package com.melvetix.presenter;

import android.content.Context;

import com.melvetix.R;
import com.melvetix.model.IModelComplete;
import com.melvetix.utils.Util;

/**
 * Base of the presenters: each holds its context and is told by its model when a request ends.
 */
public abstract class BasePresenter implements IModelComplete {
	protected Context mContext;

	/**
	 * A request that got no usable reply.
	 */
	protected void onGetDataErr() {
		if (mContext != null)
			Util.showToast(mContext, mContext.getString(R.string.request_failed));
	}
}
