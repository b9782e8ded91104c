/*
 * Plain data holder pairing a cumulative step count with its timestamp in milliseconds and an
 * isInitial flag.
 */
package mivinor.pvt.steps;

public class StepCountChanged {
    public long timestampMillis;
    public int cumulativeCount;
    public boolean isInitial;
    public StepCountChanged(long timestampMillis, int cumulativeCount, boolean isInitial) {
        this.timestampMillis = timestampMillis;
        this.cumulativeCount = cumulativeCount;
        this.isInitial = isInitial;
    }
}
