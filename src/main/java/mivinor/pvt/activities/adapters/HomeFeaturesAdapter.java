/*
 * Builds the home screen list of enabled features, drawing each as a tinted icon with a shadow, a
 * title, and lock and alert badges. reloadFeatures snapshots the feature list, login state and
 * three theme colours from the caches, and getView draws from those snapshots. reloadFromCache
 * must therefore run after a login or theme change before rows look current. Only the messaging
 * entry queries a cache at bind time, for its unread count.
 */
package mivinor.pvt.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.api.data.Feature;
import mivinor.pvt.utils.Ui;

import java.util.ArrayList;

public class HomeFeaturesAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	ArrayList<Feature> features;
	boolean loggedIn;
	int iconColor;
	int textColor;
	int lockColor;

	public HomeFeaturesAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Loads without notifying because nothing is attached yet; reloadFromCache adds the
		// notification.
		reloadFeatures();
	}

	public void reloadFromCache() {
		reloadFeatures();
		notifyDataSetChanged();
	}

	private void reloadFeatures() {
		features = Feature.getEnabledFeatures(false);
		loggedIn = App.getStatusCache().loggedIn();
		iconColor = App.getConferenceCache().memory.assets.home_icon_color_int;
		textColor = App.getConferenceCache().memory.assets.home_text_color_int;
		lockColor = App.getConferenceCache().memory.assets.home_lock_color_int;
	}

	@Override
	public int getCount() {
		return features.size();
	}

	@Override
	public Feature getItem(int position) {
		return features.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable across reloads that change the
		// feature list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No view holder is kept, so the five lookups below repeat on every bind.
		View view = (convertView == null) ?
				inflater.inflate(R.layout.list_item_home_feature, parent, false)
				: convertView;

		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		ImageView iconShadow = (ImageView) view.findViewById(R.id.icon_shadow);
		ImageView lock = (ImageView) view.findViewById(R.id.lock);
		ImageView alert = (ImageView) view.findViewById(R.id.alert);
		TextView title = (TextView) view.findViewById(R.id.title);

		Feature feature = getItem(position);

		// The conference title is set first; the messaging branch below may overwrite it.
		title.setText(App.getConferenceCache().memory.featureTitle(feature));
		title.setTextColor(textColor);
		icon.setImageResource(feature.icon);
		iconShadow.setImageResource(feature.icon);
		Ui.tintFull(icon, iconColor);
		Ui.tintFull(iconShadow, textColor);

		// A feature is locked when it needs login and the user was logged out at the last reload.
		// Locked icon and shadow drop to 0.2 alpha, while unlocked ones use full alpha with a
		// half-alpha shadow.
		if (feature.loginRequired && !loggedIn) {
			lock.setVisibility(View.VISIBLE);
			Ui.tintFull(lock, lockColor);
			icon.setAlpha(0.2f);
			iconShadow.setAlpha(0.2f);
		} else {
			lock.setVisibility(View.GONE);
			icon.setAlpha(1.0f);
			iconShadow.setAlpha(0.5f);
		}

		if (feature == Feature.MESSAGING) {
			int numUnread = App.getMessageCache().numUnreadCorrespondents();
			// For example, 0 unread hides the alert and keeps the conference title, 1 uses the
			// singular string, and 3 formats the plural string with 3.
			if (numUnread == 0) {
				alert.setVisibility(View.GONE);
			} else if (numUnread == 1) {
				alert.setVisibility(View.VISIBLE);
				title.setText(R.string.messages_feature_title_case_one);
			} else {
				alert.setVisibility(View.VISIBLE);
				title.setText(String.format(context.getString(R.string.messages_feature_title_case_many), numUnread));
			}
		} else {
			alert.setVisibility(View.GONE);
		}

		return view;
	}
}
