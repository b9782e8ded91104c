/*
 * Models a conference alert with id, title, body and expiry, and gives validity and expiry checks,
 * value equality over all four fields, and a comparator by expiry.
 */
package mivinor.pvt.api.data.conference;

import android.text.TextUtils;

import java.util.Comparator;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.joda.time.DateTime;

public class AlertMessage {

    /**
     * From Conference.messages.#id.
     */
    public int id;

    /**
     * From Conference.messages.#title.
     */
    public String title;

    /**
     * From Conference.messages.#message.
     */
    public String message;

    /**
     * From Conference.messages.#expires.
     */
    public DateTime expires;

    // GSON constructor
    public AlertMessage() {
    }

    public AlertMessage(int id, String title, String message, long expires) {
        this.id = id;
        this.title = title;
        this.message = message;
        // Joda reads the long as milliseconds since the epoch, in the default time zone.
        this.expires = new DateTime(expires);
    }

    /**
     * Uses title.
     */
    @Override
    public String toString() {
        return this.title;
    }

    public void normalize() {
        // Null texts become empty rather than staying null, so a message lacking a title or body
        // still fails isValid after normalizing.
        this.title = this.title == null ? "" : this.title;
        this.message = this.message == null ? "" : this.message;
    }

    public boolean isValid() {
        return
        // valid id
        this.id > 0
                // valid title
                && !TextUtils.isEmpty(this.title)
                // valid message
                && !TextUtils.isEmpty(this.message)
                // and non-null expires
                && this.expires != null;
    }

    public boolean isExpired() {
        // A null expiry counts as expired; otherwise the expiry is compared against the current
        // clock on each call.
        return this.expires == null || this.expires.isBeforeNow();
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal messages hash alike.
        return new HashCodeBuilder().append(this.id).append(this.title)
                .append(this.message).append(this.expires).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        // Exact class match, so subclass instances never equal this class.
        if (obj.getClass() != getClass()) {
            return false;
        }

        AlertMessage o = (AlertMessage) obj;
        return new EqualsBuilder().append(this.id, o.id)
                .append(this.title, o.title).append(this.message, o.message)
                .append(this.expires, o.expires).isEquals();
    }

    public static class ByExpires implements Comparator<AlertMessage> {

        @Override
        public int compare(AlertMessage left, AlertMessage right) {
            // Earliest expiry first; both messages need a non-null expires, which isValid
            // requires.
            return left.expires.compareTo(right.expires);
        }

    }

}
