/*
 * Renders a numeric survey question in one of two ways, chosen by NumberParams.widget. It is
 * either a free text field or a row of max items, which are stars or numbered labels.
 */
package mivinor.pvt.activities.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mivinor.pvt.R;
import mivinor.pvt.api.data.surveys.NumberParams;
import mivinor.pvt.api.data.surveys.SurveyQuestion;

public class SurveyNumberQuestionView extends SurveyQuestionView {
	LayoutInflater inflater;
	EditText valueText;
	LinearLayout valueList;
	
	public SurveyNumberQuestionView(Context context) {
		super(context, R.layout.list_item_survey_number);
		
		inflater = LayoutInflater.from(context);
		valueText = (EditText)findViewById(R.id.value_text);
		valueList = (LinearLayout)findViewById(R.id.value_list);
	}
	
	@Override
	public void setQuestion(SurveyQuestion question) {
		super.setQuestion(question);
		
		NumberParams params = question.numberParams;
		
		if (params.widget == NumberParams.Widget.TEXT) {
			valueText.setVisibility(View.VISIBLE);
			valueList.setVisibility(View.GONE);
		} else {
			valueText.setVisibility(View.GONE);
			valueList.setVisibility(View.VISIBLE);
			
			// Reusing the view for another question would otherwise keep the previous items.
			valueList.removeAllViews();
			
			// A max below 1 makes the loop add nothing.
			assert params.max > 1;
			
			// The count is inclusive: max 5 gives items 1 through 5.
			for (int i=1; i<=params.max; i++) {
				if (params.widget == NumberParams.Widget.STAR) {
					// Inflated without attaching, so the parent's layout params apply, then added
					// explicitly.
					ImageView view = (ImageView)inflater.inflate(R.layout.list_item_survey_number_star, valueList, false);
					
					valueList.addView(view);
				} else {
					TextView view = (TextView)inflater.inflate(R.layout.list_item_survey_number_list, valueList, false);
					
					view.setText(""+i);
					
					valueList.addView(view);
				}
			}
		}
	}
}
