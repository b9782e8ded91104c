package mivinor.pvt.api.events;

/**
 * Event with no payload, posted as a signal only.
 */
public class VoteResultsChanged
{ /* Vote results have changed. */}
