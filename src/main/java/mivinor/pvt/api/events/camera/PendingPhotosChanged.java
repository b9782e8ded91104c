package mivinor.pvt.api.events.camera;

/**
 * Event with no payload, posted as a signal only.
 */
public class PendingPhotosChanged
{ /* The list of photos that have not yet been uploaded has changed. */}
