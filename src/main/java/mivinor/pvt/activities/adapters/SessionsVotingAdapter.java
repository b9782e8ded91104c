/*
 * Lists the conference sessions that have voting questions, one recycler row per session.
 * reloadWithSearch builds the rows from the in-memory conference cache and the logged-in user.
 * onBindViewHolder reads the same caches again to draw each row's logo, title and coloured
 * question count, so both caches must be filled before rows are bound. Row clicks go through
 * ArrayClickHolder.
 */
package mivinor.pvt.activities.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.VotingSessionsActivity;
import mivinor.pvt.activities.common.ArrayClickAdapter;
import mivinor.pvt.activities.common.ArrayClickHolder;
import mivinor.pvt.activities.common.UrlImageView;
import mivinor.pvt.activities.views.Subtitlebar;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.Day;
import mivinor.pvt.api.data.conference.Session;
import mivinor.pvt.api.data.conference.User;

import java.util.ArrayList;

public class SessionsVotingAdapter extends ArrayClickAdapter<Session, SessionsVotingAdapter.Holder> {

	public static class Holder extends ArrayClickHolder {

		public UrlImageView logo;
		public TextView title;
		public TextView questions;

		public Holder(ArrayClickAdapter adapter, View view) {
			super(adapter, view);
			logo = (UrlImageView) view.findViewById(R.id.logo);
			title = (TextView) view.findViewById(R.id.title);
			questions = (TextView) view.findViewById(R.id.questions);

			// The whole row is the click target, with the holder itself as its listener.
			view.setOnClickListener(this);
		}

	}

	public SessionsVotingAdapter() {
		// Rows are keyed by session id through getItemId, so the list can keep item identity
		// across reloads.
		setHasStableIds(true);
	}

	public void reloadWithSearch(Subtitlebar.Filter filter) {
		ArrayList<Session> sessions = new ArrayList<>();

		Conference conf = App.getConferenceCache().memory;
		User user = App.getStatusCache().getValidLoggedInUser();

		// When voting is not usable, the empty list is still passed on, so earlier rows are
		// cleared rather than left in place.
		if (VotingSessionsActivity.votingUsable(conf)) {
			// A session is kept only if the current user can see at least one of its questions and
			// its title passes the filter. Sessions are collected in day order, then in each day's
			// session order.
			for (Day d : conf.days)
				for (Session s : d.sessions)
					if (s.numVisibleQuestions(user) > 0)
						if (filter.matches(s.title))
							sessions.add(s);
		}

		setItems(sessions);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).id;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_voting_session, parent, false);
		return new Holder(this, view);
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {

		Conference conf = App.getConferenceCache().memory;
		Session session = getItem(position);

		holder.logo.watch(session.getLogoOrPlaceholder(conf));
		holder.title.setText(session.title);

		int numQ = session.numVisibleQuestions(App.getStatusCache().getValidLoggedInUser());
		// Plural by count: 1 gives "1 question", while 0 and 2 give "0 questions" and "2
		// questions".
		holder.questions.setText("" + numQ + " question" + ((numQ != 1) ? "s" : ""));
		holder.questions.setTextColor(conf.assets.element_color_int);
	}

}
