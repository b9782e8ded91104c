/*
 * Configures one text field from the question's TextParams. It sets multi-line input when maxLines
 * is above 1, a fixed line count, and an optional character limit.
 */
package mivinor.pvt.activities.views;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

import mivinor.pvt.R;
import mivinor.pvt.api.data.surveys.SurveyQuestion;

public class SurveyTextQuestionView extends SurveyQuestionView {
	EditText value;
	
	public SurveyTextQuestionView(Context context) {
		super(context, R.layout.list_item_survey_text);
		
		value = (EditText)findViewById(R.id.value);
	}
	
	@Override
	public void setQuestion(SurveyQuestion question) {
		super.setQuestion(question);
		
		// maxLines of 0 or 1 gives single-line input.
		if (question.textParams.maxLines <= 1) {
			value.setInputType(InputType.TYPE_CLASS_TEXT);
		} else {
			value.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		}
		
		// setLines fixes the field's height to this many lines whatever the input type.
		value.setLines(question.textParams.maxLines);
		
		if (question.textParams.maxChars != null) {
			value.setFilters(new InputFilter[] {
					new InputFilter.LengthFilter(question.textParams.maxChars)
			});
		} else {
			// An empty filter array removes a limit left over from a previous question.
			value.setFilters(new InputFilter[0]);
		}
	}
}
