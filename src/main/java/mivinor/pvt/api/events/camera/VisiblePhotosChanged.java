package mivinor.pvt.api.events.camera;

/**
 * Event with no payload, posted as a signal only.
 */
public class VisiblePhotosChanged
{ /* The list of visible photos has changed. */}
