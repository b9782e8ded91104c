/*
 * Smooths the gated magnitudes with a 31-sample moving mean and hands each smoothed value to
 * PeakFilter.
 */
package mivinor.pvt.steps.acceldetector;

import mivinor.pvt.steps.CumulativeStepCountListener;

public class MovingAverageFilter implements AccelPipeline {
    public static final int WINDOW_SIZE = 31;
    MovingBuffer buf = new MovingBuffer(WINDOW_SIZE);
    AccelPipeline next;
    public MovingAverageFilter(CumulativeStepCountListener listener) {
        next = new PeakFilter(listener);
    }

    @Override
    public void onMagnitude(double timeSeconds, double mag) {
        // Until 31 samples have arrived, the mean covers only those received so far.
        buf.add(mag);
        double avg = buf.mean();
        next.onMagnitude(timeSeconds, avg);
    }
}
