package mivinor.pvt.api.events;

/**
 * Event with no payload, posted as a signal only.
 */
public class LocaleChanged {
	// Raise when the visitor changes the language or other locale property
}
