/*
 * Keeps the picture urls, the dot row, the dot images and the interval as shared state.
 * startAutoPlay fills them, builds the adapter and page listener, and starts the timer. Each page
 * change, whether from the timer or a swipe, updates the dots and re-posts nextPage, so a manual
 * swipe restarts the countdown. stopAutoPlay and detaching from the window remove the pending
 * callback.
 */
package com.jalrodex.yunkuaichong.ui.pubView;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播: pages through pictures loaded by Universal Image Loader, turning to the next one
 * every interval and marking the current page in a row of dots.
 */
public class CustomGallery extends ViewPager {

	private final List<String> urls = new ArrayList<String>();
	private LinearLayout dots;
	private int dotOn, dotOff;
	private int interval;

	// 定时翻到下一页
	private final Runnable nextPage = new Runnable() {
		@Override
		public void run() {
			// With one picture or none there is nothing to turn to; the modulo wraps from the last
			// page back to the first, e.g. with 3 pictures the pages go 0, 1, 2, 0.
			if (urls.size() > 1) {
				setCurrentItem((getCurrentItem() + 1) % urls.size(), true);
			}
		}
	};

	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the pictures (null entries are skipped) and turns the page every intervalMs. dots gets
	 * one dot per picture, drawn with dotOn for the current page and dotOff for the others.
	 */
	public void startAutoPlay(Context context, String[] pictures, int intervalMs,
			LinearLayout dots, int dotOn, int dotOff) {
		// Cancels a timer left from an earlier call before the lists are replaced.
		stopAutoPlay();
		urls.clear();
		if (pictures != null) {
			for (String url : pictures) {
				// Empty strings are dropped as well, so the page count and the dot count both
				// equal urls.size().
				if (url != null && url.length() > 0) {
					urls.add(url);
				}
			}
		}
		this.dots = dots;
		this.dotOn = dotOn;
		this.dotOff = dotOff;
		this.interval = intervalMs;

		if (dots != null) {
			dots.removeAllViews();
			for (int i = 0; i < urls.size(); i++) {
				ImageView dot = new ImageView(context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// 3 dp on each side: at density 2 neighbouring dots end up 12 px apart.
				lp.leftMargin = lp.rightMargin = (int) (3 * context.getResources().getDisplayMetrics().density);
				dots.addView(dot, lp);
			}
		}

		setAdapter(new PicturePagerAdapter(context));
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
				schedule();
			}
		});
		// The first dot and the first timer are set here directly rather than waiting for a page
		// change.
		showDot(0);
		schedule();
	}

	/** Stops turning the pages; the current picture stays. */
	public void stopAutoPlay() {
		removeCallbacks(nextPage);
	}

	/**
	 * Removing before posting keeps at most one nextPage pending, so swipes and timed turns never
	 * stack up; an interval of 0 or less, or a single picture, leaves the pages still.
	 */
	private void schedule() {
		removeCallbacks(nextPage);
		if (urls.size() > 1 && interval > 0) {
			postDelayed(nextPage, interval);
		}
	}

	private void showDot(int position) {
		if (dots == null) {
			return;
		}
		for (int i = 0; i < dots.getChildCount(); i++) {
			((ImageView) dots.getChildAt(i)).setImageResource(i == position ? dotOn : dotOff);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAutoPlay();
		super.onDetachedFromWindow();
	}

	private class PicturePagerAdapter extends PagerAdapter {
		private final Context context;

		PicturePagerAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is its own key: instantiateItem returns the very ImageView it adds to the
			// container.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			container.addView(image, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// The url is loaded again every time the pager rebuilds this page, with ImageLoader's
			// default display options.
			ImageLoader.getInstance().displayImage(urls.get(position), image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
