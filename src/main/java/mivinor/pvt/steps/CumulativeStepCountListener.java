/*
 * Callback through which the step detection chain reports each counted step.
 */
package mivinor.pvt.steps;

public interface CumulativeStepCountListener {
    public void onStep();
}
