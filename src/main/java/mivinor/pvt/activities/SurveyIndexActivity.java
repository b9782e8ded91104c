/*
 * Lists the conference's surveys through SurveyAdapter and opens SurveySingleActivity for a tapped
 * survey. surveysEnabled decides whether the screen may stay open, and refreshCards runs it again
 * on creation and on each conference change.
 */
package mivinor.pvt.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.adapters.SurveyAdapter;
import mivinor.pvt.api.data.Feature;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.surveys.Survey;
import mivinor.pvt.api.events.conference.ConferenceDataChanged;
import mivinor.pvt.debuglog.DLog;

public class SurveyIndexActivity extends BaseEventActivity {
	/**
	 * Needs a valid conference, the SURVEYS feature and a logged-in user, plus at least one survey
	 * that is not hidden. An empty survey list returns false.
	 */
	public static boolean surveysEnabled(Conference conf) {
		if (!conf.isValid() ||
			!conf.featureEnabled(Feature.SURVEYS) ||
			!App.getStatusCache().loggedIn())
			return false;
		for (Survey survey : conf.surveys) {
			if (!survey.hidden)
				return true;
		}
		return false;
	}
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_surveys_index;
	}
	
	
	ListView list;
	SurveyAdapter adapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		list = (ListView)findViewById(R.id.cards);
		adapter = new SurveyAdapter(this);
		list.setAdapter(adapter);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// The adapter may return null for a position, so a tap there does nothing.
				Survey survey = adapter.getItem(pos);
				if (survey != null)
					SurveySingleActivity.startWithSurvey(SurveyIndexActivity.this, survey);
			}
		});
		
		refreshCards();
	}

	@Override
	public void onEventMainThread(ConferenceDataChanged e) {
		super.onEventMainThread(e);
		refreshCards();
	}

	/**
	 * Closes the screen when surveys are off, for example when the user logs out or every survey
	 * becomes hidden. Otherwise it reloads the cards from the cache.
	 */
	private void refreshCards() {
		Conference conf = App.getConferenceCache().memory;
		if (!surveysEnabled(conf)) {
			DLog.d("Surveys conference is invalid.");
			finish();
		}
		else {
			adapter.reloadFromCache();
		}
	}
}
