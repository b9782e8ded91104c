/*
 * Holds a group of sponsors plus the card layout used to show them. normalize clamps the layout
 * numbers to fixed ranges, fills a null list, normalizes each sponsor with this group as its
 * parent, removes sponsors that are still invalid and sorts the rest by order. isValid,
 * hasSponsors and hasExhibitors read the sponsor list, so they expect normalize to have run first
 * and made it non-null.
 */
package mivinor.pvt.api.data.conference;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * A group of sponsors, shown as cards with a given number per row and a given logo size.
 *
 */
public class SponsorGroup {
    public int id;
    public int order;
    public String name;

    /**
     * Kept within 1 to 6 by normalize, otherwise reset to 3.
     */
    public int cardsPerRow;
    /**
     * Both logo sizes are kept within 1 to 1200 by normalize, otherwise reset to 340.
     */
    public int logoWidthPx;
    public int logoHeightPx;
    public ArrayList<Sponsor> sponsors;

    /**
     * Layout fields are left out of hashing and equality, so groups that differ only in layout
     * compare equal.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(id)
                .append(order)
                .append(name)
                .append(this.sponsors)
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

        final SponsorGroup d = (SponsorGroup)obj;

        return new EqualsBuilder()
                .append(id, d.id)
                .append(order, d.order)
                .append(name, d.name)
                .append(this.sponsors, d.sponsors)
                .isEquals();
    }

    public void normalize() {
        name = (name != null) ? name : "";
        // Example: 0 or 7 becomes 3, while 6 is kept as it is.
        if (cardsPerRow < 1 || cardsPerRow > 6) {
            cardsPerRow = 3;
        }
        if (logoWidthPx < 1 || logoWidthPx > 1200) {
            logoWidthPx = 340;
        }
        if (logoHeightPx < 1 || logoHeightPx > 1200) {
            logoHeightPx = 340;
        }
        sponsors = (sponsors != null) ? sponsors : new ArrayList<Sponsor>();
        // Removal goes through the iterator; removing through the list inside a for-each loop
        // would throw ConcurrentModificationException.
        Iterator<Sponsor> i = sponsors.iterator();
        while (i.hasNext()) {
            Sponsor sponsor = i.next();
            // Normalizing first matters, because a sponsor's invalid logo only becomes null here,
            // and that is what makes isValid reject it.
            sponsor.normalize(this);
            if (!sponsor.isValid()) {
                i.remove();
            }
        }
        // Sorting runs after filtering, so only kept sponsors are ordered; the sort is stable, so
        // equal orders keep their input order.
        Collections.sort(sponsors, new Sponsor.ByOrder());
    }

    /**
     * A group that lost all its sponsors in normalize is rejected here.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(name) && !sponsors.isEmpty();
    }

    /**
     * Returns on the first flagged member; an empty list gives false, as in hasExhibitors.
     */
    public boolean hasSponsors() {
        for (Sponsor sponsor : sponsors) {
            if (sponsor.isSponsor) {
                return true;
            }
        }
        return false;
    }

    public boolean hasExhibitors() {
        for (Sponsor sponsor : sponsors) {
            if (sponsor.isExhibitor) {
                return true;
            }
        }
        return false;
    }

    public static class ByOrder implements Comparator<SponsorGroup> {
        @Override
        public int compare(SponsorGroup lhs, SponsorGroup rhs) {
            return lhs.order - rhs.order;
        }
    }
}
