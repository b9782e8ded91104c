/*
 * A poll question attached to a session, with its answers, answer type, VIP restriction and
 * optional closing time. normalize(session) fills null strings and the answer list, normalizes
 * each answer against this question, sorts answers by letter, rebuilds answerByLetter and links
 * the owning session. isValid reads answers, so it relies on normalize having run. Closing state
 * and remaining time are worked out from closedAt and the current time on each call.
 */
package mivinor.pvt.api.data.conference;

import android.text.TextUtils;

import mivinor.pvt.utils.Dates;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.joda.time.DateTime;
import org.joda.time.Seconds;

public class Question {
    public int id;
    public String shortCode;
    public boolean vipOnly;
    public String text;
    public AnswerType answerType;
    public DateTime closedAt;
    public List<Answer> answers;

    public transient Session session;
    /** functional access to answers */
    public transient Map<Character, Answer> answerByLetter;

    @Override
    public String toString() {
        return shortCode;
    }

    public void normalize(Session session) {
        shortCode = (shortCode == null) ? "" : shortCode;
        text = (text == null) ? "" : text;

        answers = (answers == null) ? new ArrayList<Answer>() : answers;
        for (Answer answer : answers) {
            answer.normalize(this);
        }
        Collections.sort(answers, new Answer.ByLetter());

        // The map is built after sorting; if two answers share a letter, the later one in sorted
        // order overwrites the earlier.
        answerByLetter = new HashMap<>();
        for (Answer answer : answers) {
            answerByLetter.put(answer.letter, answer);
        }

        this.session = session;
    }

    public boolean isValid() {
        // TEXT questions may have no answers, but every other known type needs at least one; a
        // null or UNKNOWN type is invalid.
        return (id > 0) && !TextUtils.isEmpty(shortCode) && !TextUtils.isEmpty(text)
                && answerType != null && answerType != AnswerType.UNKNOWN
                && ((answerType == AnswerType.TEXT) || (!answers.isEmpty()));
    }

    public enum AnswerType {
        UNKNOWN, SINGLE, MULTIPLE, RATING, TEXT
    }

    public enum ClosedState {
        OPEN, CLOSING, CLOSED
    }

    public ClosedState getClosedState() {
        // No closedAt means OPEN, a closedAt already in the past means CLOSED, and a closedAt in
        // the future means CLOSING.
        return (closedAt == null) ? ClosedState.OPEN : (closedAt.isBeforeNow())
                ? ClosedState.CLOSED
                : ClosedState.CLOSING;
    }

    public int remainingSeconds() {
        // Negative spans are clamped to zero, so a question already closed and one with no
        // closedAt both give 0.
        return (closedAt != null) ? Math.max(0,
                Seconds.secondsBetween(Dates.utcNow(), closedAt).getSeconds()) : 0;
    }

    public String remaining() {
        int secs = this.remainingSeconds();
        // For example, 0 seconds gives "now", 90 gives "in 90 seconds", and 150 gives "in 2
        // minutes" because integer division drops the leftover 30 seconds.
        return (secs == 0) ? "now" : (secs < 120) ? "in " + secs + " seconds"
                : "in " + (secs / 60) + " minutes";
    }

    public boolean visibleToUser(User user) {
        // A null user sees nothing; VIP users see every question, others only questions that are
        // not VIP-only.
        return user != null && (user.vip || !vipOnly);
    }

    public boolean maybeVisibleToUser(User user) {
        // Unlike visibleToUser, this returns true for a null user, treating that user as possibly
        // able to see the question.
        return user == null || visibleToUser(user);
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(id).append(shortCode).append(vipOnly).append(text)
                .append(answerType).append(closedAt).append(answers).toHashCode();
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
            Question rhs = (Question)obj;
            result =
                    new EqualsBuilder().append(this.id, rhs.id)
                            .append(this.shortCode, rhs.shortCode).append(this.vipOnly, rhs.vipOnly)
                            .append(this.text, rhs.text).append(this.answerType, rhs.answerType)
                            .append(this.closedAt, rhs.closedAt).append(this.answers, rhs.answers)
                            .isEquals();
        }

        return result;
    }

    public static class ByShortCode implements Comparator<Question> {
        @Override
        public int compare(Question lhs, Question rhs) {
            // Relies on shortCode being non-null, which normalize ensures; the order is
            // String.compareTo, which is case-sensitive.
            return lhs.shortCode.compareTo(rhs.shortCode);
        }
    }
}
