/*
 * Shows one conference day's sessions as a scrolling list, optionally limited to bookmarked ones,
 * looking the day up by id in the in-memory conference cache on every refresh. onCreate builds the
 * adapter. onCreateView wires the list, loads it, may schedule a scroll to the current session,
 * subscribes to EventBus and starts a repeater; onDestroyView undoes the last two. Every event
 * handler, and the repeater when live sessions change, funnel into refreshSessions, which reloads
 * the adapter with the hosting SessionsActivity's search filter and toggles the empty message.
 */
package mivinor.pvt.activities.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.BaseActivity;
import mivinor.pvt.activities.SessionsActivity;
import mivinor.pvt.activities.SessionsSingleActivity;
import mivinor.pvt.activities.adapters.SessionsAdapter;
import mivinor.pvt.activities.common.ArrayClickAdapter;
import mivinor.pvt.activities.views.Subtitlebar;
import mivinor.pvt.api.data.Timing;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.Day;
import mivinor.pvt.api.data.conference.Session;
import mivinor.pvt.api.events.HiddenRoomsChanged;
import mivinor.pvt.api.events.bookmarks.SessionBookmarksChanged;
import mivinor.pvt.api.events.conference.ConferenceDataChanged;
import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.utils.Repeater;

import java.util.ArrayList;

public class SessionsFragment extends Fragment {

	/**
	 * One handler serves the delayed hide of the swipe indicator, the delayed scroll and the
	 * live-session repeater, so their runnables all run on the thread this fragment was built on.
	 */
	Handler handler = new Handler();

	SwipeRefreshLayout swipeRefresh;
	RecyclerView recycler;
	TextView noSessions;
	/**
	 * Set from the arguments in onCreate; it is -1 when the argument is missing, and getDay then
	 * matches only a day whose id is -1.
	 */
	public int dayId;
	SessionsAdapter adapter;

