package mivinor.pvt.api.events;

/**
 * Event with no payload, posted as a signal only.
 */
public class HiddenRoomsChanged
{ /* The set of hidden rooms has changed. */}
