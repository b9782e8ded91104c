package mivinor.pvt.api.events.steps;

/**
 * Event with no payload, posted as a signal only.
 */
public class StepDataLocalSaved {
	// Step data has been saved in local storage
}
