/*
 * Paints the scanner overlay from CameraManager's framing rectangle: a translucent mask around it,
 * marks at its four corners, and a laser line that moves down by LASER_STEP on each draw. onDraw
 * posts its own redraw of the frame area 20 ms later, so the laser keeps moving for as long as the
 * view is drawn; drawViewfinder only forces a full redraw.
 */
package com.jalrodex.yunkuaichong.scan.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.jalrodex.yunkuaichong.scan.zxing.camera.CameraManager;

/**
 * Drawn over the camera preview: darkens everything outside CameraManager's scan frame, marks the
 * frame's corners, and moves a laser line down through the frame.
 */
public final class ViewfinderView extends View {

    private static final int MASK_COLOR = 0x60000000;
    private static final int CORNER_COLOR = 0xff00c853;
    private static final int LASER_COLOR = 0xff00c853;
    private static final long ANIMATION_DELAY_MS = 20L;
    private static final int LASER_STEP = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int cornerLength;
    private final int cornerWidth;
    private final int laserHeight;
    private int laserOffset;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are dp turned into pixels: at density 2, corners are 40 px long and 8 px thick and
        // the laser is 4 px high; max(1, ...) keeps the thin parts at least one pixel on low
        // densities.
        float density = context.getResources().getDisplayMetrics().density;
        cornerLength = Math.round(20 * density);
        cornerWidth = Math.max(1, Math.round(4 * density));
        laserHeight = Math.max(1, Math.round(2 * density));
    }

    /** Redraws the viewfinder, as when scanning (re)starts. */
    public void drawViewfinder() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CameraManager cameraManager = CameraManager.get();
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        int width = getWidth();
        int height = getHeight();

        // The four strips (above, left, right and below the frame) do not overlap, so the mask is
        // equally dark everywhere outside the frame.
        paint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(CORNER_COLOR);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
        canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

        // The offset wraps within the frame: for a 400 px frame and a 4 px laser, travel is 396
        // and offsets run 4, 8 ... 392, 0; max(1, ...) avoids a modulo by zero when the frame is
        // no taller than the laser.
        int travel = Math.max(1, frame.height() - laserHeight);
        laserOffset = (laserOffset + LASER_STEP) % travel;
        paint.setColor(LASER_COLOR);
        int laserTop = frame.top + laserOffset;
        // Inset by the corner width on both sides so the laser does not paint over the corner
        // marks.
        canvas.drawRect(frame.left + cornerWidth, laserTop, frame.right - cornerWidth, laserTop + laserHeight, paint);

        // Only the frame rectangle is invalidated, since the mask and corners never change between
        // frames.
        postInvalidateDelayed(ANIMATION_DELAY_MS, frame.left, frame.top, frame.right, frame.bottom);
    }
}
