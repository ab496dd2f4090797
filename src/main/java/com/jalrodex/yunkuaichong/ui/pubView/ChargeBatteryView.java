/*
 * Animates a battery icon on a SurfaceView. start(type) schedules a Timer task every 30 ms that
 * calls drawBattery on the timer's thread. drawBattery locks the surface canvas and paints the
 * grey casing, then either a fixed progress fill with a sliding, fading glow bitmap (mode 0) or a
 * bar that grows to full and restarts (any other mode). The shared offset field drives both
 * animations. stop() cancels the timer and recycles the glow bitmap, and surface destruction calls
 * stop().
 */
package com.jalrodex.yunkuaichong.ui.pubView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.util.AppUtils;

import java.util.Timer;
import java.util.TimerTask;

// 充电时候，界面电池，逐渐变化
public class ChargeBatteryView extends SurfaceView implements SurfaceHolder.Callback {

	private Paint barPaint;
	/**
	 * Fill percentage for mode 0, scaled as 0–100 against the bar width; no clamping is applied.
	 */
	private int currPrecent = 0;
	/**
	 * Glow position (mode 0) or growing bar width (mode 1) in pixels, advanced 1dp per frame and
	 * reset to 0 once it passes the bar width plus 35dp.
	 */
	private float offset = 0;

	private TimerTask timerTask;

	private Timer timer;

	/**
	 * Starts true so the first start() schedules the timer; glow and moving bar animate only while
	 * false.
	 */
	private boolean stopped = true;
	private SurfaceHolder holder;

	// charging mode is 0 or fullpower mode is 1
	private int mode = 0;

	private Context context;
	private Paint glowPaint; // 光晕画笔
	private int lightAlpha = 255; // 控制光晕渐变消失
	private Rect clipRect;
	private Bitmap lightBitmap;

