/*
 * Renders one answer of a voting question as a tappable row with its letter, its text and a radio
 * or check icon. A tap only reports the letter to the VotingChoiceActivity. The card changes its
 * look only when updateChecked is called with the currently chosen letters, which sets the icon
 * and colors.
 */
package mivinor.pvt.activities.views;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mivinor.pvt.R;
import mivinor.pvt.activities.VotingChoiceActivity;
import mivinor.pvt.api.data.conference.Answer;
import mivinor.pvt.api.data.conference.Question;

public class AnswerCard extends LinearLayout {

	VotingChoiceActivity activity;

	char choiceLetter;
	boolean checked;

	Question.AnswerType answerType;

	int colorAccent;
	int colorGray;
	int colorLightGray;

	TextView letter;
	TextView text;
	ImageView check;

	public AnswerCard(
			final VotingChoiceActivity activity, Answer answer,
			Question.AnswerType answerType, String initialChecked) {

		super(activity);
		inflate(activity, R.layout.card_answer, this);

		Resources res = getResources();
		colorGray = res.getColor(R.color.gray);
		colorLightGray = res.getColor(R.color.light_gray);
		colorAccent = res.getColor(R.color.accent);

		letter = (TextView)findViewById(R.id.letter);
		text = (TextView)findViewById(R.id.text);
		check = (ImageView)findViewById(R.id.check);

		this.activity = activity;
		this.answerType = answerType;

		choiceLetter = answer.letter;
		// Overwritten at once by updateChecked from initialChecked.
		checked = false;  // see updateChecked

		// Appending "" makes a String; a bare char would widen to int and pick the resource-id
		// overload of setText.
		letter.setText(answer.letter + "");
		text.setText(answer.text);
		updateChecked(initialChecked);

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.clickedOnAnswer(choiceLetter);
			}
		});
	}

	public void updateChecked(String letters) {
		// letters must not be null; for example, "AC" checks the cards for A and C.
		checked = letters.contains(choiceLetter + "");

		int res;
		// Any type other than MULTIPLE, including null, gets radio icons.
		if (answerType != Question.AnswerType.MULTIPLE) {
			res = checked ? R.drawable.radio_on : R.drawable.radio_off;
		}
		else {
			res = checked ? R.drawable.check_on : R.drawable.check_off;
		}
		check.setImageResource(res);
		check.setVisibility(View.VISIBLE);

		letter.setTextColor(checked ? colorAccent : colorGray);
		text.setTextColor(checked ? colorAccent : colorLightGray);
	}
}
