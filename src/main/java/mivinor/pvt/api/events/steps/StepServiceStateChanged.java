package mivinor.pvt.api.events.steps;

/**
 * Event with no payload, posted as a signal only.
 */
public class StepServiceStateChanged {
    // The step counting service state has changed.
}
