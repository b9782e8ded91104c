package mivinor.pvt.api.events.status;

/**
 * Event with no payload, posted as a signal only.
 */
public class SmallStatusChanged
{ /* The data in SmallStatus (unread messages, unacknowledged notes) have changed */}
