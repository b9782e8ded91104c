/*
 * Shows one free-text question with an input field. When the question has answers, it also shows
 * tappable word cards that copy their text into the field. Every edit to the field is trimmed and
 * written into the base class's pending answer. Data is re-resolved through getQuestion on create
 * and on conference-data and closed-at events. The stored vote is copied into the field only on
 * create, so later refreshes never overwrite what the user is typing. Once the question is CLOSED
 * the inputs are hidden, and if the question stops resolving the activity finishes.
 */
package mivinor.pvt.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.api.data.conference.Answer;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.Question;
import mivinor.pvt.api.data.conference.User;
import mivinor.pvt.api.events.conference.ConferenceDataChanged;
import mivinor.pvt.api.events.conference.QuestionClosedAtChanged;
import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.utils.Ui;

import org.apmem.tools.layouts.FlowLayout;

/** Enter free text. */
public class VotingTextActivity extends VotingBaseActivity {

    @Override
    protected int getLayoutId() { return R.layout.activity_voting_text; }

    TextView
        text,
        closeText,
        closeCenter;
    View
        inputs,
        suggestions;
    FlowLayout
        words;
    EditText
        wordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        text = (TextView) findViewById(R.id.text);
        closeText = (TextView) findViewById(R.id.close);
        inputs = findViewById(R.id.inputs);
        wordInput = (EditText) findViewById(R.id.word_input);
        suggestions = findViewById(R.id.suggestions);
        words = (FlowLayout) findViewById(R.id.words);
        closeCenter = (TextView) findViewById(R.id.closed);
        Ui.setCursorOnFocusOnly(wordInput);

        // set up data
        Question question = getQuestion();
        // This runs before the text watcher is attached, so loading the saved letters into the
        // field does not feed back into pending.
        if (question != null) {
            refreshData(true);
        } else {
            finish();
        }

        // update the pending answer as the word is typed
        wordInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                // The whole trimmed field is passed on every edit. For example, "  yes please "
                // becomes "yes please", and an empty field passes an empty string.
                if (pending != null) {
                    pending.toggleLetters(wordInput.getText().toString().trim(), Question.AnswerType.TEXT);
                }
            }
        });

    }

    @Override
    public void onEventMainThread(ConferenceDataChanged e) {
        super.onEventMainThread(e);
        refreshData(false);
    }

    public void onEventMainThread(QuestionClosedAtChanged e) {
        refreshData(false);
    }

    /**
     * loadExistingVote is true only from onCreate. Event-driven refreshes pass false so the user's
     * current typing is kept.
     */
    private void refreshData(boolean loadExistingVote) {
        Question question = getQuestion();
        if (question != null) {
            setTitle(question.session.title);
            setSubtitle(question.shortCode);
            text.setText(question.text);
            if (loadExistingVote && pending != null) {
                wordInput.setText(pending.letters);
            }
            boolean hasAnswers = false;
            // add word choices
            words.removeAllViews();
            // Cards are rebuilt on every refresh; the removeAllViews call just above keeps them
            // from piling up.
            for (Answer answer : question.answers) {
                View card = getLayoutInflater().inflate(R.layout.card_word, words, false);
                ((TextView)card.findViewById(R.id.word)).setText(answer.text);
                card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Setting the text fires the watcher, so tapping a card also updates the
                        // pending answer.
                        wordInput.setText(((TextView)v.findViewById(R.id.word)).getText().toString());
                    }
                });
                words.addView(card);
                hasAnswers = true;
            }
            // hasAnswers is only set inside the loop, so it is true exactly when the question has
            // at least one answer. The hint changes to match whether suggestions are shown.
            if (hasAnswers) {
                suggestions.setVisibility(View.VISIBLE);
                wordInput.setHint(R.string.voting_text_input_hint_with_answers);
            } else {
                suggestions.setVisibility(View.GONE);
                wordInput.setHint(R.string.voting_text_input_hint_without_answers);
            }
            refreshClosed(question);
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
                inputs.setVisibility(View.GONE);
                closeCenter.setVisibility(View.VISIBLE);
            } else {
                // As in the rating screen, any state that is neither CLOSED nor OPEN shows the
                // "closes in" text with the remaining value.
                closeText.setText(closed == Question.ClosedState.OPEN
                    ? getString(R.string.voting_open)
                    : getString(R.string.voting_closes_in) + " " + question.remaining()
                );
                inputs.setVisibility(View.VISIBLE);
                closeCenter.setVisibility(View.GONE);
            }
        } else {
            finish();
        }
    }

    /**
     * Uses the same checks as the rating screen, except that an empty answer list is allowed.
     * Answers here are only suggestions, and refreshData hides the suggestion area when there are
     * none.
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
            } else if (question.answerType != Question.AnswerType.TEXT) {
                DLog.w("Question %d type is not TEXT.", questionId);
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
