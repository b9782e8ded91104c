/*
 * Shared base for conference screens. It wires a navigation drawer and its toggle into the
 * subclass layout, restyles the drawer and window from the cached conference's assets, and
 * rebuilds the drawer's user box and feature rows. onCreate looks up the views before refreshAll
 * runs. refreshAll recolours, rebuilds the drawer, then checks lockdown and pending alerts; a
 * ConferenceDataChanged repeats that whole sequence, while a UserChanged only rebuilds the drawer.
 * While resumed, two repeaters post a RefreshPing every 60 seconds and invalidate the options menu
 * every 20 seconds, and onPause stops both.
 */
package mivinor.pvt.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.splunk.mint.Mint;

import de.greenrobot.event.EventBus;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.common.UserPhotoView;
import mivinor.pvt.api.data.Feature;
import mivinor.pvt.api.data.conference.AlertMessage;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.SizedImage;
import mivinor.pvt.api.data.conference.User;
import mivinor.pvt.api.data.images.DownloadFile;
import mivinor.pvt.api.events.RefreshPing;
import mivinor.pvt.api.events.conference.AlertMessagesChanged;
import mivinor.pvt.api.events.conference.ConferenceDataChanged;
import mivinor.pvt.api.events.status.UserChanged;
import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.utils.Notifier;
import mivinor.pvt.utils.Repeater;
import mivinor.pvt.utils.Ui;

/**
 * Subclass layouts must contain every drawer view id looked up in onCreate, because the drawer
 * layout and its toggle are used straight after the lookups.
 */
public abstract class BaseEventActivity extends BaseActivity {
	private DrawerLayout drawerLayout;

	private View drawerScroll;
	private View drawerUserBox;
	private UserPhotoView drawerUserPhoto;
	private TextView drawerUserName, drawerUserOrganization, drawerUserHomescreenTitle;
	private LinearLayout drawerList;

	private ActionBarDrawerToggle drawerToggle;

	/** Return true to display the background pattern of the current conference */
	public boolean showBackgroundPattern() {
		return true;
	}

	// optionally overridden
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Records the concrete subclass name in the crash-report breadcrumb trail before any setup
		// that could fail.
		Mint.leaveBreadcrumb("activity." + getClass().getSimpleName() + ".onCreate");
		super.onCreate(savedInstanceState);

		// super.onCreate must already have installed the content view, since every lookup below
		// reads from it.
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerScroll = findViewById(R.id.drawer_scroll);
		drawerUserBox = findViewById(R.id.drawer_user_box);
		drawerUserPhoto = (UserPhotoView) findViewById(R.id.drawer_user_photo);
		drawerUserName = (TextView) findViewById(R.id.drawer_user_name);
		drawerUserOrganization = (TextView) findViewById(R.id.drawer_user_organization);
		drawerUserHomescreenTitle = (TextView) findViewById(R.id.drawer_user_homescreen_title);
		drawerList = (LinearLayout) findViewById(R.id.drawer_list);

		// toolbar comes from BaseActivity; the two strings are the content descriptions the toggle
		// uses for the open and closed states.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
		drawerLayout.setDrawerListener(drawerToggle);

		// The starting feature comes from the intent's "feature" extra and is null when the
		// activity was started without one.
		setSubtitle(getStartingFeature(), App.getConferenceCache().memory);

