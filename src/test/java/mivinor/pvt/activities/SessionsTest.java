/*
 * Robolectric tests of the sessions screens against a local event server. They cover the day pager
 * and its search, session detail and bios, hidden rooms, and session and speaker bookmarks that
 * travel through the refresh queue and upload services to the server and back. Each test loads the
 * spring event, starts activities through the test base, and lays out recycler lists by hand so
 * rows can be read by adapter position. Uploads run by collecting the services the app asked to
 * start and driving each one until it stops itself. serveWith restarts the server on an edited
 * copy of its data so one test can serve a bad time range.
 */
package mivinor.pvt.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.ServerTestBase;
import mivinor.pvt.activities.fragments.SessionsFragment;
import mivinor.pvt.api.data.Feature;
import mivinor.pvt.api.data.bookmarks.InterestPointBookmark;
import mivinor.pvt.api.data.bookmarks.SessionBookmark;
import mivinor.pvt.api.data.visitor.MyProfileData;
import mivinor.pvt.api.net.BookmarksRequest;
import mivinor.pvt.api.net.MyProfileRequest;
import mivinor.pvt.api.net.SessionBookmarksRequest;
import mivinor.pvt.api.refresh.RefreshQueueService;
import mivinor.pvt.api.refresh.RefreshUploadService;
import mivinor.pvt.server.EventServer;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** Sessions, session detail, My agenda bookmarks, hidden rooms and bios against the event server. */
public class SessionsTest extends ServerTestBase {

