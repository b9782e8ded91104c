/*
 * Lists the questions of one voting session and opens the matching answer screen for a tapped
 * question. The session is passed only as its id in the "sessionId" extra. It is looked up again
 * from the in-memory conference each time refreshData runs: on create, on each repeater tick while
 * resumed, on conference-data and vote events, and after a failed click. When the session is gone,
 * voting is unusable or the list would be empty, the activity finishes. The static helpers also
 * build the per-question intents that VotingSessionsActivity stacks when it starts a question
 * directly.
 */
package mivinor.pvt.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.adapters.VotingQuestionsAdapter;
import mivinor.pvt.activities.common.ArrayClickAdapter;
import mivinor.pvt.api.data.Feature;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.Question;
import mivinor.pvt.api.data.conference.Session;
import mivinor.pvt.api.events.VoteAdded;
import mivinor.pvt.api.events.conference.ConferenceDataChanged;
import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.utils.Repeater;

import java.util.ArrayList;

/** List of questions in a session. */
public class VotingQuestionsActivity extends BaseEventActivity {


    public static void startWithSession(Context context, Session session) {
        context.startActivity(getStartIntent(context, session));
    }

    /**
     * Only the session id is passed. getSessionId reads it back with a default of -1 when the
     * extra is absent.
     */
    public static Intent getStartIntent(Context context, Session session) {
        Intent intent = new Intent(context, VotingQuestionsActivity.class);
        intent.putExtra("sessionId", session.id);

        return intent;
    }

    public static void startQuestionActivity(Context context, Question question) {
        Intent intent = getQuestionStartIntent(context, question);
        if (intent != null) context.startActivity(intent);
    }

    /**
     * Picks the answer screen by answer type. SINGLE and MULTIPLE share VotingChoiceActivity,
     * while RATING and TEXT each get their own, and the question id goes in the "questionId"
     * extra. A null question, or a type that matches no case, yields null, which
     * startQuestionActivity treats as "start nothing".
     */
    public static Intent getQuestionStartIntent(Context context, Question question) {
        if (question != null) {
            Class<?> activityClass = null;
            switch (question.answerType) {
                case SINGLE:
                case MULTIPLE:
                    activityClass = VotingChoiceActivity.class;
                    break;
                case RATING:
                    activityClass = VotingRatingActivity.class;
                    break;
                case TEXT:
                    activityClass = VotingTextActivity.class;
                    break;
            }
            if (activityClass != null) {
                Intent intent = new Intent(context, activityClass);
                intent.putExtra("questionId", question.id);
                return intent;
            } else {
                DLog.e("Invalid question.answerType " + question.answerType);
            }
        }
        return null;
    }

    protected int getLayoutId() {
        return R.layout.activity_voting_questions;
    }

    RecyclerView recycler;
    VotingQuestionsAdapter adapter;

    /**
     * Started in onResume and stopped in onPause, so refreshData is re-run by this repeater only
     * while the activity is in the foreground.
     */
    Repeater refreshClosed = new Repeater(handler, 1000) {
        @Override
        public void run() {
            refreshData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set up recyclerView
        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VotingQuestionsAdapter();
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new ArrayClickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ArrayClickAdapter adapter, View view, int position, long itemId) {
                // The session and item are re-read at click time because the data may have changed
                // since the row was drawn. If either is gone, refreshData updates the list or
                // finishes.
                Session session = getSession();
                Question question = (Question) adapter.getItem(position);
                if (session != null && question != null) {
                    startQuestionActivity(VotingQuestionsActivity.this, question);
                } else {
                    refreshData();
                }
            }
        });

        refreshData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshClosed.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        refreshClosed.stop();
    }

    @Override
    public void onEventMainThread(ConferenceDataChanged e) {
        super.onEventMainThread(e);
        refreshData();
    }

    public void onEventMainThread(VoteAdded e) {
        refreshData();
    }

    private void refreshData() {
        Session session = getSession();
        // A session without a day is treated like a missing one: the adapter is emptied, which
        // then trips the finish check below.
        if (session == null || session.day == null) {
            adapter.setItems(new ArrayList<Question>());
        } else {
            setTitle(Feature.VOTING, App.getConferenceCache().memory);
            setSubtitle(session.title);
            adapter.reload(session);
        }
        // Also catches a reload that produced no rows, so the screen closes rather than showing an
        // empty list.
        if (adapter.getItemCount() == 0) {
            finish();
        }
    }

    /**
     * Returns null in three logged cases: voting is not usable, no session has the intent's id
     * (for example the -1 default when the extra was missing), or the session's question list is
     * empty.
     */
    private Session getSession() {
        Session session = null;
        Conference conf = App.getConferenceCache().memory;
        if (!VotingSessionsActivity.votingUsable(conf)) {
            DLog.w("Voting is disabled.");
        } else {
            int sessionId = getSessionId();
            session = conf.findSession(sessionId);
            if (session == null) {
                DLog.w("Voting session %d not found.", sessionId);
            } else if (session.questions.isEmpty()) {
                DLog.w("Voting session %d has no questions.", sessionId);
                session = null;
            }
        }
        return session;
    }

    private int getSessionId() {
        return getIntent().getIntExtra("sessionId", -1);
    }

}
