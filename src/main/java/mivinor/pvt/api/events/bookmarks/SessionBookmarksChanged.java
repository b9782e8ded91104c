package mivinor.pvt.api.events.bookmarks;

/**
 * Event with no payload, posted as a signal only.
 */
public class SessionBookmarksChanged
{ /* Session bookmarks have changed. */}
