/*
 * Holds a select question's options and how many of them may be chosen. normalize fills a null
 * list, normalizes each option, removes invalid ones in place and sorts the rest by order; isValid
 * then checks the choice limit against the surviving count.
 */
package mivinor.pvt.api.data.surveys;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class SelectParams {

    public int maxChoices;
    public List<SelectOption> options;

    public void normalize() {
        options = (options == null ? new ArrayList<SelectOption>() : options);

        for (Iterator<SelectOption> iter = options.iterator(); iter.hasNext();)
        {
            SelectOption option = iter.next();

            // Each option is normalized before its check, so a null label fails as an empty label.
            option.normalize();
            if (!option.isValid()) {
                iter.remove();
            }
        }

        Collections.sort(options, new SelectOption.ByOrder());
    }

    public boolean isValid() {
        // maxChoices must fall between 1 and the option count left after removal: with 3 options,
        // 3 passes while 0 or 4 fail.
        return options != null && !options.isEmpty() && maxChoices > 0 //
                && maxChoices <= options.size();
    }

    /********************************************************************
     * HASH CODE AND EQUALS FOR EQUALITY COMPARISONS
     ********************************************************************/
    @Override
    public int hashCode() {
        return new HashCodeBuilder() //
                .append(maxChoices) //
                .append(options) //
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (obj != null) {
            if (obj == this) {
                result = true;

            } else if (obj.getClass() == getClass()) {
                SelectParams o = (SelectParams) obj;

                // List equality is positional, so the same options in a different order are not
                // equal.
                result = new EqualsBuilder() //
                        .append(maxChoices, o.maxChoices) //
                        .append(options, o.options) //
                        .isEquals();
            }
        }

        return result;
    }
}
