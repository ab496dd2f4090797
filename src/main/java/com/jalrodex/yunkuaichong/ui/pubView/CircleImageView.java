package com.jalrodex.yunkuaichong.ui.pubView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 圆形图片 (avatars and the like): an ImageView drawn inside the largest centred circle.
 */
public class CircleImageView extends ImageView {

	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	/**
	 * Shows defaultRes at once, then the picture at url once Universal Image Loader has it. An
	 * empty url, or a failed download, keeps defaultRes.
	 */
	public void loadImage(String url, int defaultRes) {
		setImageResource(defaultRes);
		if (url == null || url.length() == 0 || !ImageLoader.getInstance().isInited()) {
			return;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		ImageLoader.getInstance().displayImage(url, this, options);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		bounds.set(0, 0, getWidth(), getHeight());
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		// 先画图片到图层, 再用圆做遮罩, 只保留圆内的部分
		int layer = canvas.saveLayer(bounds, null);
		super.onDraw(canvas);
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, maskPaint);
		canvas.restoreToCount(layer);
	}
}
