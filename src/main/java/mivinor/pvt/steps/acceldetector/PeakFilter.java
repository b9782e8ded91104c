/*
 * Finds local maxima in the smoothed signal and reports each one, with its time and value, to
 * WindowedPeakFilter.
 */
package mivinor.pvt.steps.acceldetector;

import mivinor.pvt.steps.CumulativeStepCountListener;

public class PeakFilter implements AccelPipeline {
    double prev, prev2, prevSeconds, prev2seconds;
    int sampleCount;
    WindowedPeakFilter next;

    public PeakFilter(CumulativeStepCountListener listener) {
        next = new WindowedPeakFilter(listener);
    }

    @Override
    public void onMagnitude(double timeSeconds, double mag) {
        // A peak is a sample strictly above both neighbours, so it is reported one sample late and
        // flat tops never count; for example 1, 3, 2 reports 3.
        if (prev2 < prev && prev > mag)
            next.onPeak(sampleCount, prevSeconds, prev);
        // now shift all values, to preserve recent history
        prev2 = prev;
        prev2seconds = prevSeconds;
        prev = mag;
        prevSeconds = timeSeconds;

        sampleCount += 1;
    }
}
