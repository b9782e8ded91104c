/*
 * Shows the NFC page and hides a server switcher behind a long press on its image. The press
 * toasts the version code, then opens a single-choice dialog of App.SERVER_NAMES preselected at
 * the cached base URL index. Confirming erases all data, switches to the URL at the same index in
 * App.SERVER_URLS and asks the activity to reload the gallery list.
 */
package mivinor.pvt.activities.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.EventListActivity;
import mivinor.pvt.api.cache.Erase;
import mivinor.pvt.utils.Version;

public class EventListNfcFragment extends Fragment {

	EventListActivity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_event_list_nfc, container, false);
		view.findViewById(R.id.nfc_image).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {

				activity.toast("Version " + Version.versionCode());

				new AlertDialog.Builder(activity)
						.setTitle(R.string.event_list_server_switch_title)
						.setSingleChoiceItems(App.SERVER_NAMES, App.getStatusCache().getBaseUrlIndex(), null)
						.setNegativeButton(R.string.event_list_server_switch_cancel, null)
						.setPositiveButton(R.string.event_list_server_switch_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The choice listener is null, so the selection is read from the
								// dialog's list only when OK is pressed; names and URLs are
								// matched by index.
								ListView list = ((AlertDialog) dialog).getListView();
								int serverIndex = list.getCheckedItemPosition();
								Erase.eraseAllDataAndSwitchToCustomServer(App.SERVER_URLS[serverIndex]);
								activity.tellGalleryToStartListDownload();
							}
						}).show();
				return true;
			}
		});

		return view;
	}

	public void setActivity(EventListActivity activity) {
		this.activity = activity;
	}

}
