/*
 * Lists the sessions that accept audience questions and opens a pin popup for the tapped one. The
 * activity closes itself once the feature stops being usable. refreshData does the work: it checks
 * askSpeakerUsable, then either finishes or reloads the adapter with the current search filter and
 * toggles the empty-list view. It runs on creation, on filter changes, on conference data events,
 * after a rejected tap and every 10 seconds while the activity is resumed.
 */
package mivinor.pvt.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.adapters.SessionsAskSpeakerAdapter;
import mivinor.pvt.activities.common.ArrayClickAdapter;
import mivinor.pvt.activities.views.Subtitlebar;
import mivinor.pvt.api.data.Feature;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.Day;
import mivinor.pvt.api.data.conference.Session;
import mivinor.pvt.api.events.conference.ConferenceDataChanged;
import mivinor.pvt.utils.Repeater;

public class AskSpeakerActivity extends BaseEventActivity
{
	RecyclerView recycler;
	SessionsAskSpeakerAdapter adapter;

	/**
	 * Returns true as soon as any session of any day has enableAskSpeaker set, but only for a
	 * valid conference with the feature flag on; a conference without days or sessions yields
	 * false.
	 */
	public static boolean askSpeakerEnabled(Conference conf)
	{
		if (conf.isValid() && conf.featureEnabled(Feature.ASK_SPEAKER))
		{
			for (Day day: conf.days)
			{
				for (Session session: day.sessions)
				{
					if (session.enableAskSpeaker)
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	public static boolean askSpeakerUsable(Conference conf)
	{
		// Usable also requires a logged-in user in the status cache; refreshData finishes the
		// activity as soon as this turns false.
		return askSpeakerEnabled(conf) && App.getStatusCache().loggedIn();
	}

	@Override protected int getLayoutId()
	{
		return R.layout.activity_askspeaker;
	}

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		recycler = (RecyclerView)findViewById(R.id.recycler);
		recycler.setLayoutManager(new LinearLayoutManager(this));
		adapter = new SessionsAskSpeakerAdapter();
		recycler.setAdapter(adapter);
		setSearchListener(new Subtitlebar.OnSearchFilterChangedListener() {
			@Override public void onSearchFilterChanged(Subtitlebar.Filter filter)
			{
				refreshData();
			}
		});
		adapter.setOnItemClickListener(new ArrayClickAdapter.OnItemClickListener() {
			@Override public void onItemClick(ArrayClickAdapter adapter, View view, int position, long itemId)
			{
				Conference conf = App.getConferenceCache().memory;
				Session session = (Session)adapter.getItem(position);
				// The tap re-checks the live state because the list may have changed since the
				// last refresh; an unavailable session triggers a reload instead of opening the
				// popup.
				if (!askSpeakerUsable(conf) || (session == null) || !session.askSpeakerEnabledNow(conf)) {
					refreshData();
				}
				else
				{
					VotingPinPopupActivity.startWithSession(AskSpeakerActivity.this, session, false);
				}
			}
		});
		refreshData();
	}

    @Override protected void onResume()
	{
		super.onResume();
		// Polling runs only between onResume and onPause, so nothing refreshes while the activity
		// is in the background.
		refresher.start();
	}

	@Override protected void onPause()
	{
		super.onPause();
		refresher.stop();
	}

	/**
	 * Interval is 10 * 1000 = 10000 ms. The base class handler is already set when this field is
	 * initialized, because superclass field initializers run first.
	 */
	Repeater refresher = new Repeater(handler, 10 * 1000) {
		@Override public void run()
		{
			refreshData();
		}
	};

	@Override public void onEventMainThread(ConferenceDataChanged e)
	{
		super.onEventMainThread(e);
		refreshData();
	}

	public void refreshData()
	{
		Conference conf = App.getConferenceCache().memory;
		if (!askSpeakerUsable(conf))
		{
			finish();
		}
		else
		{
			adapter.reload(getSearchFilter());
			
			View nosessions = findViewById(R.id.nosessions);
			// The "nosessions" view is shown only when the reload left the adapter empty.
			boolean hide = adapter.getItemCount() != 0;
			nosessions.setVisibility(hide ? View.GONE : View.VISIBLE);
		}
	}
}
