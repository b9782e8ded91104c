/*
 * Shows the step-walk donation screen for the current conference: a pie of the donation ratio, the
 * donation texts, my and everyone's step totals, and up to three top rows. refreshAllData checks
 * that the feature is usable and that a logged-in user exists; if not, it stops StepService and
 * closes. Otherwise it applies the conference's images and colors, then fills in the step data.
 * Conference and user events rerun this full check, while step-data and service events only rerun
 * updateStepData. onResume either opens the settings screen, when no step settings exist yet, or
 * posts a local-save event and moves StepService to its expected state.
 */
package mivinor.pvt.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.common.UrlImageView;
import mivinor.pvt.activities.views.PieSteps;
import mivinor.pvt.api.cache.StepsCache;
import mivinor.pvt.api.data.Feature;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.Day;
import mivinor.pvt.api.data.conference.StepPeriod;
import mivinor.pvt.api.data.conference.User;
import mivinor.pvt.api.data.steps.StepsCacheData;
import mivinor.pvt.api.events.conference.ConferenceDataChanged;
import mivinor.pvt.api.events.status.UserChanged;
import mivinor.pvt.api.events.steps.StepDataDownloaded;
import mivinor.pvt.api.events.steps.StepDataLocalSaved;
import mivinor.pvt.api.events.steps.StepDataRunningCountChanged;
import mivinor.pvt.api.events.steps.StepServiceStateChanged;
import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.steps.StepService;
import mivinor.pvt.utils.Version;

import java.util.List;

public class StepsActivity extends BaseEventActivity {

	public static Intent getStartIntent(Context context) {
		return new Intent(context, StepsActivity.class);
	}
	
	/**
	 * The checks run in order and stop at the first false one, so conf.steps.periods is read only
	 * for a valid conference that has the STEPS feature. An empty list of periods disables the
	 * screen.
	 */
	public static boolean stepsEnabled(Conference conf) {
		return App.getFlavor().stepCounterAvailable() &&
			conf.isValid() && 
			conf.featureEnabled(Feature.STEPS) && 
			!conf.steps.periods.isEmpty();
	}
	
	/**
	 * Adds the login check to stepsEnabled. refreshAllData uses this check to decide whether the
	 * screen may stay open.
	 */
	public static boolean stepsUsable(Conference conf) {
		return stepsEnabled(conf) && App.getStatusCache().loggedIn();
	}
	

	@Override
	protected int getLayoutId() {
		return R.layout.activity_steps;
	}
	
	@Override
	public boolean showBackgroundPattern() {
		return false;
	}
	
	/**
	 * These view fields are looked up once in onCreate, and the refresh methods below recolor and
	 * refill them.
	 */
	UrlImageView header;
	UrlImageView footer;
	View donationBox;
	View progress;
	PieSteps pie;
	TextView donationAboveText;
	TextView donationText;
	View disabledBox;
	TextView disabledText;
	TextView totalHelp;
	TextView myselfTotalHelp;
	TextView myselfTotalCount;
	TextView everyoneTotalHelp;
	TextView everyoneTotalCount;
	TextView topHelp;
	View divider1;
	View divider2;
	View divider3;
	
