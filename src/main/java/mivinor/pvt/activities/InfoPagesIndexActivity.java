/*
 * Lists the info-pages folders of the cached conference and opens the tapped one in
 * InfoPagesFolderActivity. Its static checks are shared with the folder screen to decide whether
 * info pages, maps, or a single folder are enabled. refreshData reloads the adapter with the
 * current search filter, or finishes the activity once info pages are no longer enabled. It runs
 * on creation, on search filter changes and on conference data changes.
 */
package mivinor.pvt.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.adapters.InfoPagesIndexAdapter;
import mivinor.pvt.activities.common.ArrayClickAdapter;
import mivinor.pvt.activities.views.Subtitlebar;
import mivinor.pvt.api.data.Feature;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.LibraryFolder;
import mivinor.pvt.api.events.conference.ConferenceDataChanged;

public class InfoPagesIndexActivity extends BaseEventActivity {

	RecyclerView recycler;
	InfoPagesIndexAdapter adapter;

	/**
	 * True only when the conference is valid, INFO_PAGES is on, and at least one folder is not the
	 * maps folder; a library holding only a maps folder yields false.
	 */
	public static boolean infoPagesEnabled(Conference conf) {
		if (conf.isValid() && conf.featureEnabled(Feature.INFO_PAGES)) {
			for (LibraryFolder folder : conf.filelibrary)
				if (!folder.isMaps())
					return true;
		}
		return false;
	}

	public static boolean mapsEnabled(Conference conf) {
		// Maps need a valid conference, the MAP feature, and a maps folder in the library.
		return conf.isValid() && conf.featureEnabled(Feature.MAP) && conf.findLibraryFolderMaps() != null;
	}

	/**
	 * Checks the feature that matches the folder's kind: MAP for the maps folder, INFO_PAGES
	 * otherwise. An id not found in the library, such as -1, gives false. Unlike the two checks
	 * above, it does not test conf.isValid().
	 */
	public static boolean infoPagesEnabledForFolder(Conference conf, int folderId) {
		for (LibraryFolder folder : conf.filelibrary) {
			if (folder.id == folderId) {
				return folder.isMaps() ? conf.featureEnabled(Feature.MAP) : conf.featureEnabled(Feature.INFO_PAGES);
			}
		}
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_infopages_index;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		recycler = (RecyclerView)findViewById(R.id.recycler);
		recycler.setLayoutManager(new LinearLayoutManager(this));

		adapter = new InfoPagesIndexAdapter();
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
				LibraryFolder folder = (LibraryFolder)adapter.getItem(position);
				// The feature is checked again on click, so a tap after the conference changed
				// only refreshes, which finishes the screen if info pages were turned off.
				if (!infoPagesEnabled(conf) || folder == null) {
					refreshData();
				} else {
					InfoPagesFolderActivity.startWithFolder(InfoPagesIndexActivity.this, folder);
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

	public void refreshData() {
		Conference conf = App.getConferenceCache().memory;
		if (!infoPagesEnabled(conf)) {
			finish();
		} else {
			adapter.reload(getSearchFilter());
		}
	}
}
