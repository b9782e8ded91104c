package mivinor.pvt.api.data.bookmarks;

import android.text.TextUtils;

import mivinor.pvt.App;
import mivinor.pvt.api.data.conference.Conference;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class BookmarkCacheData {

    /**
     * The ec token from the status cache.
     */
    public String cacheOwner = App.getStatusCache().memory.ecToken;

    /**
     * The ids of the bookmarked users.
     */
    public HashSet<Integer> userIds = new HashSet<Integer>();

    /**
     * Session bookmarks, keyed by session id. Deleted bookmarks stay in the
     * map with the deleted flag set.
     */
    public HashMap<Integer, SessionBookmark> sessionBookmarks = new HashMap<Integer, SessionBookmark>();

    /**
     * Interest point bookmarks, keyed by interest point id. Deleted bookmarks
     * stay in the map with the deleted flag set.
     */
    public HashMap<Integer, InterestPointBookmark> interestpointBookmarks = new HashMap<Integer, InterestPointBookmark>();

    /**
     * True when the bookmark data has been modified locally in a way not
     * covered by the individual bookmark flags.
     */
    public boolean pendingUpload = false;

    /**
     * Bookmark timestamp in microseconds; must not be negative.
     */
    public long afterMicros = 0;

    /**
     * Checks the stored data without changing it: the conference must be valid, cacheOwner must be
     * non-empty and equal to the current status token, and no collection may be null.
     */
    public boolean isValidBeforeNormalization() {
        Conference conf = App.getConferenceCache().memory;
        return conf.isValid()
                // cache owner matching
                && !TextUtils.isEmpty(cacheOwner)
                && cacheOwner.equals(App.getStatusCache().memory.ecToken)
                // ids are not null
                && userIds != null
                // hashmaps are not null
                && sessionBookmarks != null
                && interestpointBookmarks != null
                // afterMicros is not negative
                && afterMicros >= 0;
    }

    /**
     * Replaces null collections with empty ones before filtering, so the iterators below never see
     * null.
     */
    public void normalize() {
        userIds = userIds == null ? new HashSet<Integer>() : userIds;
        sessionBookmarks = sessionBookmarks == null ? new HashMap<Integer, SessionBookmark>()
                : sessionBookmarks;
        interestpointBookmarks = interestpointBookmarks == null ? new HashMap<Integer, InterestPointBookmark>()
                : interestpointBookmarks;

        Conference conf = App.getConferenceCache().memory;
        // Filtering is skipped when the conference is invalid, so nothing is dropped just because
        // the lookup data is not ready.
        if (conf.isValid()) {
            // userIds
            Iterator<Integer> it = userIds.iterator();
            while (it.hasNext()) {
                int userId = it.next();
                // User id 0 is removed even if the conference has an entry for it.
                if (userId == 0 || !conf.userById.containsKey(userId))
                    it.remove();
            }

            // sessionBookmarks
            Iterator<Map.Entry<Integer, SessionBookmark>> sit = sessionBookmarks
                    .entrySet().iterator();
            while (sit.hasNext()) {
                Map.Entry<Integer, SessionBookmark> entry = sit.next();
                SessionBookmark sb = entry.getValue();
                // Entries whose key differs from the bookmark's own sessionId are removed, keeping
                // key and value in agreement. Deleted bookmarks pass this check and stay in the
                // map.
                if (sb == null
                        || sb.sessionId != entry.getKey().intValue())
                    sit.remove();
            }

            // interestpointBookmarks
            Iterator<Map.Entry<Integer, InterestPointBookmark>> ipit = interestpointBookmarks
                    .entrySet().iterator();
            while (ipit.hasNext()) {
                Map.Entry<Integer, InterestPointBookmark> entry = ipit.next();
                InterestPointBookmark ipb = entry.getValue();
                if (ipb == null
                        || ipb.interestpointId != entry.getKey().intValue())
                    ipit.remove();
            }
        }
    }
}
