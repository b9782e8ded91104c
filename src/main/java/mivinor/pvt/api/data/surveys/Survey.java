/*
 * Root of a survey tree: normalize cascades into each Section, which normalizes its
 * SurveyQuestions and their params, then removes sections left invalid and sorts the rest by
 * order. isValid then needs a positive id, a title and at least one surviving section; hidden is
 * carried and compared but not checked. ById orders surveys by ascending id.
 */
package mivinor.pvt.api.data.surveys;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Survey {

    public int id;
    public String title;
    public boolean hidden;

    public List<Section> sections;

    public void normalize() {

        title = (title == null ? "" : title);
        sections = (sections == null ? new ArrayList<Section>() : sections);

        // Sections are checked only after they normalize, since Section.isValid relies on the
        // pruned question list.
        for (Iterator<Section> iter = sections.iterator(); iter.hasNext();) {
            Section section = iter.next();

            section.normalize();
            if (!section.isValid()) {
                iter.remove();
            }
        }

        // Sorted after pruning; equal orders keep their incoming sequence because the sort is
        // stable.
        Collections.sort(sections, new Section.ByOrder());
    }

    public boolean isValid() {
        return id > 0 && !TextUtils.isEmpty(title) && sections != null
                && !sections.isEmpty();
    }

    /********************************************************************
     * HASH CODE AND EQUALS FOR EQUALITY COMPARISONS
     ********************************************************************/
    @Override
    public int hashCode() {
        return new HashCodeBuilder() //
                .append(id) //
                .append(title) //
                .append(hidden) //
                .append(sections) //
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (obj != null) {
            if (obj == this) {
                result = true;

            } else if (obj.getClass() == getClass()) {
                Survey o = (Survey) obj;

                result = new EqualsBuilder() //
                        .append(id, o.id) //
                        .append(title, o.title) //
                        .append(hidden, o.hidden) //
                        .append(sections, o.sections) //
                        .isEquals();
            }
        }

        return result;
    }

    /********************************************************************
     * COMPARATOR FOR SORTING BY ID FIELD
     ********************************************************************/
    public static class ById implements Comparator<Survey> {

        @Override
        public int compare(Survey left, Survey right) {
            // Ids 9 and 4 give 5, so survey 4 sorts first.
            return left.id - right.id;
        }
    }
}
