/*
 * Draws a horizontal dashed line across the view. Dashes and gaps are each 6dp and the line's
 * stroke is as thick as the view's height. onSizeChanged records the size and sets the stroke
 * width, onDraw steps along the width, and setColor repaints with the new color.
 */
package com.jalrodex.yunkuaichong.ui.pubView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DashedLineView extends View {
	private int viewWidth;
	private int viewHeight;
	private int color = Color.rgb(201, 201, 201);
	private Paint paint;
	private int dashLength;

	public DashedLineView(Context context) {
		super(context);
		init(context);
	}

	public DashedLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		// 6dp rounded to the nearest pixel; density 2.0 gives 12px.
		dashLength = (int) (context.getResources().getDisplayMetrics().density * 6 + 0.5f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until the width exceeds 10px.
		if (viewWidth > 10) {
			// Stepping by two dash lengths leaves an equal gap, and the last dash may run past the
			// right edge.
			for (int startX = 0; startX < viewWidth; startX = startX + dashLength + dashLength) {
				int stopX = startX + dashLength;
				canvas.drawLine(startX, viewHeight / 2f, stopX, viewHeight / 2f, paint);
			}
		}
		super.onDraw(canvas);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		paint.setStrokeWidth(viewHeight);
		postInvalidate();
	}

	public void setColor(int newColor) {
		color = newColor;
		paint.setColor(color);
		postInvalidate();
	}
}
