package mivinor.pvt.api.events.status;

/**
 * Event with no payload, posted as a signal only.
 */
public class StatusChanged
{ /* The status of the application or user has changed. */}
