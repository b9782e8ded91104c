package mivinor.pvt.api.events.conference;

/**
 * Subscribers to ConferenceDataChanged may also receive this subclass.
 */
public class ConferenceIdChanged extends ConferenceDataChanged
{ /* A different conference has been loaded. */}
