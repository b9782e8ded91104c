package mivinor.pvt.api.events;

/**
 * Event with no payload, posted as a signal only.
 */
public class ForceRefreshAll
{ /* The user interface should be fully reloaded. */}
