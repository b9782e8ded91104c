/*
 * Shows the files of one library folder, either a regular info-pages folder chosen by id or the
 * maps folder, and opens downloaded files in the PDF viewer. The folder is never stored; getFolder
 * looks it up again in the in-memory conference cache each time, so every refresh, click and event
 * re-checks that the folder still exists and its feature is enabled. refreshData reloads the
 * adapter with the current search filter and sets the title and subtitle, or finishes the activity
 * when the folder is gone. It runs on creation, on search filter changes, on conference data
 * changes and when a download finishes.
 */
package mivinor.pvt.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.adapters.InfoPagesFileAdapter;
import mivinor.pvt.activities.common.ArrayClickAdapter;
import mivinor.pvt.activities.views.Subtitlebar;
import mivinor.pvt.api.data.Feature;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.LibraryFile;
import mivinor.pvt.api.data.conference.LibraryFolder;
import mivinor.pvt.api.events.FileDownloaded;
import mivinor.pvt.api.events.conference.ConferenceDataChanged;
import mivinor.pvt.debuglog.DLog;

public class InfoPagesFolderActivity extends BaseEventActivity {

	RecyclerView recycler;
	InfoPagesFileAdapter adapter;

	/**
	 * Only the folder id travels in the intent, under "folderId"; getFolder resolves it against
	 * the cached conference.
	 */
	public static void startWithFolder(Context context, LibraryFolder folder) {
		Intent intent = new Intent(context, InfoPagesFolderActivity.class);
		intent.putExtra("folderId", folder.id);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_infopages_folder;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		recycler = (RecyclerView)findViewById(R.id.recycler);
		recycler.setLayoutManager(new LinearLayoutManager(this));

		adapter = new InfoPagesFileAdapter();
		recycler.setAdapter(adapter);

		setSearchListener(new Subtitlebar.OnSearchFilterChangedListener() {
			@Override
			public void onSearchFilterChanged(Subtitlebar.Filter newFilter) {
				refreshData();
			}
		});

		adapter.setOnItemClickListener(new ArrayClickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(ArrayClickAdapter adapter, View view, int position, long id) {
				Conference conf = App.getConferenceCache().memory;
				LibraryFolder folder = getFolder();
				LibraryFile file = (LibraryFile)adapter.getItem(position);
				// A stale click only refreshes: the folder was removed, its feature was disabled,
				// or there is no item at that position. The refresh finishes the activity if the
				// folder is gone.
				if (folder == null || !InfoPagesIndexActivity.infoPagesEnabledForFolder(conf, folder.id) || file == null) {
					refreshData();
				} else if (file.isDownloaded()) {
					// Maps folders open under the MAP feature and pass false as the last argument;
					// other folders open under INFO_PAGES and pass true.
					PdfActivity.start(InfoPagesFolderActivity.this, file.url, folder.isMaps() ? Feature.MAP : Feature.INFO_PAGES, file.name, !folder.isMaps());
				} else {
					// A file not yet on the device only shows a toast; the FileDownloaded event
					// refreshes the list once it arrives.
					toast(R.string.info_pages_downloading);
				}
			}
		});

		refreshData();
	}

	@Override
	public void onEventMainThread(ConferenceDataChanged event) {
		super.onEventMainThread(event);
		refreshData();
	}

	/**
	 * Fired when a file finishes downloading, so its row can change from pending to openable.
	 */
	public void onEventMainThread(FileDownloaded event) {
		refreshData();
	}

	public void refreshData() {
		Conference conf = App.getConferenceCache().memory;
		LibraryFolder folder = getFolder();
		if (folder == null) {
			finish();
		} else {
			adapter.reload(folder, getSearchFilter());

			// Maps folders show the conference short title with the map feature as subtitle; info
			// folders show the feature title with the folder name underneath.
			if (folder.isMaps()) {
				setTitle(conf.shortTitle);
				setSubtitle(Feature.MAP, App.getConferenceCache().memory);
			} else {
				setTitle(Feature.INFO_PAGES, App.getConferenceCache().memory);
				setSubtitle(folder.name);
			}
		}
	}

	/**
	 * Picks the maps folder when the screen was started with the MAP feature, and otherwise the
	 * folder whose id came in the intent. A missing id becomes -1, which is looked up like any
	 * other id. Returns null when the folder is missing or its feature is disabled, and callers
	 * treat null as a reason to finish.
	 */
	private LibraryFolder getFolder() {
		Conference conf = App.getConferenceCache().memory;
		LibraryFolder folder;
		if (getStartingFeature() == Feature.MAP) {
			folder = conf.findLibraryFolderMaps();
			if (folder == null) {
				DLog.w("LibraryFolder for Maps not found.");
				folder = null;
			} else if (!InfoPagesIndexActivity.mapsEnabled(conf)) {
				DLog.w("Maps is not enabled.");
				folder = null;
			}
		} else {
			int folderId = getIntent().getIntExtra("folderId", -1);
			folder = conf.findLibraryFolder(folderId);
			if (folder == null) {
				DLog.w("LibraryFolder %d not found.", folderId);
				folder = null;
			} else if (!InfoPagesIndexActivity.infoPagesEnabledForFolder(conf, folderId)) {
				DLog.w("Info pages not enabled for folder %d, maps=%s", folderId, folder.isMaps());
				folder = null;
			}
		}
		return folder;
	}
}
