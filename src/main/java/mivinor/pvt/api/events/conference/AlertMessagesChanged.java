package mivinor.pvt.api.events.conference;

/**
 * Event with no payload, posted as a signal only.
 */
public class AlertMessagesChanged
{ /* Alert messages may have changed, or expired. */}
