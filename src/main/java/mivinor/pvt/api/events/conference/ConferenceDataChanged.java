package mivinor.pvt.api.events.conference;

/**
 * Base event; ConferenceIdChanged extends it.
 */
public class ConferenceDataChanged
{ /* The conference data alone has changed. */}
