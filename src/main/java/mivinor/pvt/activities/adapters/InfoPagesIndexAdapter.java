/*
 * Lists library folders from the cached conference for the info pages index, leaving out the maps
 * folder and any folder that fails the filter. reload gives setItems an empty list when info pages
 * are disabled; otherwise folders keep their order from filelibrary. Folder ids serve as stable
 * row ids, and each row shows only the folder name, with clicks routed through the holder.
 */
package mivinor.pvt.activities.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.InfoPagesIndexActivity;
import mivinor.pvt.activities.common.ArrayClickAdapter;
import mivinor.pvt.activities.common.ArrayClickHolder;
import mivinor.pvt.activities.views.Subtitlebar;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.LibraryFolder;

import java.util.ArrayList;

public class InfoPagesIndexAdapter extends ArrayClickAdapter<LibraryFolder, InfoPagesIndexAdapter.Holder> {
	public InfoPagesIndexAdapter() {
		setHasStableIds(true);
	}

	/**
	 * Populate the adapter with all folders other than the maps folder that match the filter's criteria
	 */
	public void reload(Subtitlebar.Filter filter) {
		ArrayList<LibraryFolder> folders = new ArrayList<>();

		Conference conf = App.getConferenceCache().memory;

		if (InfoPagesIndexActivity.infoPagesEnabled(conf)) {
			for (LibraryFolder folder : conf.filelibrary) {
				// The filter receives both the folder's own name and its file names, not just the
				// name shown in the row.
				if (!folder.isMaps() && filter.matches(folder.name, folder.fileNames)) {
					folders.add(folder);
				}
			}
		}

		setItems(folders);
	}



	public long getItemId(int position) {
		// The folder id is the stable row id enabled in the constructor.
		return getItem(position).id;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.list_item_infopages_folder, parent, false);
		return new Holder(this, view);
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		LibraryFolder folder = getItem(position);
		holder.name.setText(folder.name);
	}

	public static class Holder extends ArrayClickHolder {
		public TextView name;

		public Holder(ArrayClickAdapter adapter, View view) {
			super(adapter, view);
			name = (TextView) view.findViewById(R.id.name);
			view.setOnClickListener(this);
		}
	}
}
