/*
 * Turns peaks into steps by ignoring any peak within half a second of the last accepted one.
 */
package mivinor.pvt.steps.acceldetector;

import mivinor.pvt.steps.CumulativeStepCountListener;

public class WindowedPeakFilter {
    public static final double WINDOW_SIZE_SECONDS = 0.5;
    SlowStartFilter next;

    int peakCount;
    double prevPeakSeconds;

    public WindowedPeakFilter(CumulativeStepCountListener listener) {
        prevPeakSeconds = 0;
        peakCount = 0;
        next = new SlowStartFilter(listener);
    }

    public void onPeak(int sampleCount, double timeSeconds, double mag) {
        // The first peak only sets the reference time and is not counted; for example peaks at
        // 1.0, 1.3 and 1.6 s forward only 1.6, since 1.3 is too close and doesn't move the
        // reference.
        if (peakCount == 0) {
            peakCount = 1;
            prevPeakSeconds = timeSeconds;
        }
        else if (timeSeconds - prevPeakSeconds > WINDOW_SIZE_SECONDS) {
            peakCount += 1;
            prevPeakSeconds = timeSeconds;
            next.onStep();
        }
    }
}
