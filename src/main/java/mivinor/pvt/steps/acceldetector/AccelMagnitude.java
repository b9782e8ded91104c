/*
 * Reads the default accelerometer and feeds each sample's magnitude, with its timestamp in
 * seconds, into a chain of filters: a standard-deviation gate, a moving average, peak picking,
 * peak spacing and a slow-start check, which finally calls the listener.
 */
package mivinor.pvt.steps.acceldetector;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import mivinor.pvt.steps.CumulativeStepCountListener;
import mivinor.pvt.steps.Detector;

public class AccelMagnitude implements SensorEventListener, Detector {
    /**
     * Requested sampling period of 10000 µs, about 100 samples per second.
     */
    public static final int DELAY_US = 10000;
    public static final int LATENCY_US = 1000000;
    SensorManager sm;
    Sensor accel;
    AccelPipeline next;
    CumulativeStepCountListener listener;
    volatile boolean running;

    public AccelMagnitude(Context ctx, CumulativeStepCountListener listener) {
        sm = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        accel = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        this.listener = listener;
    }

    @Override
    public void start() {
        // Unregisters first so a repeated start never leaves two registrations, and builds a new
        // filter chain so no buffered samples carry over.
        stop();
        running = true;
        next = new WindowedStdDevFilter(listener);
        sm.registerListener(this, accel, DELAY_US);
    }

    @Override
    public void stop() {
        running = false;
        sm.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (running && sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Length of the x, y, z vector, so device orientation doesn't matter; for example
            // values (0, 0, 9.81) give 9.81.
            double mag = Math.sqrt(
                    sensorEvent.values[0] * sensorEvent.values[0] +
                    sensorEvent.values[1] * sensorEvent.values[1] +
                    sensorEvent.values[2] * sensorEvent.values[2]);
            // Event timestamps are in nanoseconds; dividing by 1e9 gives the seconds the
            // downstream window checks use.
            next.onMagnitude(sensorEvent.timestamp / 1e9, mag);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        Log.i("devtag", "Sensor accuracy changed to " + accuracy);
    }
}
