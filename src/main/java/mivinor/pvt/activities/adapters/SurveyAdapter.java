/*
 * Feeds the survey list from a snapshot that reloadFromCache rebuilds from the conference in
 * memory, skipping hidden surveys. The list is empty until the first reload.
 */
package mivinor.pvt.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.api.data.surveys.Survey;

import java.util.ArrayList;

/**
 * Lists the surveys of the current conference that are not hidden, in conference order.
 */
public class SurveyAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<Survey> surveys;

	public SurveyAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		surveys = new ArrayList<>();
	}

	public void reloadFromCache() {
		// A new list is built rather than clearing the old one, so the previous snapshot is never
		// changed.
		surveys = new ArrayList<>();
		for (Survey survey : App.getConferenceCache().memory.surveys) {
			if (!survey.hidden)
				surveys.add(survey);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return surveys.size();
	}

	@Override
	public Survey getItem(int position) {
		// Out-of-range positions give null, and getItemId then returns 0.
		return position < surveys.size() ? surveys.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		Survey survey = getItem(position);
		return survey != null ? survey.id : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row layout's root must be a TextView, because getView casts it to one.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.list_item_survey, parent, false);

		((TextView) convertView).setText(getItem(position).title);
		return convertView;
	}
}
