package mivinor.pvt.api.events.status;

/**
 * Event with no payload, posted as a signal only.
 */
public class GcmIdChanged
{ /* Local GCM id or associated user id have changed. */}
