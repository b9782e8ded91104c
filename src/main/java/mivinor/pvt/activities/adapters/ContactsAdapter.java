/*
 * Fills one list with user rows in three modes: recent message threads, users who can be messaged,
 * or users visible to the logged-in user. reloadFromCache reads the conference, status and message
 * caches, applies the filter, and wraps plain users as UserMessageUnread rows so every mode shares
 * one item type. onBindViewHolder branches on the same mode. Message rows show a preview and time
 * in bold or normal style, and other rows show the organization when there is one.
 */
package mivinor.pvt.activities.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.ContactsActivity;
import mivinor.pvt.activities.common.ArrayClickAdapter;
import mivinor.pvt.activities.common.ArrayClickHolder;
import mivinor.pvt.activities.common.UserPhotoView;
import mivinor.pvt.activities.views.Subtitlebar;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.User;
import mivinor.pvt.api.data.messaging.UserMessageUnread;
import mivinor.pvt.utils.Dates;

import java.util.ArrayList;

public class ContactsAdapter extends ArrayClickAdapter<UserMessageUnread, ContactsAdapter.Holder> {
	private Context context;
	/**
	 * Set only in the constructor, with no setter in this class; both reload and bind branch on
	 * it.
	 */
	private ContactsActivity.Mode mode;

	public ContactsAdapter(Context context, ContactsActivity.Mode mode) {
		this.context = context;
		this.mode = mode;
	}

	/**
	 * Populate adapter with either messages, or contacts matching filter, depending on current mode
	 */
	public void reloadFromCache(Subtitlebar.Filter filter) {
		ArrayList<UserMessageUnread> rows = new ArrayList<>();

		Conference conf = App.getConferenceCache().memory;
		User myself = App.getStatusCache().getValidLoggedInUser();

		if (mode == ContactsActivity.Mode.MESSAGES) {
			// Message mode needs a valid logged-in user, otherwise the list stays empty.
			if (myself != null && ContactsActivity.contactsAndMessagingUsable(conf)) {
				ArrayList<UserMessageUnread> latest = App.getMessageCache().getLatestMessages(true);

				for (UserMessageUnread umsg : latest) {
					// A thread matches when either the other user or the text of its latest
					// message matches the filter, so a search reaches conversation text as well as
					// names.
					if (filter.matches(umsg.user) || filter.matches(umsg.latestMessage.text)) {
						rows.add(umsg);
					}
				}
			}
		} else {
			if (mode == ContactsActivity.Mode.CONTACTS_FOR_MESSAGE) {
				if (ContactsActivity.contactsEnabled(conf)) {
					for (User user : conf.users) {
						// Unlike message mode, these branches pass myself on even when no user is
						// logged in.
						if (user.canStartIntercationBy(myself) && filter.matches(user)) {
							// These rows carry only a user; bind in the non-message modes never
							// reads latestMessage.
							rows.add(new UserMessageUnread(user));
						}
					}
				}
			} else {
				if (ContactsActivity.contactsEnabled(conf)) {
					for (User user : conf.users) {
						if (user.isVisibleTo(myself) && filter.matches(user)) {
							rows.add(new UserMessageUnread(user));
						}
					}
				}
			}
		}

		setItems(rows);
	}


	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.list_item_contact, parent, false);
		return new Holder(this, view);
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		Conference conf = App.getConferenceCache().memory;
		UserMessageUnread row = items.get(position);

		holder.photo.watchUser(row.user);
		holder.photo.refreshColors(conf);
		holder.name.setText(row.user.name);

		if (mode == ContactsActivity.Mode.MESSAGES) {
			// A thread row with no latest message hides both subtitle and time.
			if (row.latestMessage != null) {
				holder.name.setTextAppearance(context, row.unread ? R.style.TextViewBoldTheme
						: R.style.TextViewTheme);

				// Outgoing messages get a localized prefix, while incoming ones show the text
				// alone.
				String prefix = row.latestMessage.incoming() ?
						"" : context.getString(R.string.contacts_adapter_me);
				holder.subtitle.setText(prefix + row.latestMessage.text);
				holder.subtitle.setTextAppearance(context, row.unread ? R.style.TextViewBoldTheme
						: R.style.TextViewTheme);
				// The colour is set after setTextAppearance because applying a style can replace
				// the text colour.
				holder.subtitle.setTextColor(conf.assets.element_color_int);
				holder.subtitle.setVisibility(View.VISIBLE);

				holder.time.setText(Dates.shortTimeOrDateIfNotToday(row.latestMessage.localTime));
				holder.time.setVisibility(View.VISIBLE);
			} else {
				holder.subtitle.setVisibility(View.GONE);
				holder.time.setVisibility(View.GONE);
			}
		} else {
			// The organization line is hidden when the value is null or empty, as
			// TextUtils.isEmpty decides.
			if (TextUtils.isEmpty(row.user.organization)) {
				holder.subtitle.setVisibility(View.GONE);
			} else {
				holder.subtitle.setText(row.user.organization);
				holder.subtitle.setTextColor(conf.assets.element_color_int);
				holder.subtitle.setVisibility(View.VISIBLE);
			}
			holder.time.setVisibility(View.GONE);
		}

		// Only the last row drops its divider; with 5 rows, position 4 has none and positions 0 to
		// 3 show one.
		holder.bottomDivider.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
	}

	public static class Holder extends ArrayClickHolder {
		public UserPhotoView photo;
		public TextView name;
		public TextView subtitle;
		public TextView time;
		public View bottomDivider;

		public Holder(ArrayClickAdapter adapter, View view) {
			super(adapter, view);
			photo = (UserPhotoView) view.findViewById(R.id.photo);
			name = (TextView) view.findViewById(R.id.name);
			subtitle = (TextView) view.findViewById(R.id.subtitle);
			time = (TextView) view.findViewById(R.id.time);
			bottomDivider = view.findViewById(R.id.bottom_divider);

			view.setOnClickListener(this);
		}
	}
}
