/*
 * Lists the voting questions of one session that the logged-in user may see. Each row shows the
 * question's short code, its text and a coloured status. reload fills the rows from the session
 * only when voting is usable for the cached conference. onBindViewHolder combines the question's
 * closed state with any answer held in the vote cache to pick that status.
 */
package mivinor.pvt.activities.adapters;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.VotingSessionsActivity;
import mivinor.pvt.activities.common.ArrayClickAdapter;
import mivinor.pvt.activities.common.ArrayClickHolder;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.Question;
import mivinor.pvt.api.data.conference.Session;
import mivinor.pvt.api.data.conference.User;

import java.util.ArrayList;

public class VotingQuestionsAdapter extends ArrayClickAdapter<Question, VotingQuestionsAdapter.Holder> {

	public static class Holder extends ArrayClickHolder {

		public TextView title;
		public TextView status;
		public TextView text;

		public Holder(ArrayClickAdapter adapter, View view) {
			super(adapter, view);
			title = (TextView) view.findViewById(R.id.title);
			status = (TextView) view.findViewById(R.id.status);
			text = (TextView) view.findViewById(R.id.text);

			// The holder itself is registered as the row's click listener.
			view.setOnClickListener(this);
		}

	}

	public VotingQuestionsAdapter() {
		// Stable ids come from question ids through getItemId.
		setHasStableIds(true);
	}

	public void reload(Session session) {
		Conference conf = App.getConferenceCache().memory;

		if (VotingSessionsActivity.votingUsable(conf)) {
			User user = App.getStatusCache().getValidLoggedInUser();
			// Which questions are visible depends on the currently logged-in user.
			setItems(session.visibleQuestions(user));
		} else {
			// When voting is unusable the list is emptied instead of keeping earlier rows.
			setItems(new ArrayList<Question>());
		}
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).id;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_voting_question, parent, false);
		return new Holder(this, view);
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {

		Resources res = holder.itemView.getResources();
		Question question = getItem(position);

		holder.title.setText(question.shortCode);
		holder.text.setText(question.text);

		// The status is chosen in priority order: closed wins even if the user already voted, then
		// any non-empty stored letters mean answered, and otherwise the question shows as not
		// answered.
		if (question.getClosedState() == Question.ClosedState.CLOSED) {
			holder.status.setText(R.string.voting_questions_adapter_closed);
			holder.status.setTextColor(res.getColor(R.color.question_status_closed));
		} else if (!TextUtils.isEmpty(App.getVoteCache().getLetters(question))) {
			holder.status.setText(R.string.voting_questions_adapter_answered);
			holder.status.setTextColor(res.getColor(R.color.question_status_answered));
		} else {
			holder.status.setText(R.string.voting_questions_adapter_not_answered);
			holder.status.setTextColor(res.getColor(R.color.question_status_not_answered));
		}
	}

}
