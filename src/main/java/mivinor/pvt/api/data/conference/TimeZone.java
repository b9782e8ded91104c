/*
 * Holds a zone name and a current offset, plus a cached Joda zone built from the name. A name
 * counts as valid only if both java.util.TimeZone and Joda-Time know it, and the offset must lie
 * within fixed bounds. The constructor starts at UTC with offset 0. normalize logs an invalid
 * pair, falls back to those same defaults and rebuilds the cached zone.
 */
package mivinor.pvt.api.data.conference;

import android.text.TextUtils;

import mivinor.pvt.debuglog.DLog;

import java.util.Arrays;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.joda.time.DateTimeZone;

/**
 * This is a time zone.
 *
 */
public class TimeZone {
    public String name;
    public int currentOffset;

    /**
     * Cache rebuilt only by the constructor and normalize; assigning name directly leaves it stale
     * until normalize runs. Left out of equals and hashCode.
     */
    private transient DateTimeZone jodaZone;

    private static final int MIN_OFFSET = -57600;
    private static final int MAX_OFFSET = 57600;

    /**
     * Requiring both ID lists means that a name passing this check can be handed to
     * DateTimeZone.forID, which throws IllegalArgumentException for IDs Joda does not know.
     */
    public static boolean isValidTimezoneName(String name) {
        return !TextUtils.isEmpty(name) &&
                Arrays.asList(java.util.TimeZone.getAvailableIDs()).contains(name) &&
                DateTimeZone.getAvailableIDs().contains(name);
    }

    public TimeZone() {
        name = "UTC";
        currentOffset = 0;
        setJodaZone();
    }

    public void normalize() {
        if (!isValid()) {
            DLog.e("Not a valid timezone: " + name);
            name = "UTC";
            currentOffset = 0;
        }
        // Runs after any fallback, so the cached zone always matches the final name.
        setJodaZone();
    }

    /**
     * Example: name "UTC" with offset 60000 fails, because the offset is above MAX_OFFSET, and
     * normalize would then reset the offset to 0.
     */
    public boolean isValid() {
        return MIN_OFFSET <= currentOffset && currentOffset <= MAX_OFFSET && isValidTimezoneName(
                name);
    }

    public DateTimeZone getJodaZone() {
        return jodaZone;
    }

    private void setJodaZone() {
        jodaZone = DateTimeZone.forID(name);
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(name)
                .append(currentOffset)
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
        final TimeZone d = (TimeZone)obj;
        return new EqualsBuilder()
                .append(name, d.name)
                .append(currentOffset, d.currentOffset)
                .isEquals();
    }
}
