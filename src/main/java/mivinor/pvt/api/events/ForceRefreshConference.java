package mivinor.pvt.api.events;

/**
 * Event with no payload, posted as a signal only.
 */
public class ForceRefreshConference /* The user interface should be updated with the downloaded data. */
{}
