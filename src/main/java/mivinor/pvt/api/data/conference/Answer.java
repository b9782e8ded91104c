package mivinor.pvt.api.data.conference;

import java.util.Comparator;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Answer {

    /**
     * The id of the answer. Must be an uppercase letter; reset to 'A'
     * otherwise during normalization.
     */
    public char letter;

    /**
     * The associated question. Filled automatically during normalization.
     */
    public transient Question question;

    /**
     * The text of the answer.
     */
    public String text;

    /**
     * The number of votes received.
     */
    public int votes;

    @Override
    public String toString() {
        return this.text;
    }

    public void normalize(Question owner) {
        // Any character outside 'A' to 'Z', including lowercase and the default '\0', becomes 'A'.
        this.letter = this.letter < 'A' || 'Z' < this.letter ? 'A'
                : this.letter;
        this.text = this.text == null ? "" : this.text;
        // Negative vote counts are clamped to 0.
        this.votes = this.votes < 0 ? 0 : this.votes;

        // The back reference is transient, so it must be restored here after every
        // deserialization.
        this.question = owner;
    }

    /**
     * Votes and question are left out, so answers with the same letter and text are equal even
     * when their counts differ.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(this.letter).append(this.text)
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

        Answer o = (Answer) obj;
        return new EqualsBuilder().append(this.letter, o.letter)
                .append(this.text, o.text).isEquals();
    }

    public static class ByLetter implements Comparator<Answer> {

        @Override
        public int compare(Answer left, Answer right) {
            // Subtracting chars cannot overflow an int, so the difference is a valid compare
            // result. For example, 'B' against 'A' gives 1.
            return left.letter - right.letter;
        }

    }

}
