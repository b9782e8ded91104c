/*
 * Links one user, by id, to a session as a speaker, with a main-speaker flag and an optional
 * slides url. normalize sets the user id to 0 when it is unknown to the conference, so isValid
 * then rejects the speaker and Session.normalize drops it. User, name and bio lookups go through
 * conference.userById on every call. ByMainAndUserSortKey orders main speakers first, then by the
 * users' sort keys.
 */
package mivinor.pvt.api.data.conference;

import mivinor.pvt.App;

import java.util.Comparator;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class SessionSpeaker {
    public int userId;
    public boolean main;
    public String slidesPdf;
    public transient Session session;

    public void normalize(Conference conference, Session session) {
        // Zero already means no user; an id missing from userById is reset to zero so both cases
        // fail isValid the same way.
        if (userId == 0 || !conference.userById.containsKey(userId)) {
            userId = 0;
        }
        // A null slides url becomes empty, so Session.someSpeakerHasSlides can rely on an
        // emptiness check.
        slidesPdf = (slidesPdf == null) ? "" : slidesPdf;

        this.session = session;
    }

    public boolean isValid() {
        return userId != 0;
    }

    public User getUser(Conference conference) {
        return conference.userById.get(userId);
    }

    public String getUserName(Conference conference) {
        User user = getUser(conference);
        // An unknown user yields an empty name rather than null, so callers can append the result
        // directly.
        return (user == null) ? "" : user.name;
    }

    public boolean userHasBio(Conference conference) {
        User user = getUser(conference);
        return (user != null) && user.hasBio();
    }

    public boolean slidesDownloaded() {
        // slidesPdf is the download cache key, the same way LibraryFile uses its url.
        return App.getDownloadCache().isDownloaded(slidesPdf);
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(userId).append(main).append(slidesPdf).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (null == obj) {
            // if the other object is null return false
            result = false;
        } else if (obj == this) {
            result = true;
        } else if (obj.getClass() != this.getClass()) {
            result = false;
        } else {
            SessionSpeaker rhs = (SessionSpeaker)obj;
            result =
                    new EqualsBuilder().append(this.userId, rhs.userId).append(this.main, rhs.main)
                            .append(this.slidesPdf, rhs.slidesPdf).isEquals();
        }

        return result;
    }

    /**
     * Order by main speakers first, then in ascending "sort key" order.
     */
    public static class ByMainAndUserSortKey implements Comparator<SessionSpeaker> {
        Conference conference;

        public ByMainAndUserSortKey(Conference conference) {
            this.conference = conference;
        }

        @Override
        public int compare(SessionSpeaker lhs, SessionSpeaker rhs) {
            // cmp starts at -1, so both empty branches below return lhs first: a main lhs against
            // a non-main rhs, and a found lhs user against a missing rhs user.
            int cmp = -1;
            if (lhs.main && !rhs.main) {
                // main speakers first
            } else if (!lhs.main && rhs.main) {
                cmp = 1;
            } else {
                User lhsUser = lhs.getUser(conference);
                User rhsUser = rhs.getUser(conference);
                // Users missing from the conference sort after found ones, and two missing users
                // compare equal.
                if ((lhsUser == null) && (rhsUser == null)) {
                    cmp = 0;
                } else if (lhsUser == null) {
                    cmp = 1;
                } else if (rhsUser == null) {
                    // valid users ahead of invalids
                } else {
                    cmp = lhsUser.sortKey.compareTo(rhsUser.sortKey);
                }
            }
            return cmp;
        }
    }
}
