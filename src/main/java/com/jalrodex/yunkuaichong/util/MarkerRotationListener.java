/*
 * Turns a map marker to match the direction the top of the screen faces. It reads either the
 * rotation-vector sensor or, when there is none, the older orientation sensor. startListening and
 * stopListening register and unregister this listener. onSensorChanged works out the compass
 * angle, adds the display's rotation and sets the marker's angle. Readings that change by less
 * than MIN_CHANGE, or that arrive while no marker is set, are dropped.
 */
package com.jalrodex.yunkuaichong.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

import com.amap.api.maps.model.Marker;

/**
 * 定位图标随手机方向旋转: listens to the compass and turns the "my location" marker so it points
 * where the phone points.
 */
public class MarkerRotationListener implements SensorEventListener {

	private static final float MIN_CHANGE = 3f; // 小于3度的变化不转动, 免得图标抖动

	private final SensorManager sensorManager;
	private final WindowManager windowManager;
	private final Sensor sensor;
	private final float[] rotationMatrix = new float[9];
	private final float[] orientation = new float[3];
	private boolean listening = false;
	/**
	 * NaN means no angle has been applied yet, so the first reading always turns the marker.
	 */
	private float lastAngle = Float.NaN;
	private Marker marker;

	public MarkerRotationListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Sensor s = null;
		if (sensorManager != null) {
			s = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
			if (s == null) {
				// The orientation sensor's values[0] is already the azimuth in degrees, which is
				// why onSensorChanged uses it directly.
				s = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
			}
		}
		// With no sensor service or no suitable sensor, this is null and startListening does
		// nothing.
		sensor = s;
	}

	/** Starts following the compass; a second call does nothing. */
	public void startListening() {
		if (!listening && sensor != null) {
			// registerListener returns false when it fails, so listening stays false and a later
			// call tries again.
			listening = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	/** Stops following the compass; startListening starts it again. */
	public void stopListening() {
		if (listening) {
			// Unregisters this listener from every sensor it was registered for.
			sensorManager.unregisterListener(this);
			listening = false;
		}
	}

	public Marker getMarker() {
		return marker;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float azimuth;
		if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
			SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
			SensorManager.getOrientation(rotationMatrix, orientation);
			// getOrientation gives the azimuth in radians from -π to π, so this is -180 to 180
			// degrees. The +360 and % 360 that follow map it into 0..360: for example, -30 with a
			// display rotated 90 gives (−30 + 90 + 360) % 360 = 60.
			azimuth = (float) Math.toDegrees(orientation[0]);
		} else {
			azimuth = event.values[0];
		}
		// 加上屏幕自身的旋转, 得到屏幕顶端所指的方向(0为北, 顺时针)
		float angle = (azimuth + screenRotation() + 360f) % 360f;
		// The difference is not wrapped around 360, so a move from 359 to 1 counts as 358 degrees
		// and turns the marker. While marker is null, lastAngle stays unchanged.
		if (marker == null || (!Float.isNaN(lastAngle) && Math.abs(angle - lastAngle) < MIN_CHANGE)) {
			return;
		}
		// The marker's angle is set as 360 minus the screen angle: a screen angle of 60 is set as
		// 300.
		lastAngle = angle;
		// 高德的旋转角是逆时针的
		marker.setRotateAngle(360f - angle);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Maps the display's rotation constant to degrees; an unknown value or a missing window
	 * service counts as 0.
	 */
	private int screenRotation() {
		if (windowManager == null) {
			return 0;
		}
		switch (windowManager.getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			return 90;
		case Surface.ROTATION_180:
			return 180;
		case Surface.ROTATION_270:
			return 270; // 即 -90
		default:
			return 0;
		}
	}
}
