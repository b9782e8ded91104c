/*
 * Holds one named group with a numeric id and a sort position. normalize turns a null name into an
 * empty string, so isValid, which needs a positive id and a non-empty name, should be called after
 * it. Equality and hashing cover id, name and order together, and ByOrder sorts groups by their
 * order field, lowest first.
 */
package mivinor.pvt.api.data.conference;

import android.text.TextUtils;

import java.util.Comparator;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class InterestPointGroup {
    public int id;
    public String name;
    public int order;

    public void normalize() {
        name = (name == null) ? "" : name;
    }

    public boolean isValid() {
        return (id > 0) && !TextUtils.isEmpty(name);
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(id).append(name).append(order).toHashCode();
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
            InterestPointGroup rhs = (InterestPointGroup)obj;
            result =
                    new EqualsBuilder().append(this.id, rhs.id).append(this.name, rhs.name)
                            .append(this.order, rhs.order).isEquals();
        }

        return result;
    }

    /**
     * Order by ascending order.
     */
    public static class ByOrder implements Comparator<InterestPointGroup> {
        @Override
        public int compare(InterestPointGroup lhs, InterestPointGroup rhs) {
            return lhs.order - rhs.order;
        }
    }
}
