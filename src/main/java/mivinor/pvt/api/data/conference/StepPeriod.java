/*
 * Describes one expected attendance period on a conference day, stored as text times and
 * millisecond bounds. normalize(parent) fills null time strings and resolves dayId to a Day object
 * from the parent conference's days. isValid needs that link, so normalize must run first.
 * activeAt tests whether an instant falls inside the period, and ByStartMillis orders periods by
 * start and then by end.
 */
package mivinor.pvt.api.data.conference;

import android.text.TextUtils;

import mivinor.pvt.utils.Str;

import java.util.Comparator;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * An expected attendance period.
 *
 */
public class StepPeriod {
    public int dayId;
    public String startTime;
    public String endTime;
    public long startMillis;
    public long endMillis;
    public int expectedTotalCount;

    /**
     * Resolved by normalize and left out of equals and hashCode.
     */
    public transient Day day;

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(dayId)
                .append(startTime)
                .append(endTime)
                .append(startMillis)
                .append(endMillis)
                .append(expectedTotalCount)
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
        final StepPeriod d = (StepPeriod)obj;
        return new EqualsBuilder()
                .append(dayId, d.dayId)
                .append(startTime, d.startTime)
                .append(endTime, d.endTime)
                .append(startMillis, d.startMillis)
                .append(endMillis, d.endMillis)
                .append(expectedTotalCount, d.expectedTotalCount)
                .isEquals();
    }

    /**
     * parent.days must not be null. The loop does not stop early, so if several days share the id,
     * the last one wins. If none matches, day keeps its earlier value, which is null on a fresh
     * object, and isValid then fails.
     */
    public void normalize(Conference parent) {
        startTime = Str.emptyIfNull(startTime);
        endTime = Str.emptyIfNull(endTime);
        for (Day iteratedDay : parent.days) {
            if (iteratedDay.id == dayId) {
                day = iteratedDay;
            }
        }
    }

    /**
     * The times are only checked for being non-empty and the millis for being positive; nothing
     * checks that start comes before end.
     */
    public boolean isValid() {
        return dayId > 0 &&
                !TextUtils.isEmpty(startTime) &&
                !TextUtils.isEmpty(endTime) &&
                startMillis > 0 &&
                endMillis > 0 &&
                day != null;
    }

    /**
     * Both bounds are inclusive: with start 1000 and end 2000, both 1000 and 2000 give true, while
     * 2001 gives false.
     */
    public boolean activeAt(long timeMillis) {
        return startMillis <= timeMillis && timeMillis <= endMillis;
    }

    /**
     * Compares longs explicitly rather than subtracting, because a long difference cast to int can
     * flip sign. Ties on start are broken by end: (100, 300) sorts before (100, 500).
     */
    public static class ByStartMillis implements Comparator<StepPeriod> {
        @Override
        public int compare(StepPeriod lhs, StepPeriod rhs) {
            if (lhs.startMillis < rhs.startMillis) {
                return -1;
            }
            if (lhs.startMillis > rhs.startMillis) {
                return 1;
            }
            if (lhs.endMillis < rhs.endMillis) {
                return -1;
            }
            if (lhs.endMillis > rhs.endMillis) {
                return 1;
            }
            return 0;
        }
    }
}
