/*
 * Turns accelerometer readings into shake events: register attaches this listener to the default
 * accelerometer, onSensorChanged samples at most every 100 ms and calls the ShakeListener when the
 * change between samples is fast enough, and unregister detaches it. The last sample and its time
 * live in fields between events, so one instance tracks one sensor stream.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {
    private Context context;
    private long lastTime;
    private float lastX;
    private float lastY;
    private float lastZ;
    private Sensor sensor;
    private SensorManager sensorManager;
    private ShakeListener listener;

    public interface ShakeListener {
        void onShake();
    }

    public ShakeDetector(Context context) {
        if (this.context == null) {
            this.context = context;
        }
    }

    /**
     * The sensor manager and accelerometer are looked up only once; with no context or no
     * accelerometer the call returns without registering.
     */
    public void register() {
        if (this.context == null) {
            return;
        }
        if (this.sensor == null) {
            this.sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
            this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (this.sensor == null) {
            return;
        }
        this.sensorManager.registerListener(this, this.sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void unregister() {
        if (this.sensorManager != null) {
            this.sensorManager.unregisterListener(this);
        }
    }

    /**
     * Also performs the lookup, so a later register reuses the sensor found here.
     */
    public boolean isAvailable() {
        if (this.sensor != null) {
            return true;
        }
        this.sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
        this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        return this.sensor != null;
    }

    public void setOnShakeListener(ShakeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentTime = System.currentTimeMillis();
        long gap = currentTime - this.lastTime;
        // Events less than 100 ms after the last processed one are dropped without updating
        // lastTime. The first event has lastTime 0, so its huge gap makes the intensity near zero
        // and it never fires.
        if (gap >= 100) {
            this.lastTime = currentTime;
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            float deltaX = x - this.lastX;
            float deltaY = y - this.lastY;
            float deltaZ = z - this.lastZ;
            this.lastX = x;
            this.lastY = y;
            this.lastZ = z;
            double speed = shakeIntensity(deltaX, deltaY, deltaZ, gap);
            // Example: a change of (3, 4, 0) over 100 ms has length 5, giving 5 × 10000 / 100 =
            // 500, below 1500; at a 100 ms gap the change must exceed 15 in length.
            if (this.listener != null && speed > 1500.0d) {
                this.listener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private double shakeIntensity(float x, float y, float z, long time) {
        return (Math.sqrt((Math.pow((double) x, 2.0d) + Math.pow((double) y, 2.0d)) + Math.pow((double) z, 2.0d)) * 10000.0d) / ((double) time);
    }
}
