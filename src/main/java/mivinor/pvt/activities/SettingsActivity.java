/*
 * Shows the tablet id and app version, and once a second updates a dashboard with the loaded
 * conference, the logged-in user and the sync state of each cache. A Repeater on the base class's
 * handler with a 1000 ms period starts in onResume and stops in onPause, so polling runs only
 * while the screen is in the foreground. Each tick rereads the status, download, vote,
 * ask-speaker, bookmark, message and photo caches and gives each row a good, late or bad icon with
 * matching text. Two entries open the debug log and the launcher chooser.
 */
package mivinor.pvt.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.api.cache.DownloadCache;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.User;
import mivinor.pvt.api.data.messaging.WireUploadMessage;
import mivinor.pvt.api.data.status.RefreshTime;
import mivinor.pvt.api.data.status.Status;
import mivinor.pvt.utils.Dates;
import mivinor.pvt.utils.Launcher;
import mivinor.pvt.utils.Repeater;
import mivinor.pvt.utils.Version;

import java.util.List;

public class SettingsActivity extends BaseEventActivity {

	TextView conference;
	TextView user;

	ImageView iconStatus;
	TextView textStatus;

	ImageView iconConference;
	TextView textConference;

	ImageView iconFiles;
	TextView textFiles;

	ImageView iconVotes;
	TextView textVotes;

	ImageView iconAskSpeaker;
	TextView textAskSpeaker;

	ImageView iconMessaging;
	TextView textMessaging;

	ImageView iconBookmarks;
	TextView textBookmarks;

	ImageView iconCamera;
	TextView textCamera;

