package mivinor.pvt.api.events.bookmarks;

/**
 * Event with no payload, posted as a signal only.
 */
public class InterestPointBookmarksChanged
{ /* InterestPoint bookmarks have changed. */}
