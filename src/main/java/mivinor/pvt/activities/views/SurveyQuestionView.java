/*
 * Base view for survey questions. It inflates the given layout into itself; that layout must hold
 * title and help views. It shows "order. title" and hides help when it is empty. Subclasses call
 * super.setQuestion and then fill their own widgets.
 */
package mivinor.pvt.activities.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import mivinor.pvt.R;
import mivinor.pvt.api.data.surveys.SurveyQuestion;

public class SurveyQuestionView extends LinearLayout {
	SurveyQuestion question;
	
	TextView title;
	TextView help;
	
	public SurveyQuestionView(Context context, int layout) {
		super(context);
		inflate(context, layout, this);
		
		question = null;
		
		title = (TextView)findViewById(R.id.title);
		help = (TextView)findViewById(R.id.help);
	}
	
	public void setQuestion(SurveyQuestion question) {
		this.question = question;
		
		// For example, order 3 and title "Age" give "3. Age".
		title.setText(question.order+". "+question.title);
		
		if (TextUtils.isEmpty(question.help)) {
			help.setVisibility(View.GONE);
		} else {
			help.setText(question.help);
			help.setVisibility(View.VISIBLE);
		}
	}
}