		refreshAll();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncing after the restored state is applied makes the toggle icon match whether the
		// drawer is currently open.
		drawerToggle.syncState();
	}

	/**
	 * Every 60,000 ms while resumed, posts a RefreshPing carrying this activity on the default
	 * EventBus.
	 */
	Repeater heartbeat = new Repeater(handler, 60 * 1000) {
		@Override
		public void run() {
			EventBus.getDefault().post(new RefreshPing(BaseEventActivity.this));
		}
	};

	/**
	 * Every 20,000 ms while resumed, invalidating the options menu makes it be rebuilt, so its
	 * contents are recreated periodically.
	 */
	Repeater clockRepeater = new Repeater(handler, 20 * 1000) {
		@Override
		public void run() {
			invalidateOptionsMenu();
		}
	};

	@Override
	protected void onResume() {
		Mint.leaveBreadcrumb("activity." + getClass().getSimpleName() + ".onResume");
		super.onResume();
		// The repeaters run only between onResume and onPause, so a screen in the background posts
		// no pings.
		heartbeat.start();
		clockRepeater.start();
		// Lockdown and pending alerts are rechecked on each resume, since either may have changed
		// while this screen was hidden.
		LockdownActivity.startLockdownIfEnabled(this);
		showAlertIfPendingAndVisible();
	}

	@Override
	protected void onPause() {
		super.onPause();
		heartbeat.stop();
		clockRepeater.stop();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggle
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Pass the event to ActionBarDrawerToggle, if it returns true
		// then it has handled the app icon touch event
		if (drawerToggle.onOptionsItemSelected(item))
			return true;
		return super.onOptionsItemSelected(item);
	}

	// base handler, subclasses extend it
	public void onEventMainThread(ConferenceDataChanged e) {
		// Redoes the full design and drawer refresh; the bios screens call super before their own
		// refresh so this still happens.
		refreshAll();
	}

	// optionally overridden
	public void onEventMainThread(AlertMessagesChanged e) {
		showAlertIfPendingAndVisible();
	}

	// optionally overridden
	public void onEventMainThread(UserChanged e) {
		refreshDrawerItems();
	}

	// obtain the feature this activity was started with
	protected final Feature getStartingFeature() {
		// Returns null when the intent carries no "feature" extra.
		return (Feature) getIntent().getSerializableExtra("feature");
	}

	// copy the intent feature from any activity to any other activity
	public final void copyStartingFeature(Intent toIntent) {
		Feature feature = getStartingFeature();
		// When there is no starting feature nothing is put, so the target activity also reads
		// null.
		if (feature != null)
			toIntent.putExtra("feature", feature);
	}

	/**
	 * Runs from onCreate and on each ConferenceDataChanged.
	 */
	private void refreshAll() {
		refreshDesign(); // calls refreshBaseDesign
		refreshDrawerItems();
		
		LockdownActivity.startLockdownIfEnabled(this); // make sure we show lockdown even if in the middle of an activity
		showAlertIfPendingAndVisible();
	}

	protected final void refreshDrawerItems() {
		Conference conf = App.getConferenceCache().memory;

		// If the cached conference is not valid, the user box is left as it is and the activity
		// finishes.
		if (conf.isValid()) {
			// User in the drawer
			User myself = App.getStatusCache().getValidLoggedInUser();
			// A logged-in user fills the box with name, organization and optional title; otherwise
			// it shows sign-in prompts and opens LoginActivity when tapped.
			if (myself != null) {
				drawerUserPhoto.watchUser(myself);
				drawerUserName.setText(myself.name);
				drawerUserOrganization.setText(myself.organization);
				drawerUserHomescreenTitle.setText(myself.homescreenTitle);
				drawerUserHomescreenTitle.setVisibility(TextUtils.isEmpty(myself.homescreenTitle)?View.GONE:View.VISIBLE);
				// Clearing the listener removes the login click left over from an earlier
				// logged-out refresh.
				drawerUserBox.setOnClickListener(null);
			} else {
				drawerUserPhoto.watchUser(null);
				drawerUserName.setText(R.string.navigation_drawer_signin);
				drawerUserOrganization.setText(R.string.navigation_drawer_signin_message);
				drawerUserHomescreenTitle.setVisibility(View.GONE);
				drawerUserBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// click on user box goes to login screen
						startActivity(new Intent(BaseEventActivity.this, LoginActivity.class));
					}
				});
			}
		} else {
			finish();
		}

		// Rows are rebuilt from scratch on each call, so lock state, titles and colours follow the
		// latest caches.
		drawerList.removeAllViews();

		boolean loggedIn = App.getStatusCache().loggedIn();
		for (final Feature feature : Feature.getEnabledFeatures(true)) {
			View item = getLayoutInflater().inflate(R.layout.list_item_drawer_feature, drawerList, false);

			ImageView icon = (ImageView) item.findViewById(R.id.icon);
			icon.setImageResource(feature.smallIcon);
			Ui.tintFull(icon, conf.assets.drawer_icon_color_int);

			ImageView lock = (ImageView) item.findViewById(R.id.lock);
			Ui.tintFull(lock, conf.assets.drawer_lock_color_int);

			// Features that need a login stay clickable while logged out but show the lock and a
			// dimmed icon at alpha 0.2.
			if (feature.loginRequired && !loggedIn) {
				lock.setVisibility(View.VISIBLE);
				icon.setAlpha(0.2f);// 255/5
			} else {
				lock.setVisibility(View.GONE);
				icon.setAlpha(1.0f);
			}

			TextView title = (TextView) item.findViewById(R.id.title);
			title.setText(conf.featureTitle(feature));
			title.setTextColor(conf.assets.drawer_icon_text_color_int);

			// click on feature goes to feature activity
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Launch the child activity
					feature.start(BaseEventActivity.this, BaseEventActivity.this instanceof HomeActivity);
					// The close is delayed 400 ms, so the drawer stays open while the feature
					// activity is being started.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							drawerLayout.closeDrawers();
						}
					}, 400);
				}
			});

			drawerList.addView(item);
		}
	}
	
	protected final void refreshDesign() {
		refreshBaseDesign();
		
		Conference conf = App.getConferenceCache().memory;
		
		if (conf.isValid()) {
			SizedImage image = conf.assets.other_background_pattern;
			int color = conf.assets.other_background_color_int;
			
			// The background is picked by exact runtime class, so a subclass of any of these
			// activities falls back to the "other" image and colour.
			if (HomeActivity.class.equals(this.getClass())) {
				image = conf.assets.home_background_pattern;
				color = conf.assets.home_background_color_int;
			} else if (LoginActivity.class.equals(this.getClass())|| LoginEmailActivity.class.equals(this.getClass())) {
				color = conf.assets.login_background_color_int;
			} else if (StepsActivity.class.equals(this.getClass())) {
				color = conf.assets.steps_background_color_int;
			}
			
			// The tiled pattern is used only if it is allowed, an image is configured and its file
			// is already in the download cache; every other case paints the plain colour.
			if (showBackgroundPattern()) {
				if (image != null) {
					DownloadFile file = App.getDownloadCache().getDownloadedFile(image);
					if (file != null) {
				    	BitmapDrawable background = new BitmapDrawable(getResources(), file.getFile().getAbsolutePath());
			    		// REPEAT on both axes tiles the bitmap across the whole drawer layout
			    		// instead of stretching it.
			    		background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			    		drawerLayout.setBackground(background);
					} else {
			    		drawerLayout.setBackgroundColor(color);
					}
				} else {
		    		drawerLayout.setBackgroundColor(color);
				}
			} else {
	    		drawerLayout.setBackgroundColor(color);
			}
			
			drawerScroll.setBackgroundColor(conf.assets.drawer_background_color_int);

			drawerUserBox.setBackgroundColor(conf.assets.drawer_color_int);
			drawerUserPhoto.refreshColors(conf);
			drawerUserName.setTextColor(conf.assets.drawer_user_text_color_int);
			drawerUserOrganization.setTextColor(conf.assets.drawer_user_text_color_int);
			drawerUserHomescreenTitle.setTextColor(conf.assets.drawer_user_text_color_int);

			// Status and navigation bar colours need API 21 (Lollipop); older devices keep their
			// default bar colours.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = getWindow();
				window.setStatusBarColor(conf.assets.actionbar_color_int);
				window.setNavigationBarColor(conf.assets.navbar_color_int);
			}
		}
	}

	/**
	 * Shows at most one dialog per call; pressing OK calls back here, so several unseen alerts
	 * appear one after another.
	 */
	private void showAlertIfPendingAndVisible() {
		Conference conf = App.getConferenceCache().memory;

		// Alerts wait until the conference is valid and myselfVisible returns true; the next
		// resume or AlertMessagesChanged tries again.
		if (conf.isValid() && myselfVisible()) {
			AlertMessage alertMessage = App.getAlertCache().getNextUnseenUnexpiredAlert(conf);

			if (alertMessage != null) {
				final int alertId = alertMessage.id;
				// The dialog appears only when this returns false, so an alert id already recorded
				// as seen is not shown again.
				if (!App.getAlertCache().markSeenReturnAlreadySeen(alertId)) {
					handler.postDelayed(new Runnable() { // remove the notification if the user opened the app instead of tapping the notification
							@Override
							public void run() {
								Notifier.cancelTagId(Notifier.TAG_ALERT_MESSAGE, alertId);
							}
						}, 1000);
					
					// Not cancelable, so the only way out is OK, which cancels the alert
					// notification and then looks for the next alert.
					new AlertDialog.Builder(this).setTitle(alertMessage.title).setMessage(alertMessage.message).setCancelable(false).setPositiveButton(R.string.baseevent_alertdialog_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Notifier.cancelTagId(Notifier.TAG_ALERT_MESSAGE, alertId);
							// show the next pending alert, if any
							showAlertIfPendingAndVisible();
						}
					}).show();
				}
			}
		}
	}

	/**
	 * Returns the cached conference when it is valid; otherwise it logs, finishes and returns
	 * null, so callers must check for null.
	 */
	public Conference getValidConferenceOrFinish() {
		Conference conf = App.getConferenceCache().memory;
		if (!conf.isValid()) {
			DLog.w("No valid conference, finishing.");
			finish();
			return null;
		}
		return conf;
	}
}
