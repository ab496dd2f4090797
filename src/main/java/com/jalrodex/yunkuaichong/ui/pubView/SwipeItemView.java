package com.jalrodex.yunkuaichong.ui.pubView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.jalrodex.yunkuaichong.R;

/**
 * 可左滑的列表行: the row's content fills the width, and the action view (delete) waits beyond
 * its right edge. SwipeListView scrolls this view left to reveal the action.
 */
public class SwipeItemView extends LinearLayout {

	private final Scroller scroller;
	private final int actionWidth;

	/**
	 * @param contentParams layout of the content; null means full width, height wrapping it
	 * @param actionParams  layout of the action; null means R.dimen.delete_action_len wide, as
	 *                      high as the row
	 */
	public SwipeItemView(View content, View action, LayoutParams contentParams, LayoutParams actionParams) {
		super(content.getContext());
		setOrientation(HORIZONTAL);
		scroller = new Scroller(getContext());
		if (contentParams == null) {
			contentParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		if (actionParams == null) {
			actionParams = new LayoutParams(
					getResources().getDimensionPixelSize(R.dimen.delete_action_len),
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		actionWidth = actionParams.width;
		addView(content, contentParams);
		addView(action, actionParams);
	}

	/** How far the row may slide: the action's width. */
	int getActionWidth() {
		return actionWidth;
	}

	/** Follows the finger: the row is moved to offset, kept between closed and fully open. */
	void slideTo(int offset) {
		scroller.forceFinished(true);
		scrollTo(Math.max(0, Math.min(actionWidth, offset)), 0);
	}

	/** Glides open (the action shown) or closed. */
	void smoothSlide(boolean open) {
		int target = open ? actionWidth : 0;
		scroller.forceFinished(true);
		scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, 200);
		invalidate();
	}

	/** Closes at once, e.g. when the row is recycled for other data. */
	void close() {
		scroller.forceFinished(true);
		scrollTo(0, 0);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}
}
