/*
 * Summary record of a publicly listed conference: id, titles, location, date range, header image,
 * time zone and three theme colors. normalize turns null strings into empty ones and null dates
 * into today. It drops an invalid header, ensures a normalized time zone, and parses the three hex
 * color strings into int fields. The constructor runs normalize, so a new instance is usable at
 * once, but values assigned later are not normalized until normalize is called again. Equality and
 * hashing compare the raw color strings, not the parsed ints.
 */
package mivinor.pvt.api.data.conference;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;

import mivinor.pvt.R;
import mivinor.pvt.utils.Colors;
import mivinor.pvt.utils.Dates;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.joda.time.LocalDate;

public class PublicConference {
    public String id;
    public String title;
    public String shortTitle;
    public String location;
    public boolean codeRequired;
    public LocalDate startDate;
    public LocalDate endDate;
    public SizedImage header;
    public TimeZone timezone;
    public String actionbar_color;
    public String navbar_color;
    public String element_color;

    /**
     * These ints are set only by normalize from the strings above; they are transient and ignored
     * by equals and hashCode.
     */
    public transient int actionbar_color_int;
    public transient int navbar_color_int;
    public transient int element_color_int;

    public PublicConference() {
        this.normalize();
    }

    public boolean isValid() {
        // Only a non-empty id is required; an empty title or location still counts as valid.
        return !TextUtils.isEmpty(id);
    }

    public void normalize() {
        id = (id == null) ? "" : id;
        title = (title == null) ? "" : title;
        shortTitle = (shortTitle == null) ? "" : shortTitle;
        location = (location == null) ? "" : location;
        // Missing dates become today's date, so a conference with neither date shows as a single
        // day.
        startDate = (startDate == null) ? new LocalDate() : startDate;
        endDate = (endDate == null) ? new LocalDate() : endDate;

        // An invalid header is replaced by null rather than kept, so callers only need a null
        // check.
        if (header != null && !header.isValid()) {
            header = null;
        }

        if (timezone == null) {
            timezone = new TimeZone();
        }
        // Runs both for a freshly created time zone and for one that was already set.
        timezone.normalize();

        // Color.BLACK is passed as the default for each of the three colors.
        actionbar_color_int = Colors.parseHexDefault(actionbar_color, Color.BLACK);
        navbar_color_int = Colors.parseHexDefault(navbar_color, Color.BLACK);
        element_color_int = Colors.parseHexDefault(element_color, Color.BLACK);
    }

    @Override
    public String toString() {
        return String.format("%s (%s)", id, title);
    }

    /**
     * A single friendly date, or a range of start and end dates.
     */
    public String getDateRangeString(Resources res) {
        // LocalDate.equals compares calendar dates, so a conference that starts and ends on the
        // same day yields one friendly date; otherwise the resource format string gets the start
        // date, then the end date.
        if (startDate.equals(endDate)) {
            // Same day.
            return Dates.friendlyDate(startDate);
        } else {
            // Date range.
            return String.format(res.getString(R.string.event_list_gallery_date_range),
                    Dates.friendlyDate(startDate), Dates.friendlyDate(endDate));
        }
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(id).append(title).append(shortTitle)
                .append(location).append(startDate).append(endDate).append(header)
                .append(codeRequired).append(timezone).append(actionbar_color)
                .append(navbar_color).append(element_color).toHashCode();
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
            PublicConference rhs = (PublicConference)obj;
            result =
                    new EqualsBuilder().append(this.id, rhs.id).append(this.title, rhs.title)
                            .append(this.shortTitle, rhs.shortTitle)
                            .append(this.location, rhs.location)
                            .append(this.startDate, rhs.startDate)
                            .append(this.endDate, rhs.endDate)
                            .append(this.header, rhs.header)
                            .append(this.codeRequired, rhs.codeRequired)
                            .append(this.timezone, rhs.timezone)
                            .append(this.actionbar_color, rhs.actionbar_color)
                            .append(this.navbar_color, rhs.navbar_color)
                            .append(this.element_color, rhs.element_color).isEquals();
        }

        return result;
    }
}
