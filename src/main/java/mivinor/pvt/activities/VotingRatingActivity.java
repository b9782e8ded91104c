/*
 * Shows one rating question as a pie of answer letters and records the tapped letter in the
 * pending answer held by the base class. The question is re-resolved by getQuestion on create, on
 * conference-data and closed-at events, and after a click. The activity finishes as soon as the
 * question no longer resolves or no pending answer exists. refreshClosed swaps the pie and voting
 * buttons for a closed notice once the question's closed state is CLOSED.
 */
package mivinor.pvt.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.views.PieRating;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.Question;
import mivinor.pvt.api.data.conference.User;
import mivinor.pvt.api.events.conference.ConferenceDataChanged;
import mivinor.pvt.api.events.conference.QuestionClosedAtChanged;
import mivinor.pvt.debuglog.DLog;

/** Rating question. */
public class VotingRatingActivity extends VotingBaseActivity {

    TextView
        text,
        closeText,
        closeCenter;
    PieRating pie;

    protected int getLayoutId() {
        return R.layout.activity_voting_rating;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        text = (TextView) findViewById(R.id.text);
        closeText = (TextView) findViewById(R.id.close);
        pie = (PieRating) findViewById(R.id.pie);
        closeCenter = (TextView) findViewById(R.id.closed);

        // Each tap passes the letter as a one-character string to pending.toggleLetters with the
        // RATING type, then redraws the selection. If the question or pending answer has vanished,
        // refreshData runs and finishes the screen when the question no longer resolves.
        pie.setOnClickListener(new PieRating.OnClickListener() {
            @Override
            public void answerClicked(char letter) {
                Question question = getQuestion();
                if (question != null && pending != null) {
                    pending.toggleLetters("" + letter, Question.AnswerType.RATING);
                    refreshAnswer();
                } else {
                    refreshData();
                }
            }
        });

        // Checks the inherited question field. Without a question there is nothing to show, so the
        // screen closes.
        if (question != null) {
            refreshData();
        } else {
            finish();
        }
    }

    @Override
    public void onEventMainThread(ConferenceDataChanged e) {
        super.onEventMainThread(e);
        refreshData();
    }

    public void onEventMainThread(QuestionClosedAtChanged e) {
        refreshData();
    }

    private void refreshData() {
        Conference conf = App.getConferenceCache().memory;
        Question question = getQuestion();
        if (question != null) {
            setTitle(question.session.title);
            setSubtitle(question.shortCode);
            text.setText(question.text);
            pie.setQuestion(question);
            pie.setColor(conf.assets.pie_color_int);
            refreshAnswer();
            refreshClosed(question);
        } else {
            finish();
        }
    }

    private void refreshAnswer() {
        if (pending != null) {
            String letters = pending.letters;
            // The pie is only updated when exactly one letter is pending. An empty or multi-letter
            // string leaves the previous drawing in place.
            if (letters.length() == 1) {
                pie.setAnswer(letters.charAt(0));
            }
        } else {
            finish();
        }
    }

    @Override
    protected void refreshClosed(Question question) {
        if (question != null) {
            Question.ClosedState closed = question.getClosedState();
            if (closed == Question.ClosedState.CLOSED) {
                closeText.setText(R.string.voting_closed);
                closeCenter.setVisibility(View.VISIBLE);
                pie.setVisibility(View.GONE);
                votingButtons.setVisibility(View.GONE);
            } else {
                // Any state that is neither CLOSED nor OPEN is shown as the "closes in" text
                // followed by the question's remaining value.
                closeText.setText(closed == Question.ClosedState.OPEN
                    ? getString(R.string.voting_open)
                    : getString(R.string.voting_closes_in) + " " + question.remaining()
                );
                closeCenter.setVisibility(View.GONE);
                pie.setVisibility(View.VISIBLE);
                votingButtons.setVisibility(View.VISIBLE);
            }
        } else {
            finish();
        }
    }

    /**
     * Yields null, with a log line, unless several checks all pass. The conference must be valid,
     * and getQuestionId must name an existing question. That question must be of type RATING, have
     * at least one answer choice to draw in the pie, and be visible to the logged-in user.
     */
    @Override
    protected Question getQuestion() {
        Question question = null;
        Conference conf = App.getConferenceCache().memory;
        if (!conf.isValid()) {
            DLog.w("QuestionAnswer conference %s is invalid.", App.getConferenceCache().memory.id);
        } else {
            int questionId = getQuestionId();
            question = conf.findQuestion(questionId);
            if (question == null) {
                DLog.w("QuestionAnswer question %d not found.", questionId);
            } else if (question.answerType != Question.AnswerType.RATING) {
                DLog.w("Question %d type is not RATING.", questionId);
                question = null;
            } else if (question.answers.isEmpty()) {
                DLog.w("QuestionAnswer question %d has no answer choices.", questionId);
                question = null;
            } else {
                User myself = App.getStatusCache().getValidLoggedInUser();
                if (!question.visibleToUser(myself)) {
                    DLog.w("No permission to view question %d.", questionId);
                    question = null;
                }
            }
        }
        return question;
    }

}
