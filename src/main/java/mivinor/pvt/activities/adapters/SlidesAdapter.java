/*
 * Lists speaker slide decks, one row per SessionSpeaker with a non-empty slidesPdf, either for one
 * session or across the whole conference filtered by search text. Both reload methods read the
 * in-memory conference cache and pass on an empty list when slides are disabled. onBindViewHolder
 * then shows a PDF icon for slides already downloaded, or a progress view otherwise, under the
 * session title and speaker name.
 */
package mivinor.pvt.activities.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.SlidesActivity;
import mivinor.pvt.activities.common.ArrayClickAdapter;
import mivinor.pvt.activities.common.ArrayClickHolder;
import mivinor.pvt.activities.views.Subtitlebar;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.Day;
import mivinor.pvt.api.data.conference.Session;
import mivinor.pvt.api.data.conference.SessionSpeaker;

import java.util.ArrayList;

public class SlidesAdapter extends ArrayClickAdapter<SessionSpeaker, SlidesAdapter.Holder> {

	public static class Holder extends ArrayClickHolder {

		public View pdfIcon;
		public View progress;
		public TextView title;
		public TextView subtitle;
		public View bottomDivider;

		public Holder(ArrayClickAdapter adapter, View view) {
			super(adapter, view);

			pdfIcon = view.findViewById(R.id.pdf_icon);
			progress = view.findViewById(R.id.progress);
			title = (TextView) view.findViewById(R.id.title);
			subtitle = (TextView) view.findViewById(R.id.subtitle);
			bottomDivider = view.findViewById(R.id.bottom_divider);

			// The holder itself is registered as the row's click listener.
			view.setOnClickListener(this);
		}

	}

	public void reloadAllSlidesAtSession(Session session) {

		ArrayList<SessionSpeaker> speakers = new ArrayList<>();

		Conference conf = App.getConferenceCache().memory;

		// Rows are per speaker, not per session, so a session whose two speakers both have slides
		// yields two rows.
		if (SlidesActivity.slidesEnabled(conf))
			for (SessionSpeaker speaker : session.speakers)
				if (!TextUtils.isEmpty(speaker.slidesPdf))
					speakers.add(speaker);

		setItems(speakers);
	}

	public void reloadAllSlidesMatchingFilter(Subtitlebar.Filter filter) {

		ArrayList<SessionSpeaker> speakers = new ArrayList<>();

		Conference conf = App.getConferenceCache().memory;

		// Walks every day and session, keeping speakers with slides whose user or session title
		// passes the filter.
		if (SlidesActivity.slidesEnabled(conf))
			for (Day d : conf.days)
				for (Session s : d.sessions)
					for (SessionSpeaker speaker : s.speakers)
						if (!TextUtils.isEmpty(speaker.slidesPdf))
							if (filter.matches(speaker.getUser(conf)) || filter.matches(s.title.toLowerCase()))
								speakers.add(speaker);

		setItems(speakers);
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_slides, parent, false);
		return new Holder(this, view);
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {

		Conference conf = App.getConferenceCache().memory;
		SessionSpeaker speaker = getItem(position);

		// The icon and the progress view are mutually exclusive, so exactly one of them shows on
		// each row.
		boolean downloaded = speaker.slidesDownloaded();

		holder.pdfIcon.setVisibility((downloaded) ? View.VISIBLE : View.GONE);
		holder.progress.setVisibility((!downloaded) ? View.VISIBLE : View.GONE);

		// The title comes from the speaker's own session link, so every listed speaker must carry
		// its session.
		holder.title.setText(speaker.session.title);
		holder.subtitle.setText(speaker.getUserName(conf));
		holder.subtitle.setTextColor(conf.assets.element_color_int);

		// The divider is hidden only under the last row: with 3 items, positions 0 and 1 show it
		// and position 2 hides it.
		holder.bottomDivider.setVisibility((position != (getItemCount() - 1)) ? View.VISIBLE : View.GONE);
	}

}