    /**
     * Gives each test a fresh folder for the edited server data that serveWith writes.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Application used to build intents, read strings and collect the services the app started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstDaySessionsListedWithTimesRoomsAndSearch() throws Exception {
        // The second argument is left empty; tests that need a user log in separately with
        // loginWithCode.
        loadEvent("spring", "");
        Activity a = start(SessionsActivity.sessionsStartIntent(app));
        ViewPager pager = a.findViewById(R.id.pager);
        // The pager opens on item 0, titled Today, while list() looks pages up by day id 1 and not
        // by pager position.
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Today", pager.getAdapter().getPageTitle(0));
        RecyclerView list = list(a, 1);
        // Day 1 of the spring data has four sessions.
        assertEquals(4, list.getAdapter().getItemCount());
        View row = row(list, 0);
        assertEquals("Opening keynote", text(row, R.id.title));
        assertEquals("09:00-10:00", text(row, R.id.time_range));
        assertEquals("Main Hall", text(row, R.id.room));
        // The room name is tinted with a colour other than white.
        assertNotEquals(Color.WHITE, ((TextView) row.findViewById(R.id.room)).getCurrentTextColor());
        // The fourth session has no room, so its room box is hidden instead of showing empty.
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.room_box).getVisibility());

        a.findViewById(R.id.toolbar_search_button).performClick();
        EditText search = a.findViewById(R.id.toolbar_search_input);
        // Each text change filters the list once the looper idles: one session matches this word
        // and none match the next.
        search.setText("pipelines");
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        search.setText("zzz");
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
        // With no matches, the fragment shows its nosessions view with the no-matching message.
        TextView none = fragment(a, 1).getView().findViewById(R.id.nosessions);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals(a.getString(R.string.session_fragment_no_matching_sessions), none.getText().toString());
    }

    @Test
    public void sessionDetailShowsSpeakersAndAllowedButtons() throws Exception {
        loadEvent("spring", "");
        // Logs in before opening the list, so the detail screen is seen by a logged-in user.
        loginWithCode("pb2ben");
        Activity list = start(SessionsActivity.sessionsStartIntent(app));
        // Row 1 of day 1 opens the detail activity, whose intent is then started by hand.
        row(list(list, 1), 1).performClick();
        Activity a = start(shadowOf(list).getNextStartedActivity());
        assertEquals("Data track: pipelines", text(a, R.id.title));
        assertTrue(text(a, R.id.speakers).contains("Ben Carter"));
        assertTrue(text(a, R.id.speakers).contains("Dan Ek"));
        assertEquals("Room B", text(a, R.id.room));
        // For this session, bios and ask are shown while voting and slides stay hidden.
        assertEquals(View.VISIBLE, a.findViewById(R.id.button_bios).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.button_ask).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.button_voting).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.button_slides).getVisibility());

        a.findViewById(R.id.button_bios).performClick();
        Activity bios = start(shadowOf(a).getNextStartedActivity());
        // The bios screen lists the session's two speakers.
        assertEquals(2, ((RecyclerView) bios.findViewById(R.id.recycler)).getAdapter().getItemCount());
    }

    @Test
    public void unknownSessionClosesDetail() throws Exception {
        loadEvent("spring", "");
        // No session has id 999, so the detail activity finishes itself on start.
        Activity a = start(new Intent(app, SessionsSingleActivity.class).putExtra("sessionId", 999));
        assertTrue(a.isFinishing());
    }

    @Test
    public void sessionEndingBeforeItsStartShownAsZeroLength() throws Exception {
        // Rewrites one session's end to 14:30, which is before its 15:00 start.
        serveWith("\"startTimeTz\": \"15:00\", \"endTimeTz\": \"15:30\"", "\"startTimeTz\": \"15:00\", \"endTimeTz\": \"14:30\"");
        loadEvent("spring", "");
        Activity a = start(new Intent(app, SessionsSingleActivity.class).putExtra("sessionId", 202));
        assertFalse(a.isFinishing());
        // The shown end is clamped to the start: 15:00 to 14:30 is displayed as 15:00-15:00.
        assertEquals("15:00-15:00", text(a, R.id.time_range));
    }

    @Test
    public void bookmarkToggledListedUploadedAndMergedBack() throws Exception {
        loadEvent("spring", "");
        loginWithCode("pb2ben");
        // Bookmark changes go through the refresh queue, so its service is created before any
        // bookmark is set.
        startQueueService();
        Activity sessions = start(SessionsActivity.sessionsStartIntent(app));
        // Bookmarks session 101, the first of day 1; the first bookmark also shows a hint toast.
        row(list(sessions, 1), 0).findViewById(R.id.bookmark).performClick();
        assertTrue(App.getBookmarkCache().isSessionBookmarked(101));
        assertEquals(app.getString(R.string.session_bookmark_first), ShadowToast.getTextOfLatestToast());
        // Once the uploads finish, no session bookmark is left pending and the server profile
        // holds session 101.
        runUploads();
        assertFalse(App.getBookmarkCache().hasPendingSessionBookmarkUploads());
        MyProfileData profile = new MyProfileRequest().run();
        assertEquals(101, profile.sessionBookmarks.get(0).sessionId);

        // Another device of the same user bookmarks a session of the second day.
        new SessionBookmarksRequest(List.of(new SessionBookmark(201, false)), new ArrayList<InterestPointBookmark>()).run();
        // My agenda lists only bookmarked sessions: one on day 1, and none yet on day 2, because
        // the server-side bookmark has not been fetched.
        SessionsActivity agenda = (SessionsActivity) start(
                new Intent(app, SessionsActivity.class).putExtra("feature", Feature.MY_AGENDA));
        assertEquals(1, list(agenda, 1).getAdapter().getItemCount());
        assertEquals(0, list(agenda, 2).getAdapter().getItemCount());
        // The refresh pulls the server's bookmarks and merges session 201 into the local cache.
        agenda.doRefresh();
        runUploads();
        assertTrue(App.getBookmarkCache().isSessionBookmarked(201));
        // Day 2 of the agenda now lists the merged session.
        assertEquals("Operations panel", text(row(list(agenda, 2), 0), R.id.title));
    }

    @Test
    public void hiddenRoomDropsItsSessions() throws Exception {
        loadEvent("spring", "");
        Activity a = start(SessionsActivity.sessionsStartIntent(app));
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        // The full pin icon shows while no room is hidden.
        assertEquals(R.drawable.pin_white, iconRes(toolbar));
        shadowOf(a).clickMenuItem(R.id.action_rooms);
        Activity popup = start(shadowOf(a).getNextStartedActivity());
        ViewGroup rooms = popup.findViewById(R.id.list);
        // There is one checkbox per room, and the second is Room B.
        assertEquals(3, rooms.getChildCount());
        CheckBox roomB = (CheckBox) rooms.getChildAt(1);
        assertEquals("Room B", roomB.getText().toString());
        // Unticking Room B hides it, so day 1 drops from four rows to three and none of them is in
        // that room.
        roomB.performClick();
        idle();
        RecyclerView list = list(a, 1);
        assertEquals(3, list.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            assertFalse("Room B".equals(text(row(list, i), R.id.room)));
        }
        // The icon switches to the half pin once some rooms are hidden.
        assertEquals(R.drawable.pin_white_half, iconRes(toolbar));
    }

    @Test
    public void biosGridOneBioWithSessionsAndContactSaved() throws Exception {
        loadEvent("spring", "");
        loginWithCode("pb2ben");
        startQueueService();
        Activity index = start(new Intent(app, BiosIndexActivity.class).putExtra("feature", Feature.BIOS));
        RecyclerView grid = index.findViewById(R.id.recycler);
        // The grid is laid out by hand so its cells get view holders.
        layout(grid);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Finds the speaker's cell by name, so the grid order is not assumed; if several cells
        // match, the last one wins.
        View dan = null;
        for (int i = 0; i < 3; i++) {
            if (text(row(grid, i), R.id.name).contains("Dan")) dan = row(grid, i);
        }
        dan.performClick();
        Activity bio = start(shadowOf(index).getNextStartedActivity());
        // Opening a bio must not raise the soft keyboard.
        assertFalse(shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        assertEquals("Ek Design", text(bio, R.id.organization));
        assertEquals("Dan is a service designer.", text(bio, R.id.bio));
        // The pager has one page per session of this speaker, two here.
        assertEquals(2, ((ViewPager) bio.findViewById(R.id.pager)).getAdapter().getCount());

        // Saving the speaker as a contact changes the button label after idling; the save is then
        // uploaded.
        bio.findViewById(R.id.bookmark).performClick();
        idle();
        assertEquals(app.getString(R.string.biossingle_details_saved_button), text(bio, R.id.bookmark_text));
        runUploads();
        assertFalse(App.getBookmarkCache().hasPendingUploads());
        // After the upload, the server's bookmark set contains id 4.
        assertTrue(new BookmarksRequest(new HashSet<Integer>()).run().contains(4));
    }

    // helpers

    private static SessionsFragment fragment(Activity a, int dayId) {
        // Pages are matched by the fragment's dayId, not by pager position.
        for (android.app.Fragment f : a.getFragmentManager().getFragments()) {
            if (f instanceof SessionsFragment && ((SessionsFragment) f).dayId == dayId) return (SessionsFragment) f;
        }
        // Fails the test when no page exists for that day.
        throw new AssertionError("No page for day " + dayId);
    }

    private static RecyclerView list(Activity a, int dayId) {
        RecyclerView list = fragment(a, dayId).getView().findViewById(R.id.recycler);
        // Laying out the list on each call gives rows loaded since the last call their view
        // holders.
        layout(list);
        return list;
    }

    private static String text(Object parent, int id) {
        // Accepts either an activity or a view; any other type throws ClassCastException.
        View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static int iconRes(Toolbar toolbar) {
        // Idles first so a menu rebuilt after a room change is current when its icon is read.
        idle();
        // Compares icons by the resource id each drawable was created from.
        return shadowOf(toolbar.getMenu().findItem(R.id.action_rooms).getIcon()).getCreatedFromResId();
    }

    /** Starts the app's refresh queue service, as App.onCreate asks, on an empty queue. */
    private static void startQueueService() {
        // The refresh queue is a static field, so it is drained before the service is created.
        while (RefreshQueueService.refreshQueue.poll() != null) {
            // left over from an earlier test in this JVM
        }
        // Only create() is run on the service; no start command is sent to it.
        Robolectric.buildService(RefreshQueueService.class).create();
    }

