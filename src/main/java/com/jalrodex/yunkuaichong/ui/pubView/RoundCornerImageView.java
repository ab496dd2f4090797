/*
 * Cuts the ImageView's normal drawing to a rounded rectangle with 6 dp corners by drawing into an
 * offscreen layer and masking it.
 */
package com.jalrodex.yunkuaichong.ui.pubView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片: an ImageView whose picture is cut to a rectangle with rounded corners.
 */
public class RoundCornerImageView extends ImageView {

	private static final float CORNER_DP = 6f;

	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private float cornerRadius;

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// At density 3 the radius is 18 px.
		cornerRadius = CORNER_DP * getResources().getDisplayMetrics().density;
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		bounds.set(0, 0, getWidth(), getHeight());
		// 先画图片到图层, 再用圆角矩形做遮罩, 只保留圆角内的部分
		int layer = canvas.saveLayer(bounds, null);
		super.onDraw(canvas);
		// With DST_IN only the mask's alpha counts, so the paint's default opaque colour keeps the
		// picture inside the rounded rectangle and clears it outside.
		canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, maskPaint);
		canvas.restoreToCount(layer);
	}
}
