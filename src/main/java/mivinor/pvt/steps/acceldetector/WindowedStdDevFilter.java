/*
 * Gates the raw magnitudes: samples pass to the moving average only while the last 80 vary enough,
 * which drops still periods.
 */
package mivinor.pvt.steps.acceldetector;

import mivinor.pvt.steps.CumulativeStepCountListener;

public class WindowedStdDevFilter implements AccelPipeline {
    public static final int WINDOW_SIZE = 80;
    public static final double STD_DEV_TRESH = 1.1;
    MovingBuffer buf = new MovingBuffer(WINDOW_SIZE);
    AccelPipeline next;

    WindowedStdDevFilter(CumulativeStepCountListener listener) {
        next = new MovingAverageFilter(listener);
    }

    @Override
    public void onMagnitude(double timeSeconds, double mag) {
        buf.add(mag);
        // The first 79 samples after start are always dropped, and the raw sample, not a window
        // statistic, is what gets forwarded.
        if (buf.isFilled()) {
            if (buf.stdDev() > STD_DEV_TRESH)
                next.onMagnitude(timeSeconds, mag);
        }
    }
}
