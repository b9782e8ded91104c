package mivinor.pvt.api.events.steps;

/**
 * Event with no payload, posted as a signal only.
 */
public class StepDataDownloaded {
	// New step data has been downloaded
}
