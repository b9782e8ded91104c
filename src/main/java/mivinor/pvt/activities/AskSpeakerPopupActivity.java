/*
 * Collects a typed question for one session and hands it, with the anonymous flag, to the
 * ask-speaker cache. startWithSession passes the session id as an int extra, and getSessionId
 * reads it back. onCreate resolves the session from the in-memory conference. It finishes at once
 * if the conference is invalid, the session is missing, or the session is not currently taking
 * questions, so the buttons are wired only for a usable session.
 */
package mivinor.pvt.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.Session;
import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.utils.Ui;

public class AskSpeakerPopupActivity extends Activity
{
    TextView title;
    EditText ask;
    CheckBox anonymous;
    Button cancel;
    Button send;
    View separator;

	public static void startWithSession(Context context, Session session)
	{
		Intent intent = new Intent(context, AskSpeakerPopupActivity.class);
		// The session must be non-null here; only its id travels in the intent.
		intent.putExtra("sessionId", session.id);
		context.startActivity(intent);
	}

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_askspeaker_popup);

		title = (TextView)findViewById(R.id.title);
		ask = (EditText)findViewById(R.id.ask);
		anonymous = (CheckBox)findViewById(R.id.anonymous);
		cancel = (Button)findViewById(R.id.cancel);
		send = (Button)findViewById(R.id.send);
		separator = findViewById(R.id.separator);

		Conference conf = App.getConferenceCache().memory;
		final Session session = getSession(conf);
		// The checks run before any field is used, so finish() leaves the views untinted and the
		// buttons inert.
		if (session == null || !session.askSpeakerEnabledNow(conf))
		{
			finish();
		}
		else
		{
        	title.setText(session.title);
			// Title, buttons and separator all take the conference element colour.
			title.setTextColor(conf.assets.element_color_int);
        	send.setTextColor(conf.assets.element_color_int);
			separator.setBackgroundColor(conf.assets.element_color_int);
	        cancel.setTextColor(conf.assets.element_color_int);

			send.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v)
				{
					// The text is passed as typed, with no length check, and the popup closes
					// right after without confirmation.
					App.getAskSpeakerCache().addAsk(session.id, ask.getText().toString(), anonymous.isChecked());
					finish();
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v)
				{
					finish();
				}
			});
		}
	}

	@Override protected void onDestroy()
	{
		super.onDestroy();
		// The field ask is assigned before the session check, so the keyboard is hidden even when
		// onCreate finished early.
		Ui.hideKeyboard(this, ask);
	}

	private Session getSession(Conference conf)
	{
		if (!conf.isValid())
		{
			// Logs the id of the cached conference, which is the same object onCreate passes in as
			// conf.
			DLog.w("AskSpeaker conference %s is invalid.", App.getConferenceCache().memory.id);
			return null;
		}
		int sessionId = getSessionId();
		Session session = conf.findSession(sessionId);
		if (session == null)
		{
			DLog.w("AskSpeaker session %d not found.", sessionId);
			return null;
		}
		return session;
	}

	private int getSessionId()
	{
		// Defaults to -1 when the extra is absent; that value goes to findSession like any other
		// id.
		return getIntent().getIntExtra("sessionId", -1);
	}
}
