/*
 * Describes the range and input widget for a number question; equality compares all three fields.
 */
package mivinor.pvt.api.data.surveys;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class NumberParams {

    /**
     * Gson reads and writes the lowercase names given by SerializedName.
     */
    public static enum Widget {
        @SerializedName("text")
        TEXT, @SerializedName("star")
        STAR, @SerializedName("list")
        LIST
    }

    public Integer min; // null allowed for text
    public Integer max; // null allowed for text
    public Widget widget;

    public void normalize() {
    }

    public boolean isValid() {
        boolean valid = false;

        // Star and list widgets need min exactly 1 and max above 1, so 1..5 passes while 0..5 and
        // 1..1 fail.
        if (widget == Widget.STAR || widget == Widget.LIST) {
            valid = (min != null && max != null && min == 1 && max > 1);

        } else if (min == null || max == null || min < max) {
            // Reached for a text or null widget: a missing bound passes, otherwise min must be
            // below max, so 3..3 fails and 2..9 passes.
            valid = true;
        }

        return valid;
    }

    /********************************************************************
     * HASH CODE AND EQUALS FOR EQUALITY COMPARISONS
     ********************************************************************/
    @Override
    public int hashCode() {
        return new HashCodeBuilder() //
                .append(min) //
                .append(max) //
                .append(widget) //
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (obj != null) {
            if (obj == this) {
                result = true;

            } else if (obj.getClass() == getClass()) {
                // The classes must match exactly, so a subclass instance never equals this one.
                NumberParams o = (NumberParams) obj;

                result = new EqualsBuilder() //
                        .append(min, o.min) //
                        .append(max, o.max) //
                        .append(widget, o.widget) //
                        .isEquals();
            }
        }

        return result;
    }
}
