/*
 * Sets the line and character limits for a text question; normalize does nothing, and equality
 * compares both limits.
 */
package mivinor.pvt.api.data.surveys;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class TextParams {

    public int maxLines;
    public Integer maxChars; // null allowed

    public void normalize() {
    }

    public boolean isValid() {
        // maxLines must be at least 1 and maxChars, when given, at least 1: 3 lines with null
        // chars passes, while 0 lines or 0 chars fails.
        return maxLines > 0 && (maxChars == null || maxChars > 0);
    }

    /********************************************************************
     * HASH CODE AND EQUALS FOR EQUALITY COMPARISONS
     ********************************************************************/
    @Override
    public int hashCode() {
        return new HashCodeBuilder() //
                .append(maxLines) //
                .append(maxChars) //
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (obj != null) {
            if (obj == this) {
                result = true;

            } else if (obj.getClass() == getClass()) {
                TextParams o = (TextParams) obj;

                // maxChars is compared as a boxed value, so null equals only null.
                result = new EqualsBuilder() //
                        .append(maxLines, o.maxLines) //
                        .append(maxChars, o.maxChars) //
                        .isEquals();
            }
        }

        return result;
    }
}
