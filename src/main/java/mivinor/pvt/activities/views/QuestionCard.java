/*
 * Shows a voting question's text, a hint naming single or multiple answers, and a status line
 * saying voting is open, closed or closes after some remaining time. updateClosed reads the
 * question's state each time it runs, so the owner can call it again to refresh the status.
 */
package mivinor.pvt.activities.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import mivinor.pvt.R;
import mivinor.pvt.api.data.conference.Question;

public class QuestionCard extends LinearLayout {

	Question question;

	TextView hintText;
	TextView closeText;

	public QuestionCard(Context context, Question question) {
		super(context);
		this.question = question;

		inflate(context, R.layout.card_question, this);

		((TextView)findViewById(R.id.text)).setText(question.text);

		closeText = (TextView)findViewById(R.id.close);
		hintText = (TextView)findViewById(R.id.hint);
		// Any answer type other than SINGLE shows the multiple hint.
		hintText.setText(question.answerType == Question.AnswerType.SINGLE?
				R.string.voting_answer_type_single : R.string.voting_answer_type_multiple);
		updateClosed();
	}

	public void updateClosed() {
		Question.ClosedState closed = question.getClosedState();
		if (closed == Question.ClosedState.CLOSED) {
			closeText.setText(R.string.voting_closed);
		}
		else {
			// A state that is neither CLOSED nor OPEN shows the closes-in text, followed by a
			// space and question.remaining().
			closeText.setText(closed == Question.ClosedState.OPEN ?
					getContext().getString(R.string.voting_open) :
					(getContext().getString(R.string.voting_closes_in) + " " + question.remaining()));
		}
	}

}