	/**
	 * Only the day's id goes into the arguments, so each refresh looks the Day up again in the
	 * conference cache and sees updated data.
	 */
	public static Fragment newInstance(Day day, boolean bookmarkedOnly) {
		Fragment f = new SessionsFragment();
		Bundle b = new Bundle();
		b.putInt("id", day.id);
		b.putBoolean("bookmarkedOnly", bookmarkedOnly);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// dayId must be set before onCreateView, because refreshSessions and getDay compare
		// against it.
		dayId = getDayId();
		adapter = new SessionsAdapter(getBookmarkedOnly());
		adapter.setOnItemClickListener(new ArrayClickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(ArrayClickAdapter adapter, View view, int position, long itemId) {
				SessionsSingleActivity.startWithSession(getActivity(),
						(Session)adapter.getItem(position));
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sessions, container, false);
		swipeRefresh = (SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh);
		recycler = (RecyclerView)view.findViewById(R.id.recycler);
		noSessions = (TextView)view.findViewById(R.id.nosessions);

		recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
		recycler.setAdapter(adapter);

		setupSwipeRefresh();

		// The list is loaded before the scroll check, because that check walks the adapter's
		// current items.
		refreshSessions();
		scrollToTodaysCurrentSession();

		// Registration here is paired with unregister in onDestroyView, so a recreated view does
		// not subscribe the same fragment twice.
		EventBus.getDefault().register(this);
		liveChangedRepeater.start();

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
		liveChangedRepeater.stop();
	}

	/**
	 * Each of the four events triggers a full reload; the MainThread variants let them touch views
	 * directly.
	 */
	public void onEventMainThread(ConferenceDataChanged e) {
		refreshSessions();
	}

	public void onEventMainThread(Subtitlebar.SearchFilterChanged e) {
		refreshSessions();
	}

	public void onEventMainThread(SessionBookmarksChanged e) {
		refreshSessions();
	}

	public void onEventMainThread(HiddenRoomsChanged e) {
		refreshSessions();
	}

	private void setupSwipeRefresh() {
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				((BaseActivity)getActivity()).doRefresh();
				// The indicator is cleared after one second whether or not doRefresh has finished;
				// the hosting activity must be a BaseActivity for the cast above.
				if (swipeRefresh != null) {
					// hide the refresh indicator after a second
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							swipeRefresh.setRefreshing(false);
						}
					}, 1000);
				}
			}
		});
	}

	/*
		If the day is today, scroll to the first session that hasn't happened yet,
		or to the last one if they've all happened.
	 */
	public void scrollToTodaysCurrentSession() {
		Conference conf = App.getConferenceCache().memory;
		Day day = getDay(conf);
		if (day == null || !day.isToday()) return;

		// Example: items PAST, PAST, NOW, later: the loop breaks at i = 2 and scrolls there. Four
		// PAST items leave pos at 3, the last. A first item that is not PAST, or an empty list,
		// leaves pos at 0, where the list already is.
		int pos = 0;
		for (int i = 0; i < adapter.getItemCount(); i++) {
			pos = i;
			Session session = adapter.getItem(i);
			if (session.getTiming() != Timing.PAST)  // i.e. now or upcoming
				break;
		}
		if (pos > 0 && pos < adapter.getItemCount()) {  // position already zero
			final int finalPos = pos;
			// The scroll is posted with a one-second delay, and recycler is read when it runs.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					recycler.smoothScrollToPosition(finalPos);
				}
			}, 1000);
		}
	}

	private void refreshSessions() {
		Conference conf = App.getConferenceCache().memory;
		Day day = getDay(conf);
		if (day != null) {
			// Passes the hosting SessionsActivity's current search filter; the returned count
			// decides which empty message is shown.
			int consideredSessions = adapter.reloadSessions(day,
					((SessionsActivity)getActivity()).getSearchFilter());
			// inner if handles unbookmarked day when using bookmark functionality
			noSessions.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
			// Example: in bookmarked-only mode with a count of 0, the bookmarked message appears;
			// if sessions were counted but the filter left none, the no-matching message appears
			// instead.
			if (consideredSessions == 0 && getBookmarkedOnly())
				noSessions.setText(R.string.session_fragment_no_bookmarked_sessions);
			else
				noSessions.setText(R.string.session_fragment_no_matching_sessions);
		}
		else {
			// Reached when the conference is invalid or has no day with dayId; the list is
			// emptied, but noSessions keeps its last visibility.
			adapter.setItems(null);
		}
	}

	private int getDayId() {
		return getArguments().getInt("id", -1);
	}

	private boolean getBookmarkedOnly() {
		return getArguments().getBoolean("bookmarkedOnly", false);
	}

	private Day getDay(Conference conf) {
		// Linear scan: the first day with a matching id wins, and an invalid conference yields
		// null.
		if (conf.isValid()) {
			for (Day day : conf.days) {
				if (day.id == dayId) {
					return day;
				}
			}
		}
		return null;
	}

	// refreshes the cards when the set of live sessions changes
	Repeater liveChangedRepeater = new Repeater(handler, 30 * 1000) {
		// Stays null until the first tick, so that tick only records a baseline without
		// refreshing.
		ArrayList<Integer> lastLiveIds = null;

		@Override
		public void run() {
			ArrayList<Integer> liveIds = getLiveSessionIds();
			// ArrayList.equals compares element by element in order. For example, [5] followed by
			// [5, 6] triggers one reload, and a next tick with [5, 6] does not.
			if (lastLiveIds != null && !lastLiveIds.equals(liveIds)) {
				DLog.d("Live sessions changed, refreshing cards.");
				refreshSessions();
			}
			lastLiveIds = liveIds;
		}

		private ArrayList<Integer> getLiveSessionIds() {
			ArrayList<Integer> liveIds = new ArrayList<>();
			Conference conf = App.getConferenceCache().memory;
			Day day = getDay(conf);
			// Only sessions whose timing is NOW count; a missing day yields an empty list.
			if (day != null)
				for (Session session : day.sessions)
					if (session.getTiming() == Timing.NOW)
						liveIds.add(session.id);
			return liveIds;
		}
	};

}
