/*
 * Watches the accelerometer and reports a shake through the ActionCallback, at most once per
 * second. start() registers this object as the sensor listener and stop() removes it.
 * lastShakeTime is the only state carried from one sensor event to the next.
 */
package com.seldenix.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Calls onSuccess when the device is shaken; onFailure from start() when it has no accelerometer.
 */
public class ShakeDetector implements SensorEventListener {
    // Acceleration, in multiples of gravity, that counts as a shake
    private static final float SHAKE_THRESHOLD = 2.0f;
    // Shakes closer together than this count once
    private static final long SHAKE_INTERVAL_MS = 1000;

    private final SensorManager sensorManager;
    private final ActionCallback callback;
    /**
     * Starts at zero, so the first strong reading always counts.
     */
    private long lastShakeTime;

    public ShakeDetector(Context context, ActionCallback callback) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.callback = callback;
    }

    public void start() {
        // A missing SensorManager and a missing accelerometer both end in onFailure, and nothing
        // is registered.
        Sensor accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer == null) {
            callback.onFailure();
            return;
        }
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Each axis is scaled to multiples of gravity, so a device at rest reads about 1; e.g.
        // values {0, 0, 30} give 30 / 9.81 ≈ 3.06, which is above the threshold of 2.
        float gx = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gy = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gz = event.values[2] / SensorManager.GRAVITY_EARTH;
        double gForce = Math.sqrt(gx * gx + gy * gy + gz * gz);
        if (gForce > SHAKE_THRESHOLD) {
            long now = System.currentTimeMillis();
            // More than 1000 ms must pass since the last reported shake; readings inside that
            // window are dropped and do not move lastShakeTime.
            if (now - lastShakeTime > SHAKE_INTERVAL_MS) {
                lastShakeTime = now;
                callback.onSuccess();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
