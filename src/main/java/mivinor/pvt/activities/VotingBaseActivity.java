package mivinor.pvt.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.api.data.conference.Question;
import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.utils.Repeater;
import mivinor.pvt.utils.Str;
import mivinor.pvt.utils.Ui;

/**
 * Shared vote screen logic: subclasses supply the question and the closed-state UI, while this
 * class tracks the pending selection and the confirm/cancel flow.
 */
public abstract class VotingBaseActivity extends BaseEventActivity {
	
	PendingChoice pending;
	Question question;
	View votingButtons;
	View cancelButton;
	View confirmButton;
	ImageView confirmImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		votingButtons = findViewById(R.id.voting_buttons);
		cancelButton = findViewById(R.id.voting_cancel);
		confirmButton = findViewById(R.id.voting_confirm);
		confirmImage = (ImageView) findViewById(R.id.voting_confirm_image);
		
		question = getQuestion();
		// Without a valid question no pending choice or button listeners are set up; subclasses
		// must check question themselves and finish.
		if(question == null) return;
		
		pending = new PendingChoice(question);
		
		refreshConfirmButton();
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { finish(); }
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// The screen only closes when the save went through, so an empty selection or a
				// closed question keeps the user here.
				if(pending != null && pending.save()) {
					finish();
				}
			}
		});
		
	}
	
    @Override protected void onResume() {
        super.onResume();
        refresher.start();
    }

    @Override protected void onPause() {
        super.onPause();
        refresher.stop();
    }
	
	@Override
	public void onBackPressed() {
		// The dialog only appears for a changed, non-empty selection on an open question; anything
		// else leaves straight away.
		if(pending != null && pending.shouldSave()) {
			// show dialog for changes
			new AlertDialog.Builder(this)
				.setTitle(R.string.voting_unsaved_title)
				.setMessage(R.string.voting_unsaved_message)
				.setNegativeButton(R.string.voting_unsaved_cancel, new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setPositiveButton(R.string.voting_unsaved_confirm, new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						if(pending != null) pending.save();
						finish();
					}
				})
				.show();
		} else {
			// no need for dialog
			finish();
		}

	}
	
	private void refreshConfirmButton() {
		// The confirm image is greyed while nothing is selected.
		Ui.greyScale(confirmImage, pending == null || pending.letters.isEmpty());
	}
	
	/**
	 * Checks once a second whether the question has closed, and only while resumed.
	 */
	Repeater refresher = new Repeater(handler, 1000) {
		@Override
		public void run() {
			refreshClosed(getQuestion());
		}
	};
	
	/**
	 * -1 means the intent carried no question id.
	 */
	protected int getQuestionId() { return getIntent().getIntExtra("questionId", -1); }
	
	/** get the question, or null if not valid */
	protected abstract Question getQuestion();
	
	/** refresh UI on whether question is closed */
	protected abstract void refreshClosed(Question q);
	
	/** helper class to share between activities for tracking selected choice */
	public class PendingChoice {
		public String originalLetters = "";
		public String letters = "";
		
		public PendingChoice(Question q) {
			// keep track of existing or create new pending choice
			App.getVoteCache().removeVoteIfInvalid(q);
			// Both start from the stored vote, so a vote left unchanged does not count as a change
			// in shouldSave.
			originalLetters = letters = App.getVoteCache().getLetters(q);
		}
		
		public void toggleLetters(String newLetters, Question.AnswerType type) {
			// Non-text answers must add exactly one letter; a longer string is cut to its first
			// character and an empty one is ignored.
			if(type != Question.AnswerType.TEXT && newLetters.length() != 1) {
				// this shouldn't ever happen
				DLog.e("Unexpected new letters for type %s: \"%s\"", type, newLetters);
				if(newLetters.isEmpty()) return;
				newLetters = newLetters.substring(0, 1);
			}
			
			if(type == Question.AnswerType.MULTIPLE) {
				// For MULTIPLE the letter is toggled and the set kept sorted, so adding "A" to "C"
				// gives "AC", and toggling "A" again gives "C".
				if(letters.contains(newLetters)) letters = letters.replace(newLetters, ""); // letter exists, remove it
				else letters += newLetters; // letter doesn't exist, add it
				letters = Str.sortLetters(letters);
			} else letters = newLetters;
			
			refreshConfirmButton();
		}
		
		/** returns true if confirmed, false if not */
		public boolean save() {
			// cancel if nothing is selected or we are now closed
			boolean confirmed = false;
			// Closure is checked again at save time, since the question may have closed after the
			// letter was chosen.
			if(!letters.isEmpty() && question.getClosedState() != Question.ClosedState.CLOSED) {
				// confirmed, save result
				App.getVoteCache().setVote(question, letters);
				confirmed = true;
			}
			
			return confirmed;
		}
		
		// true if we probably want to save, even if user doesn't confirm
		public boolean shouldSave() {
			return !letters.isEmpty() && !originalLetters.equals(letters) && 
				question.getClosedState() != Question.ClosedState.CLOSED;
		}
		
	}
	
}
