package com.jalrodex.yunkuaichong.ui.pubView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 电桩状态图: shows a pile's state icon, or, while the pile charges, a ring filled to the
 * battery's soc with the percentage in its middle.
 */
public class PileStateView extends ImageView {

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF ringRect = new RectF();
	private boolean charging = false;
	private int color = Color.GRAY;
	private int soc = 0;

	public PileStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringPaint.setStyle(Paint.Style.STROKE);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * @param color   the state's colour, used for the charging ring and its text
	 * @param iconRes the state's icon; 0 while charging (the ring is drawn instead); -1 (unknown
	 *                state) leaves the view as it is
	 * @param soc     the battery percentage shown while charging, 0 to 100
	 */
	public void setState(int color, int iconRes, int soc) {
		if (iconRes < 0) {
			return;
		}
		this.color = color;
		if (iconRes == 0) {
			charging = true;
			this.soc = Math.max(0, Math.min(100, soc));
			setImageDrawable(null);
		} else {
			charging = false;
			setImageResource(iconRes);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!charging) {
			return;
		}
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 10f;
		float left = (getWidth() - size) / 2f + stroke / 2f;
		float top = (getHeight() - size) / 2f + stroke / 2f;
		ringRect.set(left, top, left + size - stroke, top + size - stroke);
		ringPaint.setStrokeWidth(stroke);

		// 底圈用浅色, 已充部分用状态色
		ringPaint.setColor(color);
		ringPaint.setAlpha(60);
		canvas.drawArc(ringRect, 0, 360, false, ringPaint);
		ringPaint.setAlpha(255);
		canvas.drawArc(ringRect, -90, soc * 360f / 100f, false, ringPaint);

		textPaint.setColor(color);
		textPaint.setTextSize(size / 4f);
		float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
		canvas.drawText(soc + "%", getWidth() / 2f, baseline, textPaint);
	}
}
