package mivinor.pvt.api.events;

/**
 * Event with no payload, posted as a signal only.
 */
public class DebugLogAppended {
	// Raised when a new entry has been added to the debug log.
}
