package mivinor.pvt.api.events;

/**
 * Event with no payload, posted as a signal only.
 */
public class VoteAdded
{ /* A new vote has been added to the cache. */}
