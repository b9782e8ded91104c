package mivinor.pvt.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.api.data.steps.StepsNameFormat;

/**
 * Step challenge settings: whether my steps are tracked, and how my name is shown to others.
 * Opening it fills the choices still unknown with their defaults, so the steps screen finds its
 * settings defined afterwards; each change is saved at once.
 */
public class StepsSettingsActivity extends BaseEventActivity {

	public static void start(BaseEventActivity context) {
		Intent intent = new Intent(context, StepsSettingsActivity.class);
		context.copyStartingFeature(intent);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_steps_settings;
	}

	CheckBox tracking;
	RadioGroup nameFormat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		App.getStepsCache().initSettings(this);

		tracking = (CheckBox)findViewById(R.id.tracking);
		tracking.setChecked(App.getStepsCache().getTrackerEnabled());
		tracking.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				App.getStepsCache().setTrackerEnabled(StepsSettingsActivity.this, isChecked);
			}
		});

		nameFormat = (RadioGroup)findViewById(R.id.name_format);
		for (int i = 0; i < StepsNameFormat.CHOICE_NAMES.length; i++) {
			final StepsNameFormat format = StepsNameFormat.CHOICE_FORMATS[i];
			RadioButton choice = new RadioButton(this);
			choice.setText(StepsNameFormat.CHOICE_NAMES[i]);
			nameFormat.addView(choice);
			choice.setChecked(format == App.getStepsCache().getNameFormat());
			choice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					App.getStepsCache().setNameFormat(format);
				}
			});
		}
	}
}
