/*
 * Shows each option of a select question as an inflated row with its label. The extra field is
 * visible only for options flagged addText.
 */
package mivinor.pvt.activities.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import mivinor.pvt.R;
import mivinor.pvt.api.data.surveys.SelectOption;
import mivinor.pvt.api.data.surveys.SelectParams;
import mivinor.pvt.api.data.surveys.SurveyQuestion;

public class SurveySelectQuestionView extends SurveyQuestionView {
	LayoutInflater inflater;
	LinearLayout options;
	
	public SurveySelectQuestionView(Context context) {
		super(context, R.layout.list_item_survey_select);
		
		inflater = LayoutInflater.from(context);
		options = (LinearLayout)findViewById(R.id.options);
	}
	
	@Override
	public void setQuestion(SurveyQuestion question) {
		super.setQuestion(question);
		
		SelectParams params = question.selectParams;
		
		// Clearing first keeps rows from a previous question from piling up when the view is
		// reused.
		options.removeAllViews();
		
		for (SelectOption option : params.options) {
			LinearLayout view = (LinearLayout)inflater.inflate(R.layout.list_item_survey_select_option, options, false);
			
			((TextView)view.findViewById(R.id.label)).setText(option.label);
			// The flag is applied per row, so rows with and without the extra field can mix.
			view.findViewById(R.id.extra).setVisibility(option.addText ? View.VISIBLE : View.GONE);
			
			options.addView(view);
		}
	}
}
