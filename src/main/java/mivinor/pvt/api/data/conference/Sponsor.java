/*
 * Holds one sponsor or exhibitor entry. normalize(parent) replaces null text fields with empty
 * strings, drops a logo that fails its own check and links the entry to its owning group; isValid
 * then decides whether the entry is kept. Equality and hashing cover the stored fields but not the
 * group link, so identical entries compare equal even when they sit in different groups.
 */
package mivinor.pvt.api.data.conference;

import android.text.TextUtils;

import mivinor.pvt.api.data.Feature;

import java.util.Comparator;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Holds data about a single sponsor or an exhibitor.
 *
 */
public class Sponsor {
    public int id;
    public int order;
    public String name;
    public String text;
    public SizedImage logo;

    public boolean isSponsor;
    public boolean isExhibitor;

    /**
     * Back-link set only by normalize and left out of equals and hashCode.
     */
    public transient SponsorGroup group;

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(id)
                .append(order)
                .append(name)
                .append(text)
                .append(logo)
                .append(isSponsor)
                .append(isExhibitor)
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
        final Sponsor d = (Sponsor)obj;
        return new EqualsBuilder()
                .append(id, d.id)
                .append(order, d.order)
                .append(name, d.name)
                .append(text, d.text)
                .append(logo, d.logo)
                .append(isSponsor, d.isSponsor)
                .append(isExhibitor, d.isExhibitor)
                .isEquals();
    }

    /**
     * Must run before isValid is relied on: an invalid logo is only nulled here, so an entry whose
     * logo fails its check is rejected only after this call.
     */
    public void normalize(SponsorGroup parent) {
        name = (name != null) ? name : "";
        text = (text != null) ? text : "";
        if (logo != null && !logo.isValid()) {
            logo = null;
        }
        group = parent;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(name) && logo != null;
    }

    /**
     * An entry flagged as both sponsor and exhibitor shows under both features; any other feature
     * value gives false.
     */
    public boolean visibleForFeature(Feature feature) {
        return (feature == Feature.SPONSORS && isSponsor) || (feature == Feature.EXHIBITORS
                && isExhibitor);
    }

    public static class ByOrder implements Comparator<Sponsor> {
        @Override
        public int compare(Sponsor lhs, Sponsor rhs) {
            // Ascending by order: orders 2 and 5 give -3, so the entry with order 2 comes first.
            return lhs.order - rhs.order;
        }
    }
}