	/**
	 * The tick writes to the fields bound in bindViews. onCreate runs before onResume starts the
	 * repeater, so the fields are set before the first tick.
	 */
	Repeater repeater = new Repeater(handler, 1000) {
		@Override
		public void run() {
			refreshBasicInfo();
			refreshSyncStatus();
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_settings;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.tabletid)).setText(Version.tabletId());
		((TextView) findViewById(R.id.appversion)).setText(Version.versionCode() + "");
		bindViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		repeater.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stopping here means no ticks reach the views while the screen is paused. onResume starts
		// the repeater again.
		repeater.stop();
	}

	private void bindViews() {
		conference = (TextView) findViewById(R.id.conference);
		user = (TextView) findViewById(R.id.user);

		iconStatus = (ImageView) findViewById(R.id.icon_status);
		textStatus = (TextView) findViewById(R.id.text_status);

		iconConference = (ImageView) findViewById(R.id.icon_conference);
		textConference = (TextView) findViewById(R.id.text_conference);

		iconFiles = (ImageView) findViewById(R.id.icon_files);
		textFiles = (TextView) findViewById(R.id.text_files);

		iconVotes = (ImageView) findViewById(R.id.icon_votes);
		textVotes = (TextView) findViewById(R.id.text_votes);

		iconAskSpeaker = (ImageView) findViewById(R.id.icon_askspeaker);
		textAskSpeaker = (TextView) findViewById(R.id.text_askspeaker);

		iconMessaging = (ImageView) findViewById(R.id.icon_messaging);
		textMessaging = (TextView) findViewById(R.id.text_messaging);

		iconBookmarks = (ImageView) findViewById(R.id.icon_bookmarks);
		textBookmarks = (TextView) findViewById(R.id.text_bookmarks);

		iconCamera = (ImageView) findViewById(R.id.icon_camera);
		textCamera = (TextView) findViewById(R.id.text_camera);


		findViewById(R.id.debuglog).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingsActivity.this, DebugLogActivity.class));
			}
		});

		findViewById(R.id.launcher).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Launcher.startLauncherChooser(SettingsActivity.this);
			}
		});
	}

	/* info */

	private void refreshBasicInfo() {
		Conference conf = App.getConferenceCache().memory;
		// An invalid conference shows a fixed placeholder string instead of its toString text.
		conference.setText(conf.isValid() ? conf.toString() : getString(R.string.settings_conference_null));

		// getValidLoggedInUser returns null when there is no valid logged-in user, and the row
		// then shows a placeholder string.
		User u = App.getStatusCache().getValidLoggedInUser();
		if (u == null) {
			user.setText(R.string.settings_user_null);
		} else {
			user.setText(u.toString());
		}
	}

	/* sync */

	private void refreshSyncStatus() {
		Status status = App.getStatusCache().memory;
		// The status and conference rows are judged only by the time of their last successful
		// refresh.
		setBasedOnLastSuccessTime(status.status, R.id.icon_status, R.id.text_status);
		setBasedOnLastSuccessTime(status.conference, R.id.icon_conference, R.id.text_conference);

		DownloadCache.DownloadProgress files = App.getDownloadCache().getDownloadProgress();
		// Good only when nothing is pending. The text shows done over total, e.g. total 10 with 3
		// pending gives 7 of 10.
		iconFiles.setImageResource(files.pending == 0 ? R.drawable.status_good : R.drawable.status_bad);
		textFiles.setText(String.format(getString(R.string.settings_downloaded_files), (files.total - files.pending), files.total));

		// The vote, ask-speaker and bookmark rows have two states: any pending upload marks the
		// row bad.
		if (App.getVoteCache().hasPendingUploads()) {
			iconVotes.setImageResource(R.drawable.status_bad);
			textVotes.setText(R.string.settings_uploads_waiting);
		} else {
			iconVotes.setImageResource(R.drawable.status_good);
			textVotes.setText(R.string.settings_uploads_over);
		}

		if (App.getAskSpeakerCache().hasPendingUploads()) {
			iconAskSpeaker.setImageResource(R.drawable.status_bad);
			textAskSpeaker.setText(R.string.settings_uploads_waiting);
		} else {
			iconAskSpeaker.setImageResource(R.drawable.status_good);
			textAskSpeaker.setText(R.string.settings_uploads_over);
		}

		if (App.getBookmarkCache().hasPendingUploads()) {
			iconBookmarks.setImageResource(R.drawable.status_bad);
			textBookmarks.setText(R.string.settings_uploads_waiting);
		} else {
			iconBookmarks.setImageResource(R.drawable.status_good);
			textBookmarks.setText(R.string.settings_uploads_over);
		}

		// The messaging row is first set from the last messaging refresh time. Pending outgoing
		// messages then replace that with a bad icon and a count. With none pending, the
		// time-based result stays.
		setBasedOnLastSuccessTime(status.messaging, R.id.icon_messaging, R.id.text_messaging);

		Pair<Long, List<WireUploadMessage>> pendingMessages = App.getMessageCache().getPendingMessages();
		if (!pendingMessages.second.isEmpty()) {
			iconMessaging.setImageResource(R.drawable.status_bad);
			textMessaging.setText(getString(R.string.settings_uploads_pending, pendingMessages.second.size()));
		}

		// Only the number of pending photos is used, and zero gives the good icon.
		int pendingPhotos = App.getPhotoCache().getPendingPhotos().size();
		if (pendingPhotos > 0) {
			iconCamera.setImageResource(R.drawable.status_bad);
			textCamera.setText(getString(R.string.settings_uploads_pending, pendingPhotos));
		} else {
			iconCamera.setImageResource(R.drawable.status_good);
			textCamera.setText(R.string.settings_uploads_over);
		}
	}

	/**
	 * A lastSucceeded of 0 is read as never succeeded. Otherwise the age in ms picks the icon: 0
	 * to 3,540,000 (59 minutes) is good, and anything else is late, including a negative age from
	 * a future timestamp. E.g. a success 30 minutes ago gives ago = 1,800,000, which is good.
	 */
	private void setBasedOnLastSuccessTime(RefreshTime rtime, int iconId, int textId) {
		// Views are found by id on each call, so callers pass layout ids rather than the bound
		// fields.
		ImageView icon = (ImageView) findViewById(iconId);
		TextView text = (TextView) findViewById(textId);
		if (rtime.lastSucceeded == 0) {
			icon.setImageResource(R.drawable.status_bad);
			text.setText(R.string.settings_never);
		} else {
			long ago = System.currentTimeMillis() - rtime.lastSucceeded;
			// good if the last success was within 59 minutes
			if (0 <= ago && ago <= 3540000L) {
				icon.setImageResource(R.drawable.status_good);
			} else {
				icon.setImageResource(R.drawable.status_late);
			}
			text.setText(Dates.shortAgo(ago));
		}
	}

}
