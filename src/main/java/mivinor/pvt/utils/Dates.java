/*
 * Joda-Time helpers for UTC instants and for times in the zone held by the conference cache, plus
 * formatters that build short display strings from them. The zone-based methods read
 * App.getConferenceCache().memory on every call, so a change of zone there shows up on the next
 * call.
 */
package mivinor.pvt.utils;

import mivinor.pvt.App;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class Dates {

    public static DateTime utcNow() {
        return new DateTime(DateTimeZone.UTC);
    }

    public static DateTime utcAt(long millis) {
        return new DateTime(millis, DateTimeZone.UTC);
    }

    public static final DateTimeFormatter FORMAT_WEEKDAY_HM = DateTimeFormat.forPattern("EEEE HH:mm");
    public static final DateTimeFormatter FORMAT_MONTHDAY = DateTimeFormat.forPattern("MMM dd");
    public static final DateTimeFormatter FORMAT_MONTHDOTDAY = DateTimeFormat.forPattern("MMM. d");
    public static final DateTimeFormatter FORMAT_HMS = DateTimeFormat.forPattern("HH:mm:ss");
    public static final DateTimeFormatter FORMAT_HM = DateTimeFormat.forPattern("HH:mm");

    public static DateTime timezoneNow() {
        return new DateTime(App.getConferenceCache().memory.getJodaZone());
    }

    public static DateTime timezoneAt(long millis) {
        return new DateTime(millis, App.getConferenceCache().memory.getJodaZone());
    }

    public static LocalTime localTimeNowWithZone() {
        return new LocalTime(App.getConferenceCache().memory.getJodaZone());
    }

    public static LocalDate localDateNowWithZone() {
        return new LocalDate(App.getConferenceCache().memory.getJodaZone());
    }

    public static String friendlyDate(LocalDate day) {
        return FORMAT_MONTHDOTDAY.print(day);
    }

    public static String shortTimeOrDateIfNotToday(DateTime dt) {
        // A null dt returns the literal text "null".
        String result = "null";

        if(dt == null) return result;

        // Re-expressing the instant in the conference zone makes both the today check and the
        // printed time use that zone, whatever zone dt arrived in.
        dt = timezoneAt(dt.getMillis());

        if(dt.toLocalDate().equals(localDateNowWithZone()))
            result = FORMAT_HM.print(dt);
        else
            result = FORMAT_MONTHDAY.print(dt);

        return result;
    }

    public static String shortTimeWithWeekdayOrToday(DateTime dt) {
        String result = "null";

        if(dt == null) return result;

        dt = timezoneAt(dt.getMillis());

        if(dt.toLocalDate().equals(localDateNowWithZone()))
            result = FORMAT_HM.print(dt) + " today";
        else
            result = FORMAT_WEEKDAY_HM.print(dt);

        return result;
    }

    public static String shortAgo(long millis) {
        String result = "";

        // Only the size of the offset picks the unit; the sign only picks the suffix below.
        // Division truncates, e.g. 47 hours gives "1 day", 3 hours (10,800,000 ms) gives "3
        // hours", and 90 seconds gives "1 min".
        long delta = Math.abs(millis);

        if(delta >= 1000*60*60*24*2)
            result += delta / (1000*60*60*24) + " days";
        else if(delta >= 1000*60*60*24)
            result += "1 day";
        else if(delta >= 1000*60*60*2)
            result += delta / (1000*60*60) + " hours";
        else if(delta >= 1000*60*60)
            result += "1 hour";
        else if(delta >= 1000*60)
            result += delta / (1000*60) + " min";
        else
            result += delta / (1000) + " sec";

        if(millis >= 0)
            result += " ago";
        else
            result += " in the FUTURE?";

        return result;
    }

    public static String neverOrHms(long millis) {
        // Zero is read as never set. Any other value is printed as a time of day by a formatter
        // with no zone of its own, so Joda's default zone applies.
        return millis == 0 ? "Never" : FORMAT_HMS.print(millis);
    }

    public static long utcMicrosNow() {
        // This has only millisecond resolution, scaled by 1000, so the last three digits are
        // always zero.
        return System.currentTimeMillis() * 1000;
    }
}
