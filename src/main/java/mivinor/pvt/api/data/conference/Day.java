/*
 * One conference day with its sessions. Conference.normalize calls normalize(conf), which fills
 * defaults, normalizes each session with this day and sorts the sessions by start time; Conference
 * then indexes those sessions. getTiming compares the date with today's date from
 * Dates.localDateNowWithZone, and isToday builds on it. newsletterDownloaded asks the app's
 * download cache about the newsletter file.
 */
package mivinor.pvt.api.data.conference;

import mivinor.pvt.App;
import mivinor.pvt.api.data.Timing;
import mivinor.pvt.utils.Dates;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.joda.time.LocalDate;

public class Day {
    public int id;
    public String title;
    public LocalDate date;
    public List<Session> sessions;
    public String newsletterPdf;

    @Override
    public String toString() {
        return title;
    }

    public void normalize(Conference conf) {
        title = (title == null) ? "" : title;
        // A missing date becomes a fixed constant date rather than today.
        date = (date == null) ? new LocalDate(2015, 1, 1) : date;

        for (final Session session : sessions) {
            session.normalize(conf, this);
        }
        Collections.sort(sessions, new Session.ByStartTime());

        newsletterPdf = (newsletterPdf == null) ? "" : newsletterPdf;
    }

    /**
     * Equal dates give NOW and earlier dates give PAST. Only the calendar date counts, not the
     * time of day.
     */
    public Timing getTiming() {
        final LocalDate today = Dates.localDateNowWithZone();
        final int comp = today.compareTo(date);
        // today before the date means the day is still ahead
        return (comp < 0) ? Timing.FUTURE : (comp == 0) ? Timing.NOW : Timing.PAST;
    }

    public boolean isToday() {
        return getTiming() == Timing.NOW;
    }

    /**
     * Null dates sort first. After normalize no date is null, so in practice this is plain
     * LocalDate order.
     */
    public static class ByDate implements Comparator<Day> {
        @Override
        public int compare(Day left, Day right) {
            return (left.date == null && right.date == null) ? 0
                    : (left.date == null) ? -1 :
                            (right.date == null) ? 1 : left.date.compareTo(right.date);
        }
    }

    /**
     * Passes newsletterPdf as stored, which is an empty string when none was given.
     */
    public boolean newsletterDownloaded() {
        return App.getDownloadCache().isDownloaded(newsletterPdf);
    }

    /**
     * Hashes every serialized field, the same set that equals compares.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(this.id)
                .append(this.title)
                .append(this.date)
                .append(this.sessions)
                .append(this.newsletterPdf)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null) {
            if (obj == this) {
                result = true;
            } else if (obj.getClass() == this.getClass()) {
                final Day o = (Day)obj;
                result = new EqualsBuilder()
                        .append(this.id, o.id)
                        .append(this.title, o.title)
                        .append(this.date, o.date)
                        .append(this.sessions, o.sessions)
                        .append(this.newsletterPdf, o.newsletterPdf)
                        .isEquals();
            }
        }
        return result;
    }
}
