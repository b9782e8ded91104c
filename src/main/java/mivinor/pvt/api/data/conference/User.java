/*
 * Holds an attendee's public profile. normalize trims and fills the text fields, lowercases the
 * emails, maps visibleTo onto Visibility, drops an invalid photo and builds the transient display
 * name, initials, sort key and filter key. isVisibleTo and canStartIntercationBy judge the profile
 * against the viewing user, using the app's message cache and flavor settings. The transient
 * fields start out null, so normalize must run before the comparator, the visibility checks or the
 * display fields are used. The transient fields and visibleTo are left out of equals and hashCode.
 */
package mivinor.pvt.api.data.conference;

import android.text.TextUtils;

import mivinor.pvt.App;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * User data. This is the public data we hold about attendees.
 *
 */
public class User {
    public int id;
    public String homescreenTitle;
    public String title;
    public String firstName;
    public String lastName;
    public String email;
    public String publicEmail;
    public String organization;
    public String bio;
    public SizedImage photo;

    // Set by client as displayable names
    public transient String name;
    public transient String initials;
    public transient String sortKey;
    public transient String filterKey;

    public boolean invited;
    public boolean vip;
    public boolean loggedIn;

    // Permissions
    public boolean showInBios;
    /**
     * Raw permission string; normalize turns it into visibility.
     */
    public String visibleTo;
    public transient Visibility visibility;

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(id)
                .append(invited)
                .append(showInBios)
                .append(vip)
                .append(loggedIn)
                .append(homescreenTitle)
                .append(title)
                .append(firstName)
                .append(lastName)
                .append(email)
                .append(publicEmail)
                .append(organization)
                .append(bio)
                .append(photo)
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
        final User d = (User)obj;
        return new EqualsBuilder()
                .append(id, d.id)
                .append(invited, d.invited)
                .append(showInBios, d.showInBios)
                .append(vip, d.vip)
                .append(loggedIn, d.loggedIn)
                .append(homescreenTitle, d.homescreenTitle)
                .append(title, d.title)
                .append(firstName, d.firstName)
                .append(lastName, d.lastName)
                .append(email, d.email)
                .append(publicEmail, d.publicEmail)
                .append(organization, d.organization)
                .append(bio, d.bio)
                .append(photo, d.photo)
                .isEquals();
    }

    public void normalize() {
        homescreenTitle = StringUtils.trimToEmpty(homescreenTitle);
        title = (title != null) ? title.trim() : "";
        firstName = (firstName != null) ? firstName.trim() : "";
        lastName = (lastName != null) ? lastName.trim() : "";
        // Example: " Foo " becomes "foo", which keeps the sort and filter keys case-insensitive.
        email = (email != null) ? email.trim().toLowerCase() : "";
        publicEmail = (publicEmail != null) ? publicEmail.trim().toLowerCase() : "";
        organization = (organization != null) ? organization : "";
        bio = (bio != null) ? bio : "";

        // trimToEmpty keeps the switch from ever seeing null, which would throw. Matching is
        // case-sensitive, so "vips", an empty string or any other value maps to NOBODY.
        visibleTo = StringUtils.trimToEmpty(visibleTo);
        switch (visibleTo) {
            case "VIPS":
                visibility = Visibility.VIPS;
                break;
            case "EVERYONE":
                visibility = Visibility.EVERYONE;
                break;
            default:
                visibility = Visibility.NOBODY;
                break;
        }

        if (photo != null && !photo.isValid()) {
            photo = null;
        }

        // With no first or last name: id 1234 and no public email give "User 1234" with initials
        // "34"; id 5 gives initials "5".
        if (TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName)) {
            if (TextUtils.isEmpty(publicEmail)) {
                name = "User " + id;
                initials = (id % 100) + "";
            } else {
                name = publicEmail;
                // substring copes with short strings, so a one-letter email gives a one-letter
                // initial.
                initials = StringUtils.substring(publicEmail, 0, 2).toUpperCase();
            }
        } else {
            // Example: title "Dr", first "Ann", last "Lee" gives "Dr Ann Lee" and initials "AL";
            // with only the last name "Lee", it gives "Lee" and "L".
            name = "";
            if (!TextUtils.isEmpty(title)) {
                name += title + " ";
            }
            if (!TextUtils.isEmpty(firstName)) {
                name += firstName + " ";
            }
            name += lastName;
            initials = (StringUtils.substring(firstName, 0, 1) + StringUtils.substring(lastName, 0,
                    1)).toUpperCase();
        }
        // The parts are joined with no separator for sorting; the filter key uses spaces instead,
        // so a substring search can match each part.
        sortKey = (lastName + firstName + publicEmail).toLowerCase();
        filterKey =
                (lastName + " " + firstName + " " + organization + " " + publicEmail).toLowerCase();
    }

    /**
     * A last name is required, so a profile with only a first name or only an email is invalid
     * even though normalize gave it a display name.
     */
    public boolean isValid() {
        return id != 0 && !TextUtils.isEmpty(lastName);
    }

    /**
     * Builds "Lee Dr, Ann (email)" style text and drops the parts that are missing; if all are
     * empty, it falls back to the id.
     */
    @Override
    public String toString() {
        String name = "";
        if (!TextUtils.isEmpty(lastName)) {
            if (!TextUtils.isEmpty(title)) {
                name = lastName + " " + title;
            } else {
                name = lastName;
            }
        }
        if (!TextUtils.isEmpty(firstName)) {
            if (!TextUtils.isEmpty(name)) {
                name += ", " + firstName;
            } else {
                name = firstName;
            }
        }
        if (!TextUtils.isEmpty(publicEmail)) {
            if (!TextUtils.isEmpty(name)) {
                name += " (" + publicEmail + ")";
            } else {
                name = publicEmail;
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = id + "";
        }
        return name;
    }

    public boolean hasBio() {
        return !TextUtils.isEmpty(bio);
    }

    /**
     * A null viewer sees only EVERYONE profiles. The viewer's own profile, and any profile that
     * has cached messages, are always visible; otherwise the visibility level decides, and VIPS
     * needs a VIP viewer. Visibility must already be set by normalize.
     */
    public boolean isVisibleTo(User me) {
        if (me == null) {
            return visibility == Visibility.EVERYONE;
        }

        if (id != me.id && !App.getMessageCache().hasMessages(id)) {
            switch (visibility) {
                case EVERYONE:
                    return true;
                case VIPS:
                    return me.vip;
                case NOBODY:
                    return false;
                default:
                    return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Refuses a null viewer, the viewer themself and invisible profiles. When the flavor flag is
     * on, a non-VIP viewer also cannot reach a VIP unless cached messages with that user already
     * exist.
     */
    public boolean canStartIntercationBy(User me) {
        if (me == null) {
            return false;
        }

        if (this.id == me.id) {
            return false;
        }
        if (!isVisibleTo(me)) {
            return false;
        }

        if (App.getFlavor().nonVipCannotMessageVips() && !App.getMessageCache()
                .hasMessages(id) && !me.vip && vip) {
            return false;
        }

        return true;
    }

    public enum Visibility {
        NOBODY, VIPS, EVERYONE
    }

    /**
     * A null user sorts first. Ordering by sortKey assumes normalize has set it on both users.
     */
    public static class BySortKey implements Comparator<User> {
        @Override
        public int compare(User lhs, User rhs) {
            if (lhs == null) {
                return -1;
            }
            if (rhs == null) {
                return 1;
            }
            if (lhs.sortKey != null) {
                return lhs.sortKey.compareTo(rhs.sortKey);
            } else {
                return -1;
            }
        }
    }
}
