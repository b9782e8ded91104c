/*
 * Supplies speaker rows for the bios screens from the cached conference: either the speakers of
 * one session or every user with a bio who passes a filter. Both reload paths give setItems an
 * empty list when bios are disabled, and otherwise sort by User.BySortKey before handing the list
 * over. Binding points each row's photo view at its user and recolours it from the same cached
 * conference.
 */
package mivinor.pvt.activities.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.BiosIndexActivity;
import mivinor.pvt.activities.common.ArrayClickAdapter;
import mivinor.pvt.activities.common.ArrayClickHolder;
import mivinor.pvt.activities.common.UserPhotoView;
import mivinor.pvt.activities.views.Subtitlebar;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.Session;
import mivinor.pvt.api.data.conference.SessionSpeaker;
import mivinor.pvt.api.data.conference.User;

import java.util.ArrayList;
import java.util.Collections;

public class BiosAdapter extends ArrayClickAdapter<User, BiosAdapter.Holder> {
	public BiosAdapter() {
		setHasStableIds(true);
	}

	/**
	 * Populate the adapter with the speakers that led the session, sorted in BySortKey order
	 */
	public void reloadAllSpeakersAtSession(Session session) {
		ArrayList<User> users = new ArrayList<User>();

		Conference conf = App.getConferenceCache().memory;

		if (BiosIndexActivity.biosEnabled(conf)) {
			for (SessionSpeaker speaker : session.speakers) {
				// A speaker whose user id has no entry in userById is skipped rather than
				// producing a null row.
				User user = conf.userById.get(speaker.userId);
				if (user != null) {
					users.add(user);
				}
			}
			Collections.sort(users, new User.BySortKey());
		}

		setItems(users);
	}

	/**
	 * Populate the adapter with all the speakers that match the filter, and are sorted in BySortKey order
	 */
	public void reloadAllWithBioMatchingFilter(Subtitlebar.Filter filter) {
		ArrayList<User> users = new ArrayList<User>();

		Conference conf = App.getConferenceCache().memory;

		if (BiosIndexActivity.biosEnabled(conf)) {
			for (User user : conf.users) {
				// All three must hold: the user has a bio, is flagged for the bios list, and
				// passes the filter; for example, a user with a bio but showInBios false never
				// appears.
				if (user.hasBio() && user.showInBios && filter.matches(user)) {
					users.add(user);
				}
			}

			Collections.sort(users, new User.BySortKey());
		}

		setItems(users);
	}



	/**
	 * The user id doubles as the stable row id enabled in the constructor.
	 */
	public long getItemId(int position) {
		return getItem(position).id;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.list_item_bios_contact, parent, false);
		return new Holder(this, view);
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		User user = items.get(position);

		// The photo view is pointed at this row's user first, then its colours are refreshed from
		// the current conference, since holders are reused across users.
		holder.photo.watchUser(user);
		holder.photo.refreshColors(App.getConferenceCache().memory);
		holder.name.setText(user.name);
	}

	public static class Holder extends ArrayClickHolder {
		public UserPhotoView photo;
		public TextView name;

		public Holder(ArrayClickAdapter adapter, View view) {
			super(adapter, view);
			photo = (UserPhotoView) view.findViewById(R.id.photo);
			name = (TextView) view.findViewById(R.id.name);

			view.setOnClickListener(this);
		}
	}
}
