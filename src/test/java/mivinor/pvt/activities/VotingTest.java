/*
 * Each test logs in with a personal code on the spring event through loggedIn, opens a voting or
 * ask-the-speaker screen from an intent, and drives its views. It then checks the vote cache, the
 * ask-the-speaker cache or the server's own records. Robolectric only records service starts, so
 * the upload tests create RefreshQueueService and run the queued RefreshUploadService starts
 * themselves through runUploads. serverAsks and field read the test server's private maps by
 * reflection to see what it stored.
 */
package mivinor.pvt.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.ServerTestBase;
import mivinor.pvt.activities.views.PieRating;
import mivinor.pvt.api.data.Feature;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.refresh.RefreshQueueService;
import mivinor.pvt.api.refresh.RefreshUploadService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Voting (choice, rating, text, session PIN) and ask the speaker against the event server. */
public class VotingTest extends ServerTestBase {

    /**
     * Used to build intents and to read the strings and colours that the assertions compare
     * against.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void singleChoiceVoteSavedUploadedAndCounted() throws Exception {
        Conference conf = loggedIn("pb2ben");
        Robolectric.buildService(RefreshQueueService.class).create();
        // getStartIntent lists the questions of session 101. Question 1001 is its first row,
        // titled "Q1".
        Activity questions = start(VotingQuestionsActivity.getStartIntent(app, conf.findSession(101)));
        RecyclerView list = questions.findViewById(R.id.recycler);
        assertEquals("Q1", text(row(list, 0), R.id.title));
        row(list, 0).performClick();
        // Clicking a question starts the voting screen. The shadow returns that recorded intent,
        // and start launches it.
        Activity vote = start(shadowOf(questions).getNextStartedActivity());
        ViewGroup cards = vote.findViewById(R.id.cards);
        // Question 1001 has three answer cards. Clicking the first and confirming saves letter A.
        assertEquals(3, cards.getChildCount());
        cards.getChildAt(0).performClick();
        vote.findViewById(R.id.voting_confirm).performClick();
        assertTrue(vote.isFinishing());
        assertEquals("A", App.getVoteCache().getLetters(conf.findQuestion(1001)));
        // Idling lets the question list rebind, so the row's status shows the answered label.
        idle();
        assertEquals(app.getString(R.string.voting_questions_adapter_answered), text(row(list, 0), R.id.status));

        // The first run sends the vote. doRefresh then queues a download, and the second run
        // fetches the event again, where the server has counted the vote once.
        runUploads();
        await(() -> !App.getVoteCache().hasPendingUploads());
        ((BaseActivity) questions).doRefresh();
        runUploads();
        await(() -> App.getConferenceCache().memory.findQuestion(1001).answers.get(0).votes == 1);
    }

    @Test
    public void multipleChoiceSavedWhenLeavingConfirmed() throws Exception {
        Conference conf = loggedIn("pb2ben");
        Activity vote = start(VotingQuestionsActivity.getQuestionStartIntent(app, conf.findQuestion(1002)));
        assertEquals(VotingChoiceActivity.class, vote.getClass());
        ViewGroup cards = vote.findViewById(R.id.cards);
        // Clicking the third card and then the first still saves the letters in alphabetical
        // order, "AC".
        cards.getChildAt(2).performClick();
        cards.getChildAt(0).performClick();
        // Going back with unconfirmed choices opens a confirmation dialog. The screen stays open
        // until the positive button is pressed, which saves the choices and finishes it.
        vote.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(vote.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(vote.isFinishing());
        assertEquals("AC", App.getVoteCache().getLetters(conf.findQuestion(1002)));
    }

    @Test
    public void ratingPickedOnPieSaved() throws Exception {
        Conference conf = loggedIn("pb2ben");
        // Five minutes and thirty seconds ahead: the extra half minute keeps the shown count at 5
        // even if a few seconds pass before the label is built.
        conf.findQuestion(1003).closedAt = DateTime.now().plusMinutes(5).plusSeconds(30);
        Activity vote = start(VotingQuestionsActivity.getQuestionStartIntent(app, conf.findQuestion(1003)));
        assertEquals("Closes in 5 minutes", ((TextView) vote.findViewById(R.id.close)).getText().toString());
        PieRating pie = vote.findViewById(R.id.pie);
        // The pie must be laid out, or the touch coordinates below would all be zero.
        assertTrue(pie.getWidth() > 0);
        // Straight right of the centre lies in the second of five slices, clockwise from the top.
        float x = pie.getWidth() * 0.75f, y = pie.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point make one tap. The second of the five slices is saved
        // as letter B.
        pie.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        pie.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        vote.findViewById(R.id.voting_confirm).performClick();
        assertTrue(vote.isFinishing());
        assertEquals("B", App.getVoteCache().getLetters(conf.findQuestion(1003)));
        // A one-element array lets the anonymous Canvas below update the count.
        int[] circlesOffCentre = {0};
        // Draws the pie into a real bitmap-backed canvas whose drawCircle only counts calls with a
        // centre in the left quarter of the view.
        pie.draw(new Canvas(Bitmap.createBitmap(pie.getWidth(), pie.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                if (cx < pie.getWidth() / 4f) circlesOffCentre[0]++; // the pie's circles share its centre
            }
        });
        assertEquals(0, circlesOffCentre[0]);
    }

    @Test
    public void textVoteSaved() throws Exception {
        Conference conf = loggedIn("pb2ben");
        Activity vote = start(VotingQuestionsActivity.getQuestionStartIntent(app, conf.findQuestion(1004)));
        // Question 1004 has no suggestions, so the suggestion list is hidden.
        assertEquals(View.GONE, vote.findViewById(R.id.suggestions).getVisibility());
        ((EditText) vote.findViewById(R.id.word_input)).setText("  Robotics ");
        vote.findViewById(R.id.voting_confirm).performClick();
        assertTrue(vote.isFinishing());
        // Leading and trailing spaces are trimmed before the answer is stored: "  Robotics "
        // becomes "Robotics".
        assertEquals("Robotics", App.getVoteCache().getLetters(conf.findQuestion(1004)));
    }

    @Test
    public void rightPinOpensTheQuestions() throws Exception {
        loggedIn("pb2ben");
        Activity popup = pinPopup();
        // Digits 2, 4 and 6 are the right PIN for this session. The third digit turns the correct
        // colour once all three are entered.
        press(popup, R.id.btn2, R.id.btn4, R.id.btn6);
        assertEquals(app.getColor(R.color.pin_correct), ((TextView) popup.findViewById(R.id.pin_third)).getCurrentTextColor());
        // Advancing the main looper by 500 ms runs the delayed step that closes the popup and
        // starts the questions of session 101.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(popup.isFinishing());
        Intent next = shadowOf(popup).getNextStartedActivity();
        assertEquals(VotingQuestionsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101, next.getIntExtra("sessionId", -1));
    }

    @Test
    public void wrongPinTurnsRedAndAsksAgain() throws Exception {
        loggedIn("pb2ben");
        Activity popup = pinPopup();
        press(popup, R.id.btn1, R.id.btn2, R.id.btn3);
        // After a wrong PIN, the first digit shows the incorrect colour and a retry toast appears.
        // The popup stays open and starts nothing.
        assertEquals(app.getColor(R.color.pin_incorrect), ((TextView) popup.findViewById(R.id.pin_first)).getCurrentTextColor());
        assertEquals(app.getString(R.string.voting_pin_retry), ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isFinishing());
        assertNull(shadowOf(popup).getNextStartedActivity());
    }

    @Test
    public void closedQuestionRefusesVote() throws Exception {
        Conference conf = loggedIn("pb2ben");
        // Question 1006 is closed, so the closed notice is shown and the cards and buttons are
        // hidden.
        Activity vote = start(VotingQuestionsActivity.getQuestionStartIntent(app, conf.findQuestion(1006)));
        assertEquals(View.VISIBLE, vote.findViewById(R.id.closed).getVisibility());
        assertEquals(View.GONE, vote.findViewById(R.id.cards).getVisibility());
        assertEquals(View.GONE, vote.findViewById(R.id.voting_buttons).getVisibility());
        ((ViewGroup) vote.findViewById(R.id.cards)).getChildAt(0).performClick();
        vote.findViewById(R.id.voting_confirm).performClick();
        assertFalse(vote.isFinishing());
        assertEquals("", App.getVoteCache().getLetters(conf.findQuestion(1006)));
    }

    @Test
    public void vipOnlyQuestionHiddenFromNonVip() throws Exception {
        Conference conf = loggedIn("pb2ben");
        Activity sessions = start(new Intent(app, VotingSessionsActivity.class).putExtra("feature", Feature.VOTING));
        RecyclerView list = sessions.findViewById(R.id.recycler);
        // The session list has a single row, which reports "5 questions".
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("5 questions", text(row(list, 0), R.id.questions));
        Activity questions = start(VotingQuestionsActivity.getStartIntent(app, conf.findSession(101)));
        RecyclerView qs = questions.findViewById(R.id.recycler);
        for (int i = 0; i < qs.getAdapter().getItemCount(); i++) {
            assertFalse("Q5".equals(text(row(qs, i), R.id.title)));
        }
        // Opening VIP question 1005 directly finishes the screen at once instead of showing it.
        assertTrue(start(VotingQuestionsActivity.getQuestionStartIntent(app, conf.findQuestion(1005))).isFinishing());
    }

    @Test
    public void questionAskedAndStoredOnServer() throws Exception {
        loggedIn("pb2ben");
        Robolectric.buildService(RefreshQueueService.class).create();
        Activity popup = askPopup();
        ((EditText) popup.findViewById(R.id.ask)).setText("How do you test pipelines?");
        ((CheckBox) popup.findViewById(R.id.anonymous)).setChecked(true);
        popup.findViewById(R.id.send).performClick();
        assertTrue(popup.isFinishing());
        runUploads();
        // The pending queue becomes empty only after the upload service has sent the question.
        await(() -> !App.getAskSpeakerCache().hasPendingUploads());
        List<Object> asks = serverAsks();
        assertEquals(1, asks.size());
        assertTrue(asks.get(0).toString().contains("How do you test pipelines?"));
        // The server's stored entry is checked as text for both the question and 102.
        assertTrue(asks.get(0).toString().contains("102"));
    }

    @Test
    public void blankQuestionDropped() throws Exception {
        loggedIn("pb2ben");
        Activity popup = askPopup();
        ((EditText) popup.findViewById(R.id.ask)).setText("   ");
        popup.findViewById(R.id.send).performClick();
        assertTrue(popup.isFinishing());
        assertTrue(App.getAskSpeakerCache().getPendingUploads().isEmpty());
    }

    // helpers

    private Conference loggedIn(String code) throws Exception {
        // The spring event is loaded with an empty code before the personal-code login.
        loadEvent("spring", "");
        loginWithCode(code);
        return App.getConferenceCache().memory;
    }

    /** Taps the PIN session in the voting list and opens the popup it starts. */
    private Activity pinPopup() throws Exception {
        Activity sessions = start(new Intent(app, VotingSessionsActivity.class).putExtra("feature", Feature.VOTING));
        // Row 0 of the voting list is the session with a PIN. Clicking it starts the PIN popup,
        // checked by class name, instead of the question list.
        row(sessions.findViewById(R.id.recycler), 0).performClick();
        Intent next = shadowOf(sessions).getNextStartedActivity();
        assertEquals(VotingPinPopupActivity.class.getName(), next.getComponent().getClassName());
        return start(next);
    }

