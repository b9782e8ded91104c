package mivinor.pvt.utils.bezier;

/**
 * A straight-line animation from a start value to an end value; it starts on the system clock
 * when made, after the given delay.
 */
public class BezierAnimation implements Bezier {
    private final long delay;
    private final long duration;
    private final float startValue;
    private final float endValue;
    private long startTime;

    private BezierAnimation(long delay, long duration, float startValue, float endValue) {
        this.delay = delay;
        this.duration = duration;
        this.startValue = startValue;
        this.endValue = endValue;
        startAnimation(System.currentTimeMillis());
    }

    /**
     * @param delay milliseconds to hold the start value before moving
     * @param duration milliseconds from the start value to the end value
     */
    public static BezierAnimation linear(long delay, long duration, float startValue, float endValue) {
        return new BezierAnimation(delay, duration, startValue, endValue);
    }

    @Override
    public void startAnimation(long time) {
        startTime = time + delay;
    }

    @Override
    public float getValue(long time) {
        if (time <= startTime) return startValue;
        if (time >= startTime + duration) return endValue;
        return startValue + (endValue - startValue) * (time - startTime) / duration;
    }

    @Override
    public boolean hasEnded() {
        return System.currentTimeMillis() >= startTime + duration;
    }

    @Override
    public float getEndValue() {
        return endValue;
    }
}
