/*
 * Flattens one survey into a single list feed in which each section header is followed by its
 * questions. Each entry is drawn with a view that matches its kind. reloadFromCache rebuilds the
 * mixed list of Section and SurveyQuestion objects. getItemId, getItemViewType and getView all
 * branch on the runtime class of the entry at a position. View recycling depends on
 * getViewTypeCount and getItemViewType agreeing, so that a convertView passed back to getView was
 * built for the same type.
 */
package mivinor.pvt.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import mivinor.pvt.R;
import mivinor.pvt.activities.SurveySingleActivity;
import mivinor.pvt.activities.views.SurveyNumberQuestionView;
import mivinor.pvt.activities.views.SurveyQuestionView;
import mivinor.pvt.activities.views.SurveySelectQuestionView;
import mivinor.pvt.activities.views.SurveyTextQuestionView;
import mivinor.pvt.api.data.surveys.Section;
import mivinor.pvt.api.data.surveys.Survey;
import mivinor.pvt.api.data.surveys.SurveyQuestion;
import mivinor.pvt.debuglog.DLog;

import java.util.ArrayList;

public class SurveyQuestionsAdapter extends BaseAdapter {

	/**
	 * View type codes must stay in the range 0 to VIEW_COUNT - 1, because the framework uses the
	 * count to size its recycle pools.
	 */
	private static final int VIEW_SECTION = 0;
	private static final int VIEW_TEXT = 1;
	private static final int VIEW_NUMBER = 2;
	private static final int VIEW_SELECT = 3;
	private static final int VIEW_COUNT = 4;

	Context context;
	LayoutInflater inflater;
	int surveyId;
	/**
	 * Holds only Section and SurveyQuestion objects, because getItemId and getView cast each entry
	 * to one of these two classes.
	 */
	ArrayList<Object> items;

	public SurveyQuestionsAdapter(Context context, int surveyId) {
		this.surveyId = surveyId;
		this.context = context;
		inflater = LayoutInflater.from(context);
		items = new ArrayList<>();
	}

	public void reloadFromCache() {

		// A fresh list is built each time, so a missing survey leaves the adapter empty instead of
		// showing stale rows.
		items = new ArrayList<>();

		Survey survey = SurveySingleActivity.getVisibleSurvey(surveyId);

		if (survey != null) {
			// Each section is added before its questions, which keeps headers directly above the
			// questions they group.
			for (Section section : survey.sections) {
				items.add(section);
				for (SurveyQuestion question : section.questions)
					items.add(question);
			}
		}

		// Makes the attached list query the count, types and views again.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		Object item = getItem(position);
		// Section ids are negated to keep them apart from question ids: a section and a question
		// both with id 5 map to -5 and 5.
		return (item instanceof SurveyQuestion) ? ((SurveyQuestion) item).id : -((Section) item).id;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Anything that is not a SurveyQuestion keeps this default and is drawn as a section
		// header.
		int viewType = VIEW_SECTION;
		Object item = getItem(position);

		if (item instanceof SurveyQuestion) {
			switch (((SurveyQuestion) item).type) {
			case TEXT:
				viewType = VIEW_TEXT;
				break;
			case NUMBER:
				viewType = VIEW_NUMBER;
				break;
			case SELECT:
				viewType = VIEW_SELECT;
				break;
			default:
			}
		}

		return viewType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		int type = getItemViewType(position);

		if (type == VIEW_SECTION) {
			// A header view is a plain TextView inflated from the layout, and a recycled one is
			// reused as is.
			if (convertView == null)
				view = inflater.inflate(R.layout.list_item_survey_section, parent, false);
			else
				view = convertView;

			((TextView) view).setText(((Section) getItem(position)).title);
		} else if (type == VIEW_TEXT) {
			// The cast holds because the list only hands back a convertView that was created for
			// this same view type.
			if (convertView == null)
				view = new SurveyTextQuestionView(context);
			else
				view = (SurveyTextQuestionView) convertView;

			((SurveyQuestionView) view).setQuestion((SurveyQuestion) getItem(position));
		} else if (type == VIEW_NUMBER) {
			if (convertView == null)
				view = new SurveyNumberQuestionView(context);
			else
				view = (SurveyNumberQuestionView) convertView;

			((SurveyQuestionView) view).setQuestion((SurveyQuestion) getItem(position));
		} else if (type == VIEW_SELECT) {
			if (convertView == null)
				view = new SurveySelectQuestionView(context);
			else
				view = (SurveySelectQuestionView) convertView;

			((SurveyQuestionView) view).setQuestion((SurveyQuestion) getItem(position));
		} else {
			DLog.w("Unknown survey view type %d", type);

			if (convertView == null)
				view = inflater.inflate(R.layout.list_item_survey_section, parent, false);
			else
				view = convertView;

			((TextView) view).setText("TODO");
		}

		return view;
	}

}
