/*
 * Two-column grid of speaker bios. With no sessionId extra (0) it lists every user with a bio,
 * filtered by the search bar; with a session id it lists only that session's speakers. refreshData
 * picks the mode and runs on create, on each search filter change and on conference data changes.
 * It finishes the screen when bios are off or the session can't be found. Tapping a user opens
 * that user's single bio screen.
 */
package mivinor.pvt.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.adapters.BiosAdapter;
import mivinor.pvt.activities.common.ArrayClickAdapter;
import mivinor.pvt.activities.views.Subtitlebar;
import mivinor.pvt.api.data.Feature;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.Session;
import mivinor.pvt.api.data.conference.User;
import mivinor.pvt.api.events.conference.ConferenceDataChanged;
import mivinor.pvt.debuglog.DLog;

public class BiosIndexActivity extends BaseEventActivity {
	RecyclerView recycler;
	BiosAdapter adapter;

	/**
	 * True only for a valid conference with the BIOS feature on and at least one user whose hasBio
	 * is true; an empty users list gives false.
	 */
	public static boolean biosEnabled(Conference conf) {
		if (!conf.isValid())
			return false;

		if (!conf.featureEnabled(Feature.BIOS))
			return false;

		for (User user : conf.users) {
			if (user.hasBio()) // there is at least a user with a bio
				return true;
		}
		
		return false;
	}

	/**
	 * Only the session id is passed; a session whose id is 0 would open the all-speakers view
	 * instead.
	 */
	public static void startWithSession(Context context, Session session) {
		Intent intent = new Intent(context, BiosIndexActivity.class);
		intent.putExtra("sessionId", session.id);
		context.startActivity(intent);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_bios_index;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		recycler = (RecyclerView) findViewById(R.id.recycler);
		recycler.setLayoutManager(new GridLayoutManager(this, 2));

		adapter = new BiosAdapter();
		recycler.setAdapter(adapter);

		// search in the bios activity is only available between all the speakers
		setSearchEnabled(getSessionId() == 0);
		setSearchListener(new Subtitlebar.OnSearchFilterChangedListener() {
			@Override
			public void onSearchFilterChanged(Subtitlebar.Filter filter) {
				refreshData();
			}
		});

		adapter.setOnItemClickListener(new ArrayClickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(ArrayClickAdapter adapter, View view, int position, long rowId) {
				User user = (User) adapter.getItem(position);
				if (user != null) {
					BiosSingleActivity.startWithUser(BiosIndexActivity.this, user);
				}
			}
		});

		refreshData();
	}

	@Override
	public void onEventMainThread(ConferenceDataChanged e) {
		super.onEventMainThread(e);
		refreshData();
	}

	private void refreshData() {
		Conference conf = App.getConferenceCache().memory;
		int sessionId = getSessionId();
		// Looked up before the branches, though it is only used when sessionId is non-zero.
		Session startingSession = conf.findSession(sessionId);
		
		// Checked first, so a screen that is open when bios become disabled closes on its next
		// refresh.
		if (!biosEnabled(conf)) { // finish if disabled
			DLog.d("Bios are not enabled.");
			finish();
		} else if (sessionId == 0) {
			adapter.reloadAllWithBioMatchingFilter(getSearchFilter());
		} else if (startingSession == null) {
			DLog.w("Session %d not found.", sessionId);
			finish();
		} else {
			adapter.reloadAllSpeakersAtSession(startingSession);
		}
	}

	private int getSessionId() {
		return getIntent().getIntExtra("sessionId", 0);
	}
}
