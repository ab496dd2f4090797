/*
 * Splits each touch between the list and one SwipeItemView row. onInterceptTouchEvent records
 * where the finger went down and which row it hit; startSwipeIfHorizontal decides on the first
 * move past the touch slop whether this is a swipe; onTouchEvent then drags the row and, on
 * release, lets it settle open or closed. openItem is the only row left open, and closeOnChange
 * also closes it when the adapter's data changes.
 */
package com.jalrodex.yunkuaichong.ui.pubView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可左滑删除的列表: a ListView whose SwipeItemView rows slide left under the finger to show their
 * action. One row is open at a time; a touch elsewhere, a vertical scroll or new data closes it.
 */
public class SwipeListView extends ListView {

	private final int touchSlop;
	private SwipeItemView touchedItem; // 当前手指下的行
	private SwipeItemView openItem; // 已展开的行
	private float downX, downY;
	private int startScroll;
	private boolean swiping;
	private boolean ignoreGesture; // 这次触摸只用来收起已展开的行
	/**
	 * Kept so setAdapter can unregister from the previous adapter; otherwise that adapter's
	 * changes would still close rows here.
	 */
	private ListAdapter observedAdapter;

	private final DataSetObserver closeOnChange = new DataSetObserver() {
		@Override
		public void onChanged() {
			closeOpenItem(false);
		}

		@Override
		public void onInvalidated() {
			closeOpenItem(false);
		}
	};

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (observedAdapter != null) {
			observedAdapter.unregisterDataSetObserver(closeOnChange);
		}
		super.setAdapter(adapter);
		observedAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(closeOnChange);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			touchedItem = itemAt((int) downX, (int) downY);
			// 有展开的行时, 只有点在它的操作按钮上才照常处理, 其余的触摸只收起它
			ignoreGesture = openItem != null && (openItem != touchedItem
					|| downX < openItem.getWidth() - openItem.getScrollX());
			// Example: a row 1080 px wide scrolled open by 200 px shows its action from x 880, so
			// a touch at x 500 on that row only closes it. Returning true takes the whole gesture,
			// which onTouchEvent swallows until UP or CANCEL.
			if (ignoreGesture) {
				closeOpenItem(true);
				return true;
			}
			// Dragging an already open row continues from its current offset instead of jumping
			// back to closed.
			startScroll = touchedItem != null ? touchedItem.getScrollX() : 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startSwipeIfHorizontal(ev)) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ignoreGesture) {
			if (ev.getActionMasked() == MotionEvent.ACTION_UP
					|| ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
				ignoreGesture = false;
			}
			return true;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (!swiping && !startSwipeIfHorizontal(ev)) {
				break;
			}
			// A move to the left makes downX - x positive and opens the row: from 0, a 60 px move
			// left gives offset 60, which slideTo clamps to the action width.
			touchedItem.slideTo(startScroll + (int) (downX - ev.getX()));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (swiping) {
				swiping = false;
				// 滑过一半则展开, 否则收回
				boolean open = touchedItem.getScrollX() > touchedItem.getActionWidth() / 2;
				// With an action 160 px wide, a row released at 81 opens and one released at 80
				// closes.
				touchedItem.smoothSlide(open);
				openItem = open ? touchedItem : null;
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** Decides on the first clear move: sideways starts a swipe, up/down closes the open row. */
	private boolean startSwipeIfHorizontal(MotionEvent ev) {
		if (swiping) {
			return true;
		}
		float dx = Math.abs(ev.getX() - downX);
		float dy = Math.abs(ev.getY() - downY);
		// With no row, or a child that is not a SwipeItemView, no swipe can start.
		if (touchedItem != null && dx > touchSlop && dx > dy) {
			swiping = true;
			if (openItem != null && openItem != touchedItem) {
				closeOpenItem(true);
			}
			// 让列表放弃这次的点击和长按
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		if (dy > touchSlop && dy > dx) {
			closeOpenItem(true);
		}
		return false;
	}

	private SwipeItemView itemAt(int x, int y) {
		int position = pointToPosition(x, y);
		if (position == INVALID_POSITION) {
			return null;
		}
		View child = getChildAt(position - getFirstVisiblePosition());
		// Headers or other views that are not SwipeItemView give null and cannot be swiped.
		return child instanceof SwipeItemView ? (SwipeItemView) child : null;
	}

	private void closeOpenItem(boolean smooth) {
		if (openItem != null) {
			if (smooth) {
				openItem.smoothSlide(false);
			} else {
				openItem.close();
			}
			openItem = null;
		}
	}
}
