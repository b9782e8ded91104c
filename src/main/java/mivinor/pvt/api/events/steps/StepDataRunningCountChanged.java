package mivinor.pvt.api.events.steps;

/**
 * Event with no payload, posted as a signal only.
 */
public class StepDataRunningCountChanged {
	// The amount of step data still waiting for upload has changed.
}
