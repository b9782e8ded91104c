/*
 * Tracking setting that is enabled, disabled or unknown.
 */
package mivinor.pvt.api.data.steps;

public enum StepsTrackingState {
    UNKNOWN, ENABLED, DISABLED
}
