package mivinor.pvt.utils.bezier;

/**
 * Time-based animation curve; times passed to getValue should use the same clock as
 * startAnimation.
 */
public interface Bezier {
    /**
     * Start the animation.
     *
     * The time should be in milliseconds.
     *
     * @param time Current time in milliseconds, usually system time.
     */
    void startAnimation(long time);

    /**
     * Get the value of this animation curve at the specified point in time.
     *
     * @param time Current time in milliseconds
     * @return The interpolated value of the animation at the specified point in
     *         time
     */
    float getValue(long time);

    /**
     * Return whether the animation has ended.
     *
     * @return Whether or not the animation curve has reached its end time.
     */
    boolean hasEnded();

    /**
     * Gets the end value of the animation.
     *
     * @return the value that the animation curve will return upon
     *         completion
     */
    float getEndValue();
}
