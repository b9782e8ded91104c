package mivinor.pvt.api.events.bookmarks;

/**
 * Base event; BookmarksAdded extends it.
 */
public class BookmarksChanged {
	// Either session bookmarks or interestpoint bookmarks have changed.
}
