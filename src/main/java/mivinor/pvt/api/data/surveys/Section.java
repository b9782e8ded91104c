/*
 * Represents one survey section of ordered questions. normalize cleans the title and the list,
 * normalizes each question, removes those still invalid, then sorts the rest by order. isValid
 * afterwards needs a positive id, a title and at least one surviving question, so a section whose
 * questions were all removed fails and Survey.normalize drops it. Equality compares all four
 * fields, with the question lists compared element by element.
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

public class Section {

    public int id;
    public int order;
    public String title;

    public List<SurveyQuestion> questions;

    public void normalize() {

        title = (title == null ? "" : title);
        questions = (questions == null ? new ArrayList<SurveyQuestion>()
                : questions);

        // Removing through the iterator is what allows deletion during traversal; removing from
        // the list directly here would throw ConcurrentModificationException.
        for (Iterator<SurveyQuestion> iter = questions.iterator(); iter
                .hasNext();)
        {
            SurveyQuestion question = iter.next();

            question.normalize();
            if (!question.isValid()) {
                iter.remove();
            }
        }

        // Collections.sort is stable, so questions with equal order keep their incoming sequence.
        Collections.sort(questions, new SurveyQuestion.ByOrder());
    }

    public boolean isValid() {
        return id > 0 && !TextUtils.isEmpty(title) && questions != null
                && !questions.isEmpty();
    }

    /********************************************************************
     * HASH CODE AND EQUALS FOR EQUALITY COMPARISONS
     ********************************************************************/
    @Override
    public int hashCode() {
        return new HashCodeBuilder() //
                .append(id) //
                .append(order) //
                .append(title) //
                .append(questions) //
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (obj != null) {
            if (obj == this) {
                result = true;

            } else if (obj.getClass() == getClass()) {
                Section o = (Section) obj;

                result = new EqualsBuilder() //
                        .append(id, o.id) //
                        .append(order, o.order) //
                        .append(title, o.title) //
                        .append(questions, o.questions) //
                        .isEquals();
            }
        }

        return result;
    }

    /********************************************************************
     * COMPARATOR FOR SORTING BY ORDER FIELD
     ********************************************************************/
    public static class ByOrder implements Comparator<Section> {

        @Override
        public int compare(Section left, Section right) {
            // Negative when left has the smaller order, which places it first; orders 2 and 5 give
            // -3.
            return left.order - right.order;
        }
    }
}
