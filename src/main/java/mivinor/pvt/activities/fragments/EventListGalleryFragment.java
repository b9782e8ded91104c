/*
 * Shows public conferences in a two-column staggered grid and reloads them on swipe-to-refresh or
 * the retry button. A reload asks the activity to cancel its tasks, then a DownloadListTask runs a
 * status request and a start request off the main thread. Its result goes to showConfs, which
 * stores it in lastConfs and switches the progress, empty-list and network-error views. Tapping a
 * conference that needs a code sends the user to the code page; any other is handed to the
 * activity to download.
 */
package mivinor.pvt.activities.fragments;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import mivinor.pvt.R;
import mivinor.pvt.activities.EventListActivity;
import mivinor.pvt.activities.SplashActivity;
import mivinor.pvt.activities.adapters.ConferenceAdapter;
import mivinor.pvt.activities.common.ArrayClickAdapter;
import mivinor.pvt.api.data.conference.PublicConference;
import mivinor.pvt.api.data.conference.StartResponseData;
import mivinor.pvt.api.net.RequestException;
import mivinor.pvt.api.net.StartRequest;
import mivinor.pvt.api.net.StatusRequest;
import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.utils.Ui;

import java.util.ArrayList;

public class EventListGalleryFragment extends Fragment {

	EventListActivity activity;
	ConferenceAdapter adapter;
	SwipeRefreshLayout swipeRefresh;

	RecyclerView recycler;
	View progress;
	View failedBox;
	View noEvents;
	View networkError;
	Button retry;

	ArrayList<PublicConference> lastConfs;

	/**
	 * Seeds lastConfs so that showInitialConfs can display a list obtained elsewhere without a
	 * download; the list reference is stored as given.
	 */
	public void setInitialConfs(ArrayList<PublicConference> initialConfs) {
		this.lastConfs = initialConfs;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_event_list_gallery, container, false);
		failedBox = view.findViewById(R.id.failed_box);
		noEvents = view.findViewById(R.id.no_events);
		networkError = view.findViewById(R.id.network_error);
		retry = (Button) view.findViewById(R.id.retry);
		progress = view.findViewById(R.id.progress);

		recycler = (RecyclerView) view.findViewById(R.id.recycler);
		recycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
		adapter = new ConferenceAdapter();
		recycler.setAdapter(adapter);

		swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);

		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The task shows its own progress view, so the swipe spinner is stopped before
				// loading starts.
				swipeRefresh.setRefreshing(false);
				startListDownload();
			}
		});

		retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				swipeRefresh.setRefreshing(false);
				startListDownload();
			}
		});

		adapter.setOnItemClickListener(new ArrayClickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(ArrayClickAdapter adapter, View view, int position, long id) {
				PublicConference conf = (PublicConference) adapter.getItem(position);
				if (conf.codeRequired) {
					Ui.toast(getActivity(), R.string.event_list_gallery_help_invitation_code);
					activity.scrollToCodeFragment();
				}
				else {
					activity.startConferenceDownload(conf.id, null);
				}
			}
		});

		return view;
	}

	public void setActivity(EventListActivity activity) {
		this.activity = activity;
	}

	/**
	 * Does nothing until the view exists, or when the layout has no topmargin view.
	 */
	public void setTopMargin(int height) {
		View v = getView();
		if (v != null) {
			v = v.findViewById(R.id.topmargin);
		}
		if (v != null) {
			Ui.setHeight(v, height);
		}
	}

	/**
	 * With cancel(true) the task's onCancelled runs instead of onPostExecute, so the list stays as
	 * it was and only the progress is hidden.
	 */
	public void cancelListTask() {
		if (listTask != null) {
			listTask.cancel(true);
		}
		listTask = null;
	}

	DownloadListTask listTask = null;

	/**
	 * The activity is asked to cancel all tasks first; the previous listTask reference is simply
	 * replaced by the new task.
	 */
	public void startListDownload() {
		if (activity != null) {
			activity.cancelAllTasks();
		}

		listTask = new DownloadListTask();
		listTask.execute();
	}

	private void refreshAdapter() {
		// An empty list is passed to the adapter as null, the same as no list.
		if ((lastConfs != null) && !lastConfs.isEmpty()) {
			adapter.setItems(lastConfs);
		}
		else {
			adapter.setItems(null);
		}
	}

	private void hideProgress() {
		progress.setVisibility(View.GONE);
		swipeRefresh.setRefreshing(false);
	}

	public void showInitialConfs() {
		showConfs(lastConfs, null);
	}

	private void showConfs(ArrayList<PublicConference> confs, RequestException e) {
		// With three conferences they are kept and the failure box is hidden; with null or empty
		// and no exception the "no events" view shows; with null and an exception the
		// network-error view shows instead.
		if ((confs != null) && !confs.isEmpty()) {
			lastConfs = confs;
			failedBox.setVisibility(View.GONE);
		}
		else {
			lastConfs = null;
			failedBox.setVisibility(View.VISIBLE);
			noEvents.setVisibility(e == null ? View.VISIBLE : View.GONE);
			networkError.setVisibility(e == null ? View.GONE : View.VISIBLE);
		}
		hideProgress();
		refreshAdapter();
	}

	private class DownloadListTask extends AsyncTask<Void, Void, ArrayList<PublicConference>> {

		/**
		 * Set on the background thread and read in onPostExecute; reset in onPreExecute so an
		 * error from an earlier run is not reported again.
		 */
		RequestException e;

		@Override
		protected void onPreExecute() {
			e = null;
			failedBox.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<PublicConference> doInBackground(Void... params) {
			ArrayList<PublicConference> confs = null;
			try {
				new StatusRequest().run();
				StartResponseData startData = new StartRequest().run();
				if (startData != null) {
					// Without an activity a single-event response falls through to the else branch
					// and its gallery field is used; in the restart branch confs stays null.
					if ((startData.single != null) && (activity != null)) {
						// a single event came back, so restart through the splash screen instead of showing this list
						SplashActivity.restartFromSplash(activity);
						activity.finish();
					}
					else {
						confs = startData.gallery;
					}
				}
			}
			catch (RequestException e) {
				this.e = e;
				DLog.e("Public conference list download failed.", e);
			}
			return confs;
		}

		@Override
		protected void onPostExecute(ArrayList<PublicConference> publicConferences) {
			// A cancelled task never changes the shown list.
			if (!isCancelled()) {
				showConfs(publicConferences, this.e);
			}
		}

		@Override
		protected void onCancelled(ArrayList<PublicConference> publicConferences) {
			DLog.e("DownloadList cancelled");
			failedBox.setVisibility(View.GONE);
			hideProgress();
		}
	}
}
