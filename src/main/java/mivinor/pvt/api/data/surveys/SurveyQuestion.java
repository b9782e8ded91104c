/*
 * Models one survey question whose type selects which of three parameter objects applies.
 * normalize fills null text, keeps only the params that match the type, and normalizes what
 * remains. isValid then needs a positive id, a title and valid params for that type. Section drops
 * questions that fail, and equality compares all nine fields.
 */
package mivinor.pvt.api.data.surveys;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class SurveyQuestion {

    /**
     * Gson maps these lowercase names; NONE, like a null type, makes a question invalid.
     */
    public static enum Type {
        @SerializedName("none")
        NONE, @SerializedName("text")
        TEXT, @SerializedName("number")
        NUMBER, @SerializedName("select")
        SELECT
    }

    public int id;
    public Type type;
    public String title;
    public int order;
    public String help;
    public boolean required;

    public TextParams textParams; // if type is text
    public NumberParams numberParams; // if type is number
    public SelectParams selectParams; // if type is select

    public void normalize() {

        title = (title == null ? "" : title);
        help = (help == null ? "" : help);

        // a missing or unknown type clears all params
        switch (type == null ? Type.NONE : type) {
        // Each case nulls the two params that do not belong, so a NUMBER question that arrives
        // with both text and number params keeps only numberParams.
        case TEXT:
            numberParams = null;
            selectParams = null;
            break;

        case NUMBER:
            textParams = null;
            selectParams = null;
            break;

        case SELECT:
            textParams = null;
            numberParams = null;
            break;

        default:
            textParams = null;
            numberParams = null;
            selectParams = null;
            break;
        }

        // Runs after pruning, so only the params matching the type are normalized.
        if (textParams != null) {
            textParams.normalize();
        }
        if (numberParams != null) {
            numberParams.normalize();
        }
        if (selectParams != null) {
            selectParams.normalize();
        }
    }

    public boolean isValid() {

        // && binds tighter than ||, so each branch pairs a type with its own params; for example,
        // type TEXT with only numberParams fails. help, order and required are not checked.
        return id > 0 && !TextUtils.isEmpty(title)
                && (type == Type.TEXT && textParams != null
                        && textParams.isValid() //
                        || type == Type.NUMBER && numberParams != null
                                && numberParams.isValid() //
                        || type == Type.SELECT && selectParams != null
                                && selectParams.isValid());
    }

    /********************************************************************
     * HASH CODE AND EQUALS FOR EQUALITY COMPARISONS
     ********************************************************************/
    @Override
    public int hashCode() {
        return new HashCodeBuilder() //
                .append(id) //
                .append(type) //
                .append(order) //
                .append(title) //
                .append(help) //
                .append(required) //
                .append(textParams) //
                .append(numberParams) //
                .append(selectParams) //
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (obj != null) {
            if (obj == this) {
                result = true;

            } else if (obj.getClass() == getClass()) {
                SurveyQuestion o = (SurveyQuestion) obj;

                // Params take part through their own equals, so two questions whose separate
                // NumberParams objects hold the same range still match.
                result = new EqualsBuilder() //
                        .append(id, o.id) //
                        .append(type, o.type) //
                        .append(order, o.order) //
                        .append(title, o.title) //
                        .append(help, o.help) //
                        .append(required, o.required) //
                        .append(textParams, o.textParams) //
                        .append(numberParams, o.numberParams) //
                        .append(selectParams, o.selectParams) //
                        .isEquals();
            }
        }

        return result;
    }

    /********************************************************************
     * COMPARATOR FOR SORTING BY ORDER FIELD
     ********************************************************************/
    public static class ByOrder implements Comparator<SurveyQuestion> {

        @Override
        public int compare(SurveyQuestion left, SurveyQuestion right) {
            // Orders 1 and 3 give -2, which places the first question ahead.
            return left.order - right.order;
        }
    }
}