    /** Taps the session without a PIN in the ask-the-speaker list and opens the popup it starts. */
    private Activity askPopup() throws Exception {
        Activity list = start(new Intent(app, AskSpeakerActivity.class).putExtra("feature", Feature.ASK_SPEAKER));
        RecyclerView recycler = list.findViewById(R.id.recycler);
        assertEquals(2, recycler.getAdapter().getItemCount());
        assertEquals("Data track: pipelines", text(row(recycler, 1), R.id.title));
        // Row 1, "Data track: pipelines", is the session without a PIN.
        row(recycler, 1).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(AskSpeakerPopupActivity.class.getName(), next.getComponent().getClassName());
        return start(next);
    }

    /**
     * Clicks the views in the given order, then idles once so that work posted by the clicks runs
     * before the caller checks.
     */
    private static void press(Activity a, int... ids) {
        for (int id : ids) a.findViewById(id).performClick();
        idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Runs the upload services the app started, as the system would. */
    private void runUploads() {
        // Each getNextStartedService call takes one recorded start, until none is left. Only
        // RefreshUploadService intents are run, each with flags 0 and start id 1; other starts are
        // discarded.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (RefreshUploadService.class.getName().equals(i.getComponent().getClassName())) {
                Robolectric.buildService(RefreshUploadService.class, i).create().startCommand(0, 1);
            }
        }
    }

    /** The speaker questions the server holds for the spring event, of every user. */
    private List<Object> serverAsks() throws Exception {
        // The server keeps events by id, members per event and asks per member. The values of
        // every member's asks map are gathered.
        Object event = ((Map<?, ?>) field(server, "events")).get("spring");
        List<Object> asks = new ArrayList<>();
        for (Object member : ((Map<?, ?>) field(event, "members")).values()) {
            asks.addAll(((Map<?, ?>) field(member, "asks")).values());
        }
        return asks;
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