    /** Runs the upload services the app started, as the system would, until they stop. */
    private void runUploads() {
        List<ServiceController<RefreshUploadService>> started = new ArrayList<>();
        // Consumes every started-service intent; intents for other services are dropped.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (RefreshUploadService.class.getName().equals(i.getComponent().getClassName())) {
                // Each upload intent gets its own service instance, started with flags 0 and start
                // id 1.
                started.add(Robolectric.buildService(RefreshUploadService.class, i).create().startCommand(0, 1));
            }
        }
        // At least one upload must have been requested, otherwise the caller's checks would pass
        // without any upload.
        assertFalse(started.isEmpty());
        for (ServiceController<RefreshUploadService> s : started) {
            // Waits until each service stops itself, then destroys it as the system would.
            await(() -> shadowOf(s.get()).isStoppedBySelf());
            s.destroy();
        }
        // Idles so results posted back to the main thread are applied before the test reads the
        // caches.
        idle();
    }

    /** Restarts the server on a copy of its data with one text replaced. */
    private void serveWith(String from, String to) throws Exception {
        // Stops the running server first so the new one can bind the same port.
        server.stop();
        File dir = tmp.newFolder();
        // Reads the stub data by a path relative to the working directory.
        String json = Files.readString(Path.of("stubs/server/data/events.json"));
        // Requires the text to be present, since replace would otherwise leave the data unchanged
        // without any error.
        assertTrue(json.contains(from));
        Files.writeString(dir.toPath().resolve("events.json"), json.replace(from, to));
        // Restarts on the port of the first server URL with the folder holding the edited
        // events.json; the base's server field now refers to this new server.
        server = EventServer.start(URI.create(App.SERVER_URLS[0]).getPort(), dir);
    }
}
