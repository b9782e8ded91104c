/*
 * Passes steps on, by wall-clock time, only once walking has lasted a few seconds, dropping
 * isolated bursts.
 */
package mivinor.pvt.steps.acceldetector;

import mivinor.pvt.steps.CumulativeStepCountListener;

public class SlowStartFilter {
    public static final long START_DELAY_MILLIS = 4000;
    public static final long STOP_DELAY_MILLIS = 20000;
    long firstBound;
    long lastBound;
    CumulativeStepCountListener listener;

    public SlowStartFilter(CumulativeStepCountListener listener) {
        this.listener = listener;
        firstBound = 0;
        lastBound = 0;
    }

    public void onStep() {
        long nowMillis = System.currentTimeMillis();
        // A step more than 20 s after the last one starts a burst; lastBound starts at 0, so the
        // first step does too. Example: steps at 0, 2 and 4.5 s start a burst, drop the 2 s step
        // and forward the 4.5 s one.
        if (nowMillis > lastBound) {
            firstBound = nowMillis + START_DELAY_MILLIS;
            lastBound = nowMillis + STOP_DELAY_MILLIS;
        }
        else {
            lastBound = nowMillis + STOP_DELAY_MILLIS;
            if (nowMillis > firstBound) {
                listener.onStep();
            }
        }
    }
}
