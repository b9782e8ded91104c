package mivinor.pvt.api.events.status;

/**
 * Event with no payload, posted as a signal only.
 */
public class AppVersionChanged
{ /* The stored app version is different to the app we are running on. */}
