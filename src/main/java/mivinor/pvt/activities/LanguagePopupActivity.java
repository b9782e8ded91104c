/*
 * Shows a popup list of the languages defined in resources, each with its flag and name, and
 * highlights the current one. Tapping a row closes the popup and switches the app to that
 * language. The three resource arrays are read in parallel by index, so they must share one order
 * and have at least as many entries as the codes array.
 */
package mivinor.pvt.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mivinor.pvt.R;
import mivinor.pvt.utils.Language;

public class LanguagePopupActivity extends Activity {

	LinearLayout list;

	public static void start(Context context) {
		Intent intent = new Intent(context, LanguagePopupActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_language_popup);

		list = (LinearLayout)findViewById(R.id.list);

		Resources res = getResources();
		String currentCode = Language.getCurrentLanguage(this);

		String[] languageCodes = res.getStringArray(R.array.language_values);
		String[] languageNames = res.getStringArray(R.array.language_names);
		TypedArray languageFlags = res.obtainTypedArray(R.array.language_flags);
		for (int i = 0; i < languageCodes.length; i++) {
			final String code = languageCodes[i];
			View view = getLayoutInflater().inflate(R.layout.list_item_language, list, false);
			((ImageView)view.findViewById(R.id.flag)).setImageResource(languageFlags.getResourceId(i, -1));
			TextView name = (TextView)view.findViewById(R.id.name);
			name.setText(languageNames[i]);
			if (code.equals(currentCode)) {
				// The current language is drawn in near-black and the others in light gray.
				name.setTextColor(res.getColor(R.color.almost_black));
			} else {
				name.setTextColor(res.getColor(R.color.medium_light_gray));
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					Language.saveAndSwitchLanguage(LanguagePopupActivity.this, code);
				}
			});
			list.addView(view);
		}
		// The TypedArray is recycled only after all rows are built, because each row reads its
		// flag from it.
		languageFlags.recycle();
	}
}
