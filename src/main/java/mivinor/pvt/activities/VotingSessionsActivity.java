/*
 * Lists the sessions that have voting and decides whether voting can be used at all. votingEnabled
 * and votingUsable are static checks that the question screens also call.
 * startQuestionIfUsableAndVisible runs the same checks plus per-question visibility and PIN rules,
 * then launches the home screen with the voting screens in a "stack" extra. Inside the activity,
 * refreshData re-runs the usability check on create, on each search filter change, on each
 * repeater tick while resumed and on conference-data events, and finishes the screen once voting
 * stops being usable. Tapping a session goes through VotingPinPopupActivity rather than straight
 * to the question list.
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
import mivinor.pvt.activities.adapters.SessionsVotingAdapter;
import mivinor.pvt.activities.common.ArrayClickAdapter;
import mivinor.pvt.activities.views.Subtitlebar;
import mivinor.pvt.api.data.Feature;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.Day;
import mivinor.pvt.api.data.conference.Question;
import mivinor.pvt.api.data.conference.Session;
import mivinor.pvt.api.data.conference.User;
import mivinor.pvt.api.events.conference.ConferenceDataChanged;
import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.utils.Repeater;

/** List of sessions with voting. */
public class VotingSessionsActivity extends BaseEventActivity {

    /** True if any question may be visible to the logged-in user. */
    public static boolean votingEnabled(Conference conf) {
        // Returns on the first question that may be visible. An invalid conference, a disabled
        // VOTING feature, or a conference with no days, sessions or questions all give false.
        if (conf.isValid() && conf.featureEnabled(Feature.VOTING)) {
            User myself = App.getStatusCache().getValidLoggedInUser();
            for (Day day : conf.days) {
                for (Session session : day.sessions) {
                    for (Question question : session.questions) {
                        if (question.maybeVisibleToUser(myself)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /** Logged-in, feature is enabled */
    public static boolean votingUsable(Conference conf) {
        // Being enabled is not enough: the status cache must also report a logged-in user.
        return votingEnabled(conf) && App.getStatusCache().loggedIn();
    }

    /**
     * Start question if usable and visible.
     */
    public static boolean startQuestionIfUsableAndVisible(Context context, Conference conf, int questionId) {
        // Checks run in a fixed order: the question exists, voting is usable, the question is
        // visible to the logged-in user, and its session needs no PIN. The first failure is logged
        // and yields false, so true means an activity start was requested.
        Question question = conf.findQuestion(questionId);
        if (question != null) {
            if (votingUsable(conf)) {
                User myself = App.getStatusCache().getValidLoggedInUser();
                if (question.visibleToUser(myself)) {
                    if (!App.getVoteCache().sessionPinRequired(question.session)) {
                        // open home with the voting screens stacked on top of it
                        Intent[] stack = {
                            new Intent(context, VotingSessionsActivity.class),
                            VotingQuestionsActivity.getStartIntent(context, question.session),
                            VotingQuestionsActivity.getQuestionStartIntent(context, question)
                        };
                        // CLEAR_TOP with SINGLE_TOP reuses an existing HomeActivity and drops the
                        // activities above it, instead of creating a new instance on top of the
                        // current back stack.
                        Intent homeIntent = new Intent(context, HomeActivity.class);
                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        homeIntent.putExtra("stack", stack);
                        context.startActivity(homeIntent);
                        return true;
                    } else {
                        DLog.e("Question %d session requires PIN, not starting.", questionId);
                    }
                } else {
                    DLog.e("Question %d is not visible to user %s, not starting.", questionId, myself);
                }
            } else {
                DLog.e("Voting is not usable, not starting question %d.", questionId);
            }
        } else {
            DLog.e("Question %d not found, not starting.", questionId);
        }
        return false;
    }

    protected int getLayoutId() { return R.layout.activity_voting_sessions; }

    RecyclerView recycler;
    SessionsVotingAdapter adapter;

    /**
     * Started in onResume and stopped in onPause, so the session list is re-polled only while in
     * the foreground.
     */
    Repeater refresher = new Repeater(handler, 3000) {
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
        adapter = new SessionsVotingAdapter();
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new ArrayClickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ArrayClickAdapter adapter, View view, int position, long itemId) {
                startQuestionsIfGood((Session) adapter.getItem(position));
            }
        });

        refreshData();

        // Each change to the subtitle bar's search filter reloads the adapter with the new filter.
        setSearchListener(new Subtitlebar.OnSearchFilterChangedListener() {
            @Override
            public void onSearchFilterChanged(Subtitlebar.Filter filter) {
                refreshData();
            }
        });

        refreshData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresher.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        refresher.stop();
    }

    @Override
    public void onEventMainThread(ConferenceDataChanged e) {
        super.onEventMainThread(e);
        refreshData();
    }

    /**
     * Finishing here covers logout, a disabled feature, or a conference that no longer has any
     * question that may be visible.
     */
    public void refreshData() {
        Conference conf = App.getConferenceCache().memory;
        if (!votingUsable(conf)) {
            finish();
        } else {
            adapter.reloadWithSearch(getSearchFilter());
        }
    }

    private void startQuestionsIfGood(Session session) {
        Conference conf = App.getConferenceCache().memory;
        // A null item, unusable voting or a session with no questions triggers a refresh instead,
        // which may close this screen.
        if (session != null && votingUsable(conf) && !session.questions.isEmpty()) {
            VotingPinPopupActivity.startWithSession(this, session, true);
        } else {
            refreshData();
        }
    }

}
