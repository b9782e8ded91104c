/*
 * Shows the questions of one survey, whose id comes in the intent extra "surveyId". refresh closes
 * the screen when the conference is invalid or the survey is missing or hidden; otherwise it sets
 * the title and reloads SurveyQuestionsAdapter. It runs on creation and on each conference change.
 */
package mivinor.pvt.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.adapters.SurveyQuestionsAdapter;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.surveys.Survey;
import mivinor.pvt.api.events.conference.ConferenceDataChanged;
import mivinor.pvt.debuglog.DLog;

public class SurveySingleActivity extends BaseEventActivity {
	public static void startWithSurvey(Context context, Survey survey) {
		Intent intent = new Intent(context, SurveySingleActivity.class);
		// Only the id is passed, so the survey is looked up again from the conference cache each
		// time the screen refreshes.
		intent.putExtra("surveyId", survey.id);
		context.startActivity(intent);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_surveys_single;
	}
	
	
	ListView list;
	SurveyQuestionsAdapter adapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		list = (ListView)findViewById(R.id.list);
		adapter = new SurveyQuestionsAdapter(this, getSurveyId());
		list.setAdapter(adapter);
		
		refresh();
	}

	@Override
	public void onEventMainThread(ConferenceDataChanged e) {
		super.onEventMainThread(e);
		refresh();
	}
	
	private void refresh() {
		Conference conf = App.getConferenceCache().memory;
		if (!conf.isValid()) {
			DLog.d("Surveys conference is invalid.");
			finish();
		}
		else {
			Survey survey = getVisibleSurvey(getSurveyId());
			if (survey == null) {
				DLog.d("Survey %d is missing or hidden.", getSurveyId());
				finish();
			}
			else {
				setTitle(survey.title);
				adapter.reloadFromCache();
			}
		}
	}

	/**
	 * Returns the first survey with a matching id that is not hidden, or null. This method does
	 * not check that the conference is valid; refresh checks that before calling it.
	 */
	public static Survey getVisibleSurvey(int surveyId) {
		Conference conf = App.getConferenceCache().memory;
		Survey survey = null;
		for (Survey s : conf.surveys) {
			if (s.id == surveyId && !s.hidden) {
				survey = s;
				break;
			}
		}
		return survey;
	}

	/**
	 * A missing extra gives 0, which getVisibleSurvey then looks up like any other id.
	 */
	private int getSurveyId() {
		return getIntent().getIntExtra("surveyId", 0);
	}
}
