/*
 * Listens to the accelerometer and calls its listener when the strength of the acceleration
 * changes suddenly.
 */
package com.bridetix.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells its listener when the device is shaken: the acceleration changes by more than
 * THRESHOLD between two readings, at most once per INTERVAL ms of the readings' time.
 */
public class ShakeHelper implements SensorEventListener {

	/**
	 * Measured in m/s² and compared with the change in magnitude between two readings.
	 */
	private static final float THRESHOLD = 12f;
	private static final long INTERVAL = 1000;

	public interface OnShakeListener {
		void onShake();
	}

	private SensorManager sensorManager;
	private OnShakeListener listener;
	/**
	 * Starts at 0; at rest the first reading is about 9.8, a change below 12, so it does not count
	 * as a shake.
	 */
	private float lastValue = 0;
	private long lastShake = 0;

	public ShakeHelper(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void registerOnShakeListener(OnShakeListener listener) {
		this.listener = listener;
	}

	/**
	 * registerOnShakeListener must be called first, because readings call the listener without a
	 * check.
	 */
	public void start() {
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		float value = (float) Math.sqrt(x * x + y * y + z * z);
		// Event time is in nanoseconds; dividing by 1000000 gives ms to compare with INTERVAL.
		long now = event.timestamp / 1000000;
		// For example, going from 9.8 to 25 is a change of 15.2, which is over 12, and it counts
		// only if more than 1000 ms have passed since the last shake.
		if (Math.abs(value - lastValue) > THRESHOLD && now - lastShake > INTERVAL) {
			lastShake = now;
			listener.onShake();
		}
		// Updated on every reading, so each change is measured against the reading just before it.
		lastValue = value;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
