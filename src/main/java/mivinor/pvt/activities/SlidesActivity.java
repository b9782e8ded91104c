/*
 * Lists speaker slide PDFs for one session when a "sessionId" extra is given, or for every session
 * when the extra is absent and the id reads as 0. Only the all-slides mode gets a search filter,
 * and each filter change reloads the list. Conference changes and every finished file download
 * refresh the list, and a tap opens the PDF viewer only once that speaker's file is downloaded.
 * The activity finishes if slides become unavailable or the chosen session can't be found.
 */
package mivinor.pvt.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.adapters.SlidesAdapter;
import mivinor.pvt.activities.common.ArrayClickAdapter;
import mivinor.pvt.activities.views.Subtitlebar;
import mivinor.pvt.api.data.Feature;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.Day;
import mivinor.pvt.api.data.conference.Session;
import mivinor.pvt.api.data.conference.SessionSpeaker;
import mivinor.pvt.api.events.FileDownloaded;
import mivinor.pvt.api.events.conference.ConferenceDataChanged;
import mivinor.pvt.debuglog.DLog;

public class SlidesActivity extends BaseEventActivity {

	RecyclerView recycler;
	SlidesAdapter adapter;

	/* construct */

	public static boolean slidesEnabled(Conference conf) {
		// True only if the conference is valid, the SLIDES feature is on and at least one speaker
		// in some session of some day has slides. The scan stops at the first match.
		if (conf.isValid() && conf.featureEnabled(Feature.SLIDES)) {
			for (Day day : conf.days)
				for (Session session : day.sessions)
					if (session.someSpeakerHasSlides())
						return true;
		}
		return false;
	}

	public static void startWithSession(Context c, Session session) {
		Intent intent = new Intent(c, SlidesActivity.class);
		intent.putExtra("sessionId", session.id);
		c.startActivity(intent);
	}

	/* activity */

	@Override
	protected int getLayoutId() {
		return R.layout.activity_slides;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		recycler = (RecyclerView) findViewById(R.id.recycler);
		recycler.setLayoutManager(new LinearLayoutManager(this));
		adapter = new SlidesAdapter();
		recycler.setAdapter(adapter);

		/*
		 * Tap slides item. Starts pdf viewer view with this slide.
		 */
		adapter.setOnItemClickListener(new ArrayClickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(ArrayClickAdapter adapter, View view, int position, long itemId) {
				SessionSpeaker speaker = (SessionSpeaker) adapter.getItem(position);
				// A null item or an empty slidesPdf means the list is out of date, so it is
				// rebuilt instead of opening anything.
				if (speaker != null && !TextUtils.isEmpty(speaker.slidesPdf)) {
					if (speaker.slidesDownloaded()) {
						PdfActivity.start(SlidesActivity.this, speaker.slidesPdf, Feature.SLIDES, speaker.session.title, false);
					} else {
						// Only a toast while the file is missing; once a FileDownloaded event
						// arrives, the list is refreshed.
						toast(R.string.slides_downloading_toast);
					}
				} else {
					refreshData();
				}
			}
		});

		/* Enable searching only for all slides. */
		setSearchListener(new Subtitlebar.OnSearchFilterChangedListener() {
			@Override
			public void onSearchFilterChanged(Subtitlebar.Filter filter) {
				refreshData();
			}
		});
		// An id of 0 means no session was given, which is the all-slides mode, the only one with
		// search.
		setSearchEnabled(getSessionId() == 0);

		refreshData();
	}

	@Override
	public void onEventMainThread(ConferenceDataChanged e) {
		super.onEventMainThread(e);
		refreshData();
	}

	public void onEventMainThread(FileDownloaded e) {
		refreshData();
	}

	private void refreshData() {
		Conference conf = App.getConferenceCache().memory;

		int sessionId = getSessionId();
		// The session is looked up before the checks but is only used in the last branch.
		Session session = conf.findSession(sessionId);

		// Checked first, so a conference without slides closes the screen in both modes.
		if (!slidesEnabled(conf)) {
			DLog.d("Slides are not enabled.");
			finish();
		} else if (sessionId == 0) {
			// Every slide in the conference that matches the current search filter.
			adapter.reloadAllSlidesMatchingFilter(getSearchFilter());
		} else if (session == null) {
			DLog.w("Session %d not found.", sessionId);
			finish();
		} else {
			adapter.reloadAllSlidesAtSession(session);
		}
	}

	/* intent */

	private int getSessionId() {
		return getIntent().getIntExtra("sessionId", 0);
	}

}
