/*
 * Holds one step count measured between a start and an end time in milliseconds.
 */
package mivinor.pvt.api.data.steps;

public class StepCount {

    public long startMillis;
    public long endMillis;
    public int count;

    public StepCount(long startMillis, long endMillis, int count) {
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.count = count;
    }
}
