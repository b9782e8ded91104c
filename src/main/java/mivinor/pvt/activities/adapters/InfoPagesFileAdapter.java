/*
 * Lists the files of one library folder whose names pass a filter, showing a document icon for
 * downloaded files and a progress indicator for the rest. reload is given the folder directly
 * rather than reading the conference cache. The download state is read at bind time, so the icons
 * change only when rows are rebound. File ids act as stable row ids.
 */
package mivinor.pvt.activities.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mivinor.pvt.R;
import mivinor.pvt.activities.common.ArrayClickAdapter;
import mivinor.pvt.activities.common.ArrayClickHolder;
import mivinor.pvt.activities.views.Subtitlebar;
import mivinor.pvt.api.data.conference.LibraryFile;
import mivinor.pvt.api.data.conference.LibraryFolder;

import java.util.ArrayList;

public class InfoPagesFileAdapter extends ArrayClickAdapter<LibraryFile, InfoPagesFileAdapter.Holder> {
	public InfoPagesFileAdapter() {
		setHasStableIds(true);
	}

	/**
	 * Populate the adapter with all the documents in folder that match the filter
	 */
	public void reload(LibraryFolder folder, Subtitlebar.Filter filter) {
		ArrayList<LibraryFile> files = new ArrayList<>();

		for (LibraryFile file : folder.files) {
			// Only the file name is tested against the filter.
			if (filter.matches(file.name)) {
				files.add(file);
			}
		}

		setItems(files);
	}

	public long getItemId(int position) {
		// The file id is the stable row id enabled in the constructor.
		return getItem(position).id;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.list_item_infopages_file, parent, false);
		return new Holder(this, view);
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		LibraryFile file = getItem(position);

		boolean downloaded = file.isDownloaded();
		// Icon and progress are mutually exclusive, so exactly one shows per row.
		holder.pdfIcon.setVisibility(downloaded ? View.VISIBLE : View.GONE);
		holder.progress.setVisibility(downloaded ? View.GONE : View.VISIBLE);

		holder.name.setText(file.name);
	}

	public static class Holder extends ArrayClickHolder {
		public View pdfIcon;
		public View progress;
		public TextView name;

		public Holder(ArrayClickAdapter adapter, View view) {
			super(adapter, view);
			pdfIcon = view.findViewById(R.id.pdf_icon);
			progress = view.findViewById(R.id.progress);
			name = (TextView) view.findViewById(R.id.name);

			view.setOnClickListener(this);
		}
	}
}
