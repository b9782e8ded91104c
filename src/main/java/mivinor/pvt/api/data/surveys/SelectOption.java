/*
 * Models one answer choice of a select question with an id, order, label and addText flag.
 * normalize turns a null label into empty, and isValid then needs a positive id and a non-empty
 * label. ByOrder sorts by ascending order, and equality covers all four fields.
 */
package mivinor.pvt.api.data.surveys;

import android.text.TextUtils;

import java.util.Comparator;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class SelectOption {

    public int id;
    public int order;
    public String label;
    public boolean addText;

    public void normalize() {
        label = (label == null ? "" : label);
    }

    /**
     * An option with id 0 or an empty label fails here and is removed by SelectParams.normalize.
     */
    public boolean isValid() {
        return id > 0 && !TextUtils.isEmpty(label);
    }

    /********************************************************************
     * HASH CODE AND EQUALS FOR EQUALITY COMPARISONS
     ********************************************************************/
    @Override
    public int hashCode() {
        return new HashCodeBuilder() //
                .append(id) //
                .append(order) //
                .append(label) //
                .append(addText) //
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (obj != null) {
            if (obj == this) {
                result = true;

            } else if (obj.getClass() == getClass()) {
                SelectOption o = (SelectOption) obj;

                // Two options that differ only in addText are not equal.
                result = new EqualsBuilder() //
                        .append(id, o.id) //
                        .append(order, o.order) //
                        .append(label, o.label) //
                        .append(addText, o.addText) //
                        .isEquals();
            }
        }

        return result;
    }

    /********************************************************************
     * COMPARATOR FOR SORTING BY ORDER FIELD
     ********************************************************************/
    public static class ByOrder implements Comparator<SelectOption> {

        @Override
        public int compare(SelectOption left, SelectOption right) {
            // Orders 4 and 1 give 3, so the option with order 1 sorts first.
            return left.order - right.order;
        }
    }
}