	public ChargeBatteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public ChargeBatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		init();
	}

	public ChargeBatteryView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		if (barPaint == null) {
			barPaint = new Paint();
		}
		barPaint.setAntiAlias(true);
		offset = currPrecent;// 初始偏移量设置为当前百分比
		holder = this.getHolder();
		holder.addCallback(this);
	}

	// 画充电时候的进行条
	private void drawProgress(Canvas canvas, RectF rect) {
		RectF bar;
		if (currPrecent > 0) {
			bar = new RectF();
			// Example: 40% of a 200px bar gives s = 80, so the fill covers the left 80px.
			int s = (int) ((currPrecent / (float) 100) * rect.width());
			bar.set(rect.left, rect.top, s + rect.left, rect.bottom);
		} else {
			bar = null;
		}

		if (bar != null) {
			// 蓝色进度条
			barPaint.setColor(Color.rgb(3, 189, 222));
			barPaint.setStyle(Paint.Style.FILL);
			canvas.drawRoundRect(bar, 0, 0, barPaint);

			int dx = AppUtils.dpToPx(context, 1.0F);
			float rectW = bar.width();

			int lightW = AppUtils.dpToPx(context, 9.0F); // 光晕的宽度
			int lightH = AppUtils.dpToPx(context, 71.0F); // 光晕的高度
			RectF light = null;

			// 灵动的光晕
			if (!stopped && bar != null && currPrecent > 15) {
				// Between rectW and rectW + 35dp the glow is drawn at alpha 0, giving an invisible
				// pause before it restarts at the left with full opacity.
				if (offset >= (rectW + dx * 35)) {
					offset = 0;
					lightAlpha = 255;
				} else {
					if (offset > 0.8 * rectW) { // 光晕渐变消失
						// Fades across the last 20% of the fill: for rectW = 200px, s = ceil(255 /
						// 40) = 7 is subtracted each frame.
						int s = (int) Math.ceil(255.0 / (0.2 * rectW));
						lightAlpha = lightAlpha - s;
						// Forced to 0 once the glow's right edge reaches the fill's end, or if the
						// subtraction went negative, keeping setAlpha within 0–255.
						if (offset >= rectW - lightW || lightAlpha < 0) {
							lightAlpha = 0;
						}
					}
					light = new RectF();
					float left = bar.left + offset;
					float top = bar.top;
					light.set(left, top, lightW + left, lightH + top);
					offset += dx;
				}
			} else {
				light = null;
			}

			if (light != null) {
				if (glowPaint == null) {
					glowPaint = new Paint();
					glowPaint.setAntiAlias(true);
				}

				// Locks against stop(), which recycles the bitmap from another thread while this
				// timer thread may be drawing it.
				synchronized (this) {
					if (lightBitmap == null) {
						Bitmap res = ((BitmapDrawable) this.context.getResources().getDrawable(
								R.drawable.ic_light)).getBitmap();
						// Kept and reused every frame; after stop() recycles it, the next glow
						// frame loads it again.
						lightBitmap = res.copy(Bitmap.Config.ARGB_8888, false);
					}

					if (lightBitmap != null && !lightBitmap.isRecycled()) {
						glowPaint.setAlpha(lightAlpha);
						canvas.drawBitmap(lightBitmap, null, light, glowPaint);
					}
				}
			}

		}
	}

	// 画充满电时候的进行条
	private void drawMovingBar(Canvas canvas, RectF rect) {
		RectF r = null;
		if (!stopped) {
			int dx = AppUtils.dpToPx(context, 1.0F);
			r = new RectF();
			float rectW = rect.width();
			// Grows 1dp per frame up to full width, stays full while offset runs 35dp further,
			// then empties and starts over.
			if (offset >= (rectW + dx * 35)) {
				offset = 0;
			} else {
				offset += dx;
			}
			float o = offset > rectW ? rectW : offset;
			r.set(rect.left, rect.top, o + rect.left, rect.bottom);
		}
		if (r != null) {
			barPaint.setColor(Color.rgb(3, 189, 222));
			barPaint.setStyle(Paint.Style.FILL);
			canvas.drawRoundRect(r, 0, 0, barPaint);
		}
	}

	private void drawBattery() {
		// Runs on the timer thread and from surfaceCreated; a null canvas means the surface is
		// unavailable and the frame is skipped.
		Canvas canvas = holder.lockCanvas(clipRect);
		if (canvas != null) {
			// 整个背景
			canvas.drawColor(Color.rgb(234, 234, 234));

			int dx = AppUtils.dpToPx(context, 4.0F);
			int right_block = AppUtils.dpToPx(context, 12.0F);
			int top_block = AppUtils.dpToPx(context, 36.0F);
			// Leaves 12dp on the right for the cap. The cap spans the full width and is drawn
			// first, so the casing and inner fill cover all but that strip.
			int right = getWidth() - right_block;
			int bottom = getHeight();

			// 暗灰色
			barPaint.setColor(Color.rgb(105, 105, 105));
			barPaint.setStyle(Paint.Style.FILL);
			// 电池头部
			RectF cap = new RectF();
			cap.set(0, getHeight() / 2 - top_block / 2,
					getWidth(), getHeight() / 2 + top_block / 2);
			canvas.drawRoundRect(cap, 8, 8, barPaint);

			RectF bg = new RectF();
			// The stroke is centred on the rectangle, so insetting by half its 4dp width keeps the
			// outline's outer edge on the view's edge.
			bg.set(dx / 2, dx / 2, right - dx / 2, bottom - dx / 2);

			// 暗灰色
			barPaint.setColor(Color.rgb(105, 105, 105));
			barPaint.setStyle(Paint.Style.STROKE);
			barPaint.setStrokeWidth(dx);
			canvas.drawRoundRect(bg, 8, 8, barPaint);

			// 电池框中背景
			barPaint.setColor(Color.rgb(76, 76, 77));
			barPaint.setStyle(Paint.Style.FILL);

			RectF bar = new RectF();
			bar.set(dx, dx, right - dx, bottom - dx);
			canvas.drawRoundRect(bar, 0, 0, barPaint);

			// 0:charging mode 1:fullpower mode
			if (mode == 0) {
				drawProgress(canvas, bar);
			} else {
				drawMovingBar(canvas, bar);
			}

			if (canvas != null) {
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}

	public void stop() {
		if (stopped == true) {
			return;
		}
		if (timer == null || timerTask == null) {
			return;
		}
		stopped = true;
		// A cancelled Timer cannot be scheduled again, so both are nulled for start() to recreate.
		timerTask.cancel();
		timer.cancel();
		timerTask = null;
		timer = null;
		// 归位
		lightAlpha = 255;

		// 回收光晕的切片
		synchronized (this) {
			if (lightBitmap != null && !lightBitmap.isRecycled()) {
				lightBitmap.recycle();
				lightBitmap = null;
			}
		}
	}

	/**
	 * Updates mode even while running, which switches the animation on the next frame. Scheduling
	 * happens only on the stopped-to-running change.
	 */
	public void start(int type) {
		this.mode = type;
		if (timer == null) {
			timer = new Timer();
		}
		if (timerTask == null) {
			timerTask = new TimerTask() {

				@Override
				public void run() {
					drawBattery();
				}
			};
		}
		if (!stopped) {
			return;
		}
		if (timer == null || timerTask == null) {
			return;
		}
		stopped = false;
		// First frame immediately, then every 30 ms on the Timer's own thread.
		timer.schedule(timerTask, 0, 30);

		lightAlpha = 255; // 透明度归位
	}

	public int getCurrPrecent() {
		return currPrecent;
	}

	public void setCurrPrecent(int currPrecent) {
		// Triggers no redraw; the value shows on the next timer frame.
		this.currPrecent = currPrecent;
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		// Draws one static frame: with stopped still true, mode 0 shows the fill without glow and
		// mode 1 shows an empty bar.
		drawBattery();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		stop();
	}
}