	/**
	 * topRows holds the rows in rank order, so index 0 shows the best entry. topTexts holds each
	 * row's name and count views side by side: the name at index 2i and the count at 2i+1.
	 */
	LinearLayout topRow1, topRow2, topRow3;
	LinearLayout[] topRows;
	TextView[] topTexts;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		header = (UrlImageView)findViewById(R.id.header);
		footer = (UrlImageView)findViewById(R.id.footer);
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StepsInfoActivity.start(StepsActivity.this);
			}
		});
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.sponsor.example/"));
				startActivity(intent);
			}
		});
		
		donationBox = findViewById(R.id.donation_box);
		progress = findViewById(R.id.progress);
		pie = (PieSteps)findViewById(R.id.pie);
		donationAboveText = (TextView)findViewById(R.id.donation_above_text);
		donationText = (TextView)findViewById(R.id.donation_text);
		divider1 = findViewById(R.id.divider1);
		divider2 = findViewById(R.id.divider2);
		divider3 = findViewById(R.id.divider3);
		disabledBox = findViewById(R.id.disabled_box);
		disabledText = (TextView)findViewById(R.id.disabled_text);
		totalHelp = (TextView)findViewById(R.id.total_help);
		myselfTotalHelp = (TextView)findViewById(R.id.myself_total_help);
		myselfTotalCount = (TextView)findViewById(R.id.myself_total_count);
		everyoneTotalHelp = (TextView)findViewById(R.id.everyone_total_help);
		everyoneTotalCount = (TextView)findViewById(R.id.everyone_total_count);
		topHelp = (TextView)findViewById(R.id.top_help);
		topRow1 = (LinearLayout)findViewById(R.id.top_row1);
		topRow2 = (LinearLayout)findViewById(R.id.top_row2);
		topRow3 = (LinearLayout)findViewById(R.id.top_row3);
		topRows = new LinearLayout[] { topRow1, topRow2, topRow3 };
		// getRowNameText and getRowCountText expect the name view as child 0 and the count view as
		// child 1 of each row layout.
		topTexts = new TextView[] {
			getRowNameText(topRow1), getRowCountText(topRow1),
			getRowNameText(topRow2), getRowCountText(topRow2),
			getRowNameText(topRow3), getRowCountText(topRow3)
		};

		
		// Long-pressing the donation text shows the app's version code in a toast.
		donationText.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				toast("Version " + Version.versionCode());
				return true;
			}
		});
		// Long-pressing my total shows two counts: the steps the cache still has to upload and the
		// recent steps StepService has counted but not yet saved.
		myselfTotalCount.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				toast(String.format("To upload %d\nRecent %d", 
						App.getStepsCache().getPendingStepCountTotal(), 
						StepService.getPendingCount()));
				return true;
			}
		});
		
		// This may call finish() when steps are not usable, before the activity has even resumed.
		refreshAllData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Once settings exist, posting StepDataLocalSaved reaches this class's StepDataLocalSaved
		// handler, which redraws the step data. Without settings, the settings screen opens
		// instead and the service is left alone.
		if (App.getStepsCache().settingsDefined()) {
			EventBus.getDefault().post(new StepDataLocalSaved());
			StepService.moveToExpectedStateNow(this);
		}
		else {
			StepsSettingsActivity.start(StepsActivity.this);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.steps, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_settings:
			StepsSettingsActivity.start(this);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void doRefresh() {
		// The service's unsaved steps are stored first, so that the base refresh works with stored
		// counts.
		StepService.savePendingSteps();
		super.doRefresh();
	}

	/**
	 * A conference change can switch the feature off or change its design, so the full check and
	 * restyle run again.
	 */
	@Override
	public void onEventMainThread(ConferenceDataChanged e) {
		super.onEventMainThread(e);
		refreshAllData();
	}
	
	/**
	 * A user change can log the user out, which must close the screen through refreshAllData.
	 */
	@Override
	public void onEventMainThread(UserChanged e) {
		super.onEventMainThread(e);
		refreshAllData();
	}
	
	/**
	 * EventBus delivers these step handlers on the main thread because of their method name. They
	 * change only counts and tracking state, so the design is not reapplied.
	 */
	public void onEventMainThread(StepDataDownloaded e) {
		updateStepData();
	}
	
	public void onEventMainThread(StepDataLocalSaved e) {
		updateStepData();
	}
	
	public void onEventMainThread(StepDataRunningCountChanged e) {
		updateStepData();
	}
	
	public void onEventMainThread(StepServiceStateChanged e) {
		updateStepData();
	}
	
	
	/**
	 * Both failure paths stop StepService before finishing, so counting does not go on after the
	 * screen is refused. stepsUsable checks only that someone is logged in, while
	 * getValidLoggedInUser can still return null, so both checks are needed.
	 */
	private void refreshAllData() {
		Conference conf = App.getConferenceCache().memory;
		if (stepsUsable(conf)) {
			User myself = App.getStatusCache().getValidLoggedInUser();
			if (myself != null) {
				refreshDesign(conf);
				updateStepData();
			}
			else {
				DLog.e("No logged in user, steps feature not usable.");
				StepService.stop(this);
				finish();
			}
		}
		else {
			DLog.e("Steps feature not usable.");
			StepService.stop(this);
			finish();
		}
	}
	
	/**
	 * A null header or footer asset hides that image. Values and main texts use the first text
	 * color; labels and dividers use the second.
	 */
	private void refreshDesign(Conference conf) {
		if (conf.assets.steps_header != null) {
			header.watch(conf.assets.steps_header);
			header.setVisibility(View.VISIBLE);
		}
		else {
			header.setVisibility(View.GONE);
		}
		if (conf.assets.steps_footer != null) {
			footer.watch(conf.assets.steps_footer);
			footer.setVisibility(View.VISIBLE);
		}
		else {
			footer.setVisibility(View.GONE);
		}

		pie.setFilledColor(conf.assets.steps_pie_filled_color_int);
		pie.setUnfilledColor(conf.assets.steps_pie_unfilled_color_int);
		donationAboveText.setTextColor(conf.assets.steps_text_second_color_int);
		donationText.setTextColor(conf.assets.steps_text_first_color_int);
		divider1.setBackgroundColor(conf.assets.steps_text_second_color_int);
		divider2.setBackgroundColor(conf.assets.steps_text_second_color_int);
		divider3.setBackgroundColor(conf.assets.steps_text_second_color_int);
		disabledText.setTextColor(conf.assets.steps_text_first_color_int);
		totalHelp.setTextColor(conf.assets.steps_text_second_color_int);
		myselfTotalHelp.setTextColor(conf.assets.steps_text_second_color_int);
		myselfTotalCount.setTextColor(conf.assets.steps_text_first_color_int);
		everyoneTotalHelp.setTextColor(conf.assets.steps_text_second_color_int);
		everyoneTotalCount.setTextColor(conf.assets.steps_text_first_color_int);
		topHelp.setTextColor(conf.assets.steps_text_first_color_int);
	}
	
	/**
	 * An invalid conference closes the screen. Until scd.downloaded is set, the progress view
	 * takes the place of the donation box.
	 */
	private void updateStepData() {
		Conference conf = App.getConferenceCache().memory;
		if (conf.isValid()) {
			User myself = App.getStatusCache().getValidLoggedInUser();
			StepsCacheData scd = App.getStepsCache().memory;

			pie.setRatio(scd.donationRatio);

			donationAboveText.setText(scd.donationAboveText);
			donationText.setText(scd.donationText);
			if (scd.downloaded) {
				donationBox.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
			}
			else {
				donationBox.setVisibility(View.GONE);
				progress.setVisibility(View.VISIBLE);
			}

			
			// While the service runs, the disabled box is hidden. Otherwise its message is picked
			// in this order: no next active period means the walks are over, then a disabled
			// tracker, then the paused notice. For example, a next period on a day titled "Day 2"
			// that starts at 09:00 gives "Next walk starts on Day 2 at 09:00."; if that day is
			// today, the day is left out.
			if (StepService.isRunning()) {
				disabledBox.setVisibility(View.GONE);
			}
			else {
				StepPeriod nextPeriod = conf.steps.nextActivePeriod();
				if (nextPeriod == null) {
					disabledText.setText("Tracking is OFF. Walks are over for this event.");
				}
				else if (!App.getStepsCache().getTrackerEnabled()) {
					disabledText.setText("Tracking is OFF. Enable tracker in settings!");
				}
				else {
					Day day = nextPeriod.day;
					if (day.isToday()) {
						disabledText.setText(String.format("Tracking is paused. Next walk starts at %s.", nextPeriod.startTime));
					}
					else {
						disabledText.setText(String.format("Tracking is paused. Next walk starts on %s at %s.", day.title, nextPeriod.startTime));
					}
				}
				disabledBox.setVisibility(View.VISIBLE);
			}
			
			// myself comes from getValidLoggedInUser and is passed on unchanged to both helpers.
			updateTotals(conf, myself);
			updateTable(conf, myself);
		}
		else {
			finish();
		}
	}
	
	/**
	 * Passing the service's pending count lets the cache add steps not yet saved. counts.first is
	 * my total and counts.second is everyone's.
	 */
	private void updateTotals(Conference conf, User myself) {
		Pair<Integer, Integer> counts = App.getStepsCache().getTotalStepCounts(conf, myself, StepService.getPendingCount());
		myselfTotalCount.setText(String.valueOf(counts.first));
		everyoneTotalCount.setText(String.valueOf(counts.second));
	}
	
	private TextView getRowNameText(LinearLayout row) {
		return (TextView)row.getChildAt(0);
	}
	
	private TextView getRowCountText(LinearLayout row) {
		return (TextView)row.getChildAt(1);
	}

	/**
	 * At most topRows.length (three) entries are requested. Rows past the end of the list are
	 * hidden: with two entries, rows 0 and 1 show and row 2 is set to GONE. My own entry is drawn
	 * in the first text color and the others in the second.
	 */
	private void updateTable(Conference conf, User myself) {
		List<StepsCache.DaySummary> best = App.getStepsCache().getTopStepCounts(conf, myself, StepService.getPendingCount(), topRows.length);
		for (int i = 0; i < topRows.length; i++) {
			StepsCache.DaySummary row = best.size() > i ? best.get(i) : null;
			if (row != null) {
				TextView name = getRowNameText(topRows[i]);
				TextView count = getRowCountText(topRows[i]);
				if (row.isMyself) {
					name.setTextColor(conf.assets.steps_text_first_color_int);
					count.setTextColor(conf.assets.steps_text_first_color_int);
				}
				else {
					name.setTextColor(conf.assets.steps_text_second_color_int);
					count.setTextColor(conf.assets.steps_text_second_color_int);
				}
				name.setText(row.name);
				count.setText(""+row.count);
				topRows[i].setVisibility(View.VISIBLE);
			}
			else {
				topRows[i].setVisibility(View.GONE);
			}
		}
	}
	
}
