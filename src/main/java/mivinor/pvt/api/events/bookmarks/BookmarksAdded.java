package mivinor.pvt.api.events.bookmarks;

/**
 * Subscribers to BookmarksChanged may also receive this subclass.
 */
public class BookmarksAdded extends BookmarksChanged
{ /* Either session bookmarks or interestpoint bookmarks has been added. */}
