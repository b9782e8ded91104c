/*
 * Lets the user pick answers to a SINGLE or MULTIPLE choice question shown as one card per answer,
 * and hides the choices once the question closes. The base class loads the question and a pending
 * choice in onCreate. refreshCards re-reads the question and rebuilds every card on create, on
 * conference data changes and on close-time changes, without replacing the pending choice. Taps go
 * through clickedOnAnswer into that pending choice, and the base class's one-second refresher
 * calls refreshClosed to switch between the open and closed layouts. If the user, the conference
 * or the question stops being valid, the activity finishes.
 */
package mivinor.pvt.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.views.AnswerCard;
import mivinor.pvt.activities.views.QuestionCard;
import mivinor.pvt.api.data.conference.Answer;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.Question;
import mivinor.pvt.api.data.conference.User;
import mivinor.pvt.api.events.conference.ConferenceDataChanged;
import mivinor.pvt.api.events.conference.QuestionClosedAtChanged;
import mivinor.pvt.debuglog.DLog;

import java.util.ArrayList;

/** allows user to choose an answer to respond to a SINGLE or MULTIPLE choice question */
public class VotingChoiceActivity extends VotingBaseActivity {
	
	LinearLayout cardsList;
	FrameLayout questionFrame;
	QuestionCard questionCard;
	ArrayList<AnswerCard> answerCards;
	TextView closeCenter;

	@Override
	protected int getLayoutId() { return R.layout.activity_voting_choice; }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		questionFrame = (FrameLayout) findViewById(R.id.question);
		cardsList = (LinearLayout) findViewById(R.id.cards);
		questionCard = null;
		answerCards = new ArrayList<AnswerCard>();
		closeCenter = (TextView) findViewById(R.id.closed);
		
		// Base onCreate has already called getQuestion; a null there means the question is
		// invalid, so the activity closes before any cards are built.
		if(question == null) { finish(); return; }
		else refreshCards();
	}
	
	@Override
	public void onEventMainThread(ConferenceDataChanged e) {
		super.onEventMainThread(e);
		refreshCards();
	}
	
	/**
	 * A changed close time can open or close voting, so the cards are rebuilt along with the
	 * closed state.
	 */
	public void onEventMainThread(QuestionClosedAtChanged e) { refreshCards(); }
	
	/**
	 * Ignored once the question is closed. For MULTIPLE, pending letters "AC" plus a tap on 'A'
	 * give "C"; for SINGLE, a tap on 'B' replaces the selection with "B". Every card then redraws
	 * its checked state from the new letters.
	 */
	public void clickedOnAnswer(char letter) {
		if(question == null || pending == null || question.getClosedState() == Question.ClosedState.CLOSED) return;
		pending.toggleLetters("" + letter, question.answerType);
		for(AnswerCard answer : answerCards) answer.updateChecked(pending.letters);
	}
	
	private void refreshCards() {
		// A logged-in user is needed both for the organization filter below and for the permission
		// check in getQuestion.
		User myself = App.getStatusCache().getValidLoggedInUser();
		if(myself == null) {
			DLog.e("VoteChoiceActivity user is null.");
			finish(); // won't be any more questions to vote on
			return;
		} // else myself is non-null
		
		// The question is re-read because conference data may have changed, while pending is kept
		// so the current selection survives the rebuild.
		question = getQuestion();
		if(question == null || pending == null) { finish(); return; }
		
		setTitle(question.session.title);
		setSubtitle(question.shortCode);
		
		questionFrame.removeAllViews();
		questionCard = new QuestionCard(this, question);
		questionFrame.addView(questionCard);
		
		cardsList.removeAllViews();
		answerCards.clear();
		for(Answer answer : question.answers) {
			AnswerCard card = new AnswerCard(this, answer, question.answerType, pending.letters);
			answerCards.add(card);
			// Every card goes into answerCards, but one whose text equals the user's organization
			// is never shown.
			if(!answer.text.equals(myself.organization)) cardsList.addView(card);
		}

		refreshClosed(question);
	}
	
	@Override
	protected void refreshClosed(Question q) {
		if(q != null) {
			questionCard.updateClosed();
			Question.ClosedState closed = q.getClosedState();
			if(closed == Question.ClosedState.CLOSED) {
				closeCenter.setVisibility(View.VISIBLE);
				cardsList.setVisibility(View.GONE);
				votingButtons.setVisibility(View.GONE);
			}
			else {
				closeCenter.setVisibility(View.GONE);
				cardsList.setVisibility(View.VISIBLE);
				votingButtons.setVisibility(View.VISIBLE);
			}
		} else finish();
	}
	
	@Override
	protected Question getQuestion() {
		Conference conf = App.getConferenceCache().memory;
		if(!conf.isValid()) {
			// not logged in or invalid conference
			DLog.w("QuestionAnswer conference %s is invalid.", App.getConferenceCache().memory.id);
			return null;
		}

		// get question
		int questionId = getQuestionId();
		Question q = conf.findQuestion(questionId);
		if(q == null) {
			// question not found
			DLog.w("QuestionAnswer question %d not found.", questionId);
			return null;
		} else if(q.answerType != Question.AnswerType.SINGLE && q.answerType != Question.AnswerType.MULTIPLE) {
			// this is not a single or multiple question
			DLog.w("Question %d type is not SINGLE or MULTIPLE, can't use this Activity.", questionId);
			return null;
		} else if(q.answers.isEmpty()) {
			// no answers (shouldn't be an issue since question type should match, but just in case)
			DLog.w("QuestionAnswer question %d has no answer choices.", questionId);
			return null;
		}
		
		// check permissions
		User myself = App.getStatusCache().getValidLoggedInUser();
		if(!q.visibleToUser(myself)) {
			DLog.w("No permission to view question %d.", questionId);
			return null;
		}
		
		return q;
	}

}
