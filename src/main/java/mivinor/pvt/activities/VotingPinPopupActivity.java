/*
 * Shows a three-digit PIN pad for a session and, once the PIN is accepted, opens either voting or
 * asking the speaker. startWithSession skips the pad entirely when the session needs no PIN. Every
 * key press and every conference data change goes through refreshDigits, which redraws the digits,
 * re-finds the session, and tries to save a complete PIN. An accepted PIN turns the digits the
 * correct colour, and after 500 ms the pad closes and the next screen opens. A rejected PIN turns
 * them the incorrect colour and shows a toast, and the digits stay until cleared or deleted.
 */
package mivinor.pvt.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.Session;
import mivinor.pvt.api.events.conference.ConferenceDataChanged;
import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.utils.Ui;

/** allow user to enter PIN to a session and continue */
public class VotingPinPopupActivity extends Activity {
	
	private static final int[] DIGIT_IDS = new int[] { R.id.pin_first, R.id.pin_second, R.id.pin_third };
	private static final int[] BUTTON_IDS = new int[] { R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4,
		R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9 };
	/**
	 * Equals the three digit views, so PINs are exactly three digits long.
	 */
	private static final int PIN_NUM_DIGITS = VotingPinPopupActivity.DIGIT_IDS.length;
	
	View clear;
	View backspace;
	/**
	 * Used to delay closing after a correct PIN; its pending callbacks are cleared if the session
	 * is launched another way first.
	 */
	Handler handler = new Handler();
	TextView[] digits = new TextView[DIGIT_IDS.length];
	View[] btns = new View[BUTTON_IDS.length];
	
	/**
	 * Digits typed so far, never longer than PIN_NUM_DIGITS.
	 */
	String currentPin = "";

	// start the activity for this session.
	// continues to voting or to asking a question, depending on the voting flag
	public static void startWithSession(Context context, Session session, boolean voting) {
		// When no PIN is required, the next screen opens directly and this popup never appears.
		if(App.getVoteCache().sessionPinRequired(session)) {
			// session has pin, require user to enter pin
			Intent intent = new Intent(context, VotingPinPopupActivity.class);
			intent.putExtra("sessionId", session.id);
			intent.putExtra("voting", voting);
			context.startActivity(intent);
		} else VotingPinPopupActivity.launchNextForSession(context, session, voting);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voting_pin_popup);
		
		// load views
		for(int i=0; i<DIGIT_IDS.length; i++) digits[i] = (TextView) findViewById(DIGIT_IDS[i]);
		for(int i=0; i<BUTTON_IDS.length; i++) {
			View btn = findViewById(BUTTON_IDS[i]);
			btns[i] = btn;
			// Button i in BUTTON_IDS is digit i, so the listener captures this final copy of the
			// index as the digit value.
			final int digit = i;
			btn.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { addDigit(digit); } });
		}
		clear = findViewById(R.id.btn_clear);
		backspace = findViewById(R.id.btn_backspace);
		
		clear.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
			currentPin = "";
			refreshDigits();
		}});
		
		backspace.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
			if(!TextUtils.isEmpty(currentPin)) {
				currentPin = currentPin.substring(0, currentPin.length() - 1);
				refreshDigits();
			}
		}});
		
		// Registered after the views exist, since events call refreshDigits; unregistered in
		// onDestroy.
		EventBus.getDefault().register(this);
		refreshDigits();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	public void onEventMainThread(ConferenceDataChanged e) { refreshDigits(); }
	
	private void addDigit(int digit)  {
		// Digits beyond the third are dropped, but refreshDigits still runs, so a complete PIN is
		// checked again on each further press.
		if(currentPin.length() < PIN_NUM_DIGITS) currentPin += digit;
		refreshDigits();
	}
	
	private void refreshDigits() {
		// For example, currentPin "47" shows "4", "7" and an empty third box.
		for(int i=0; i<digits.length; i++) digits[i].setText(i < currentPin.length() ? (""+currentPin.charAt(i)) : "");
		
		final Session session = getSession(App.getConferenceCache().memory);
		if(session == null) { finish(); return; }
		
		if(App.getVoteCache().sessionPinRequired(session)) {
			
			if(currentPin.length() == PIN_NUM_DIGITS) {
				
				// Checks the complete PIN and stores it if it is correct; a false result leaves
				// the PIN unsaved.
				if(App.getVoteCache().trySaveSessionPin(session, currentPin)) {
					// correct pin entered, finish activity and launch real session
					setDigitColors(R.color.pin_correct);
					// The 500 ms delay leaves the correct colour on screen before the popup closes
					// and the next screen opens.
					handler.postDelayed(new Runnable() { @Override public void run() {
						finish();
						launchNextForSession(VotingPinPopupActivity.this, session, getVoting());
					}}, 500);
					
				} else {
					// incorrect pin entered
					setDigitColors(R.color.pin_incorrect);
					Ui.toast(this, R.string.voting_pin_retry);
					
				}
				
			} else {
				// haven't gotten to 3 yet
				setDigitColors(R.color.pin_normal);
				
			}
			
		} else if (!isFinishing()) {
			// session doesn't have a pin (? shouldn't get here, but does once the right PIN is saved)
			handler.removeCallbacksAndMessages(null);
			// Once a correct PIN is saved, sessionPinRequired becomes false. A later refresh, such
			// as from a conference event during the 500 ms delay, lands here: it cancels the
			// delayed launch and launches at once. The isFinishing check keeps this from launching
			// a second time after finish().
			finish();
			launchNextForSession(this, session, getVoting());
			
		}
	}
	
	private void setDigitColors(int colorId) {
		int color = getResources().getColor(colorId);
		for(TextView digit : digits) digit.setTextColor(color);
	}
	
	/**
	 * Returns null, which makes refreshDigits close the popup, when the conference is invalid or
	 * the session id from the intent is not found.
	 */
	private Session getSession(Conference conf) {
		if(!conf.isValid()) {
			// not logged in or invalid conference
			DLog.w("Voting conference %s is invalid.", App.getConferenceCache().memory.id);
			return null;
		}
		int sessionId = getSessionId();
		Session session = conf.findSession(sessionId);
		if(session == null) {
			DLog.w("Voting session %d not found.", sessionId);
			return null;
		}
		return session;
	}
		
	private int getSessionId() { return getIntent().getIntExtra("sessionId", -1); }
	/**
	 * Defaults to true, so an intent without the flag continues to voting.
	 */
	private boolean getVoting() { return getIntent().getBooleanExtra("voting", true); }
	/**
	 * Shared by startWithSession and the PIN checks; voting selects the questions screen,
	 * otherwise the ask-speaker popup.
	 */
	private static void launchNextForSession(Context context, Session session, boolean voting) {
		if(voting) VotingQuestionsActivity.startWithSession(context, session);
		else AskSpeakerPopupActivity.startWithSession(context, session);
	}
	
}
