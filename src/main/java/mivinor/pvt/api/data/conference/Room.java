/*
 * A room with a name and a flag telling whether that name is shown. hasSessions scans every
 * session of every day in the conference and reports whether any of them refers to this room's id.
 * Equality and hashing use id, name and the visibility flag, and ByName sorts rooms by name.
 */
package mivinor.pvt.api.data.conference;

import mivinor.pvt.utils.Str;

import java.util.Comparator;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Room {
    public int id;
    public String name;
    public boolean nameVisible;

    @Override
    public String toString() {
        return name;
    }

    public void normalize() {
        this.name = Str.emptyIfNull(this.name);
    }

    public boolean hasSessions(Conference conference) {
        // This is linear in the number of sessions. It returns at the first match and gives false
        // when the conference has no days or no sessions.
        for (Day day : conference.days) {
            for (Session session : day.sessions) {
                if (session.room == this.id) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(id).append(name).append(nameVisible).toHashCode();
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
            Room rhs = (Room)obj;
            result =
                    new EqualsBuilder().append(this.id, rhs.id).append(this.name, rhs.name)
                            .append(this.nameVisible, rhs.nameVisible).isEquals();
        }

        return result;
    }

    public static class ByName implements Comparator<Room> {
        @Override
        public int compare(Room lhs, Room rhs) {
            // Uses String.compareTo on the names, so both names must be non-null.
            return lhs.name.compareTo(rhs.name);
        }
    }
}
