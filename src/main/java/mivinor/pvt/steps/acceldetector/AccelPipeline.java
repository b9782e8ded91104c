package mivinor.pvt.steps.acceldetector;

/**
 * One stage of the filter chain, receiving a timestamped magnitude sample.
 */
public interface AccelPipeline {
    public void onMagnitude(double timeSeconds, double mag);
}
