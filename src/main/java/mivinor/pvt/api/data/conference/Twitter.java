/*
 * Holds a search string and two flags for including retweets and replies. normalize trims the
 * search to a non-null string, and toString returns that search.
 */
package mivinor.pvt.api.data.conference;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * This holds twitter filter and fetch data.
 *
 */
public class Twitter {
    public String search;
    public boolean includeRetweets;
    public boolean includeReplies;

    /**
     * Returns null if search was null and normalize has not run yet.
     */
    @Override
    public String toString() {
        return search;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(search)
                .append(includeReplies)
                .append(includeRetweets)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (obj.getClass() != getClass()) {
            return false;
        }
        final Twitter t = (Twitter)obj;
        return new EqualsBuilder()
                .append(search, t.search)
                .append(includeReplies, t.includeReplies)
                .append(includeRetweets, t.includeRetweets)
                .isEquals();
    }

    /**
     * null becomes "", and " #tag " becomes "#tag".
     */
    public void normalize() {
        search = StringUtils.trimToEmpty(search);
    }
}
