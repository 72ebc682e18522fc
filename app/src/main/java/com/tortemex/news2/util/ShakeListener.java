/*
 * Detects shakes from accelerometer readings and notifies a single OnShakeListener. register looks
 * up the accelerometer once and subscribes this object to its events, and unregister removes it.
 * Readings that arrive less than 100 ms after the last one kept are ignored. The change from that
 * reading is turned into a speed, and anything above 1500 counts as a shake.
 */
package com.tortemex.news2.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeListener implements SensorEventListener {
    private Context context;
    private float lastX;
    private float lastY;
    private float lastZ;
    private long lastUpdateTime;
    private OnShakeListener listener;
    private Sensor sensor;
    private SensorManager sensorManager;

    public interface OnShakeListener {
        void onShake();
    }

    public ShakeListener(Context context) {
        if (this.context == null) {
            this.context = context;
        }
    }

    public void register() {
        if (this.context != null) {
            if (this.sensor == null) {
                // Sensor type 1 is the accelerometer. On a device without one, register does
                // nothing.
                this.sensorManager = (SensorManager) this.context.getSystemService("sensor");
                this.sensor = this.sensorManager.getDefaultSensor(1);
            }
            if (this.sensor != null) {
                this.sensorManager.registerListener(this, this.sensor, 1);
            }
        }
    }

    public void unregister() {
        if (this.sensorManager != null) {
            this.sensorManager.unregisterListener(this);
        }
    }

    public boolean isSensorAvailable() {
        boolean result = true;
        if (this.sensor == null) {
            this.sensorManager = (SensorManager) this.context.getSystemService("sensor");
            this.sensor = this.sensorManager.getDefaultSensor(1);
            if (this.sensor == null) {
                result = false;
            }
        }
        return result;
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    /**
     * lastUpdateTime starts at 0, so the first reading's interval is the whole epoch time and its
     * speed is close to zero, which stops a shake firing on the first event.
     */
    public void onSensorChanged(SensorEvent event) {
        long currentUpdateTime = System.currentTimeMillis();
        long timeInterval = currentUpdateTime - this.lastUpdateTime;
        if (timeInterval >= 100) {
            this.lastUpdateTime = currentUpdateTime;
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            float deltaX = x - this.lastX;
            this.lastX = x;
            float deltaY = y - this.lastY;
            this.lastY = y;
            float deltaZ = z - this.lastZ;
            this.lastZ = z;
            double speed = computeShakeSpeed(deltaX, deltaY, deltaZ, timeInterval);
            if (this.listener != null && speed > 1500.0d) {
                this.listener.onShake();
            }
        }
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * The square root covers the x and y changes, and the squared z change is added after it. The
     * sum is multiplied by 10000 and divided by the milliseconds elapsed. For example, deltas 3, 4
     * and 0 over 100 ms give 5 × 10000 / 100 = 500, which is below the threshold.
     */
    private double computeShakeSpeed(float deltaX, float deltaY, float deltaZ, long timeInterval) {
        return (10000.0d * Math.sqrt((Math.pow((double) deltaX, 2.0d) + Math.pow((double) deltaY, 2.0d)) + Math.pow((double) deltaZ, 2.0d))) / ((double) timeInterval);
    }
}
