/*
 * One point of interest that may belong to a group. normalize(conf) fills null texts, maps the
 * type string onto the Type enum and resolves groupId through conf.interestPointGroupById, which
 * Conference fills before calling it. isValid uses these derived values, and ByGroupAndOrder sorts
 * by group and then by position. Equality and hashing cover the serialized fields but not the
 * derived pointType and group.
 */
package mivinor.pvt.api.data.conference;

import android.text.TextUtils;

import java.util.Comparator;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class InterestPoint {
    public int id;
    public int groupId;
    public int order;
    public SizedImage icon;
    public String code;
    public String type;
    public String name;
    public String hint;
    public String description;
    public int value;

    // data from normalize()
    public transient Type pointType;
    /**
     * Null when groupId is zero or negative, or when it names no known group.
     */
    public transient InterestPointGroup group;

    public void normalize(Conference conf) {
        code = (code == null) ? "" : code;
        type = (type == null) ? "" : type;
        name = (name == null) ? "" : name;
        hint = (hint == null) ? "" : hint;
        description = (description == null) ? "" : description;

        // Matching is exact and case-sensitive. "STANDARD" and "COMPLETE" map to their constants,
        // while "standard" or an empty string becomes UNKNOWN and the point is then rejected.
        if ("STANDARD".equals(type)) {
            pointType = Type.STANDARD;
        } else
        if ("COMPLETE".equals(type)) {
            pointType = Type.COMPLETE;
        } else {
            pointType = Type.UNKNOWN;
        }

        if (groupId > 0) {
            group = conf.interestPointGroupById.get(groupId);
        }
    }

    /**
     * A point needs a positive id and a known type, and a STANDARD point also needs a non-empty
     * code. A groupId of 0 means ungrouped; any other value must have resolved to a group.
     */
    public boolean isValid() {
        return (id > 0
                && pointType != Type.UNKNOWN
                && !(pointType == Type.STANDARD && TextUtils.isEmpty(code))
                && (groupId == 0 || group != null)
                );
    }

    /**
     * Groups are compared by reference. Points in the same group, or two ungrouped points, sort by
     * their own order, so 3 against 5 gives -2. Ungrouped points come before grouped ones, and
     * points in different groups sort by group order.
     */
    public static class ByGroupAndOrder implements Comparator<InterestPoint> {
        @Override
        public int compare(InterestPoint left, InterestPoint right) {
            return (left.group == right.group)
                    ? (left.order - right.order)
                    : (left.group == null)
                              ? -1
                              : (right.group == null)
                                        ? 1
                                        : left.group.order - right.group.order;
        }
    }


    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(id)
                .append(groupId)
                .append(order)
                .append(icon)
                .append(code)
                .append(type)
                .append(name)
                .append(hint)
                .append(description)
                .append(value)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null) {
            if (obj == this) {
                result = true;
            } else if (obj.getClass() == this.getClass()) {
                final InterestPoint o = (InterestPoint)obj;
                result = new EqualsBuilder()
                        .append(this.id, o.id)
                        .append(this.groupId, o.groupId)
                        .append(this.order, o.order)
                        .append(this.icon, o.icon)
                        .append(this.code, o.code)
                        .append(this.type, o.type)
                        .append(this.name, o.name)
                        .append(this.hint, o.hint)
                        .append(this.description, o.description)
                        .append(this.value, o.value)
                        .isEquals();
            }
        }
        return result;
    }

    /**
     * UNKNOWN marks a type string that matched neither of the other constants.
     */
    public static enum Type {
        UNKNOWN,
        STANDARD,
        COMPLETE,
    }
}
