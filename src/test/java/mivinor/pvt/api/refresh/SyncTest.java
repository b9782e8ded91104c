/*
 * Drives the app against the local event server from ServerTestBase, acting as the user or as the
 * event's organisers would, then waiting for the visible result. Each test starts with the
 * "spring" event loaded. Server-side changes go through reflection into EventServer's private
 * state. User refreshes call the swipe layout's listener directly, and push messages are sent as
 * broadcasts of the GCM receive intent. Results are read from toolbar titles, dialogs,
 * notifications, started activities, the App caches and the DLog scrollback. Tests that stop the
 * server put a running EventServer back into the shared server field on the same port.
 */
package mivinor.pvt.api.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.ServerTestBase;
import mivinor.pvt.activities.DebugLogActivity;
import mivinor.pvt.activities.EventListActivity;
import mivinor.pvt.activities.HomeActivity;
import mivinor.pvt.activities.InternetActivity;
import mivinor.pvt.activities.MessagesActivity;
import mivinor.pvt.activities.SettingsActivity;
import mivinor.pvt.activities.SplashActivity;
import mivinor.pvt.api.cache.Erase;
import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.debuglog.LogMessage;
import mivinor.pvt.server.EventServer;
import mivinor.pvt.utils.Notifier;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Background sync, push messages, notifications, the settings screen and the debug log. */
public class SyncTest extends ServerTestBase {

    /**
     * Cast once so the tests can send broadcasts, fetch system services and read the Robolectric
     * shadow's queue of started activities and services.
     */
    final Application app = (Application) App.context;

    @Before
    public void setUp() throws Exception {
        loadEvent("spring", "s1spring");
        await(() -> true); // the services the app starts with
    }

    /**
     * The toolbar title shows the event's shortTitle, so this is how the tests see whether newly
     * fetched conference data reached the open screen.
     */
    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString();
    }

    /** The organisers rename the event on the server. */
    private void renameEvent(String shortTitle) throws Exception {
        // Reaches into EventServer's private events map, takes the "spring" entry and its conf
        // JsonObject, and finds its private touch method.
        Field events = EventServer.class.getDeclaredField("events");
        events.setAccessible(true);
        Object event = ((Map<?, ?>) events.get(server)).get("spring");
        Field conf = event.getClass().getDeclaredField("conf");
        conf.setAccessible(true);
        Method touch = event.getClass().getDeclaredMethod("touch");
        touch.setAccessible(true);
        // The property write and touch run while holding the server's monitor, so server code that
        // synchronizes on the same instance cannot run between them.
        synchronized (server) {
            ((JsonObject) conf.get(event)).addProperty("shortTitle", shortTitle);
            touch.invoke(event);
        }
    }

    /** Pulls the screen's content down, as the user does to refresh. */
    private static void pull(Activity screen) throws Exception {
        // Calls the OnRefreshListener the screen registered on its swipe_refresh view, the same
        // call a finished pull gesture makes. If no listener was set, the field is null and the
        // cast call throws NullPointerException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(R.id.swipe_refresh))).onRefresh();
    }

    /** A push message as the GCM client hands it to the app. */
    private void push(String... extras) {
        // Extras come as key/value pairs: push("collapse_key", "erase_all_data") puts a single
        // extra. An odd count makes extras[i + 1] throw ArrayIndexOutOfBoundsException.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("mivinor.pvt");
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        app.sendBroadcast(intent);
        // Callers check dialogs, notifications and the log right after push, so the pending work
        // is run before returning.
        idle();
    }

    private SettingsActivity openSettings() {
        // Launching the settings screen can show several of the event's alerts in turn.
        SettingsActivity screen = launch(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        AlertDialog alert;
        // The loop confirms the latest one and idles so the next can appear. It ends once no
        // dialog exists or the latest is no longer showing.
        while ((alert = ShadowAlertDialog.getLatestAlertDialog()) != null && alert.isShowing()) {
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // the event's own alerts
            idle();
        }
        return screen;
    }

    private static boolean logged(String text) {
        // Substring match over a copy of the scrollback, so a message is found inside a longer
        // formatted line.
        for (LogMessage m : DLog.getScrollbackCopy()) {
            if (m.message.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void pullToRefreshBringsTheChangedEventIntoTheOpenScreen() throws Exception {
        SettingsActivity screen = openSettings();
        // Checked before the rename, so the later wait can only succeed through data fetched after
        // the pull.
        assertEquals("Spring Summit", title(screen));
        renameEvent("Spring Summit 2");

        pull(screen);

        await(() -> title(screen).equals("Spring Summit 2"));
    }

    @Test
    public void pushedRefreshBringsTheChangedEvent() throws Exception {
        SettingsActivity screen = openSettings();
        renameEvent("Spring Summit Live");

        // A push with a delay of 3000 ms and one with 0 must both refresh. The second rename shows
        // that a later push fetches again rather than reusing the first result.
        push("collapse_key", "refresh_conference", "max_delay_millis", "3000");

        await(() -> title(screen).equals("Spring Summit Live"));

        renameEvent("Spring Summit Now");
        push("collapse_key", "refresh_conference", "max_delay_millis", "0");
        await(() -> title(screen).equals("Spring Summit Now"));
    }

    @Test
    public void pushedNavigateOpensItsScreen() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup();
        // The message is sent now and times out 600000 ms, ten minutes, later, so it is still
        // current when handled.
        long now = System.currentTimeMillis();

        push("collapse_key", "navigate", "sent_millis", "" + now, "timeout_millis", "" + (now + 600_000),
                "screen", "INTERNET", "message", "Vote for the best talk");

        // The push starts HomeActivity; its intent is handed to the already running screen as a
        // new intent, which must then go on to InternetActivity and toast the message.
        home.newIntent(awaitStarted(HomeActivity.class));
        awaitStarted(InternetActivity.class);
        assertEquals("Vote for the best talk", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushedAlertIsShownOnce() {
        openSettings();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Expires 3600000 ms, one hour, ahead. Both pushes use the same array, so the second
        // carries the same alert_id 77.
        String[] alert = {"msg_type", "alertmessage", "conf_id", "spring", "alert_id", "77", "title", "Fire drill",
                "body", "At noon, leave by the stairs.", "expires_millis", "" + (System.currentTimeMillis() + 3_600_000)};

        push(alert);
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Fire drill", shadowOf(shown).getTitle().toString());
        // The first push both shows a dialog and posts one notification; confirming the dialog
        // removes the notification.
        assertEquals(1, shadowOf(notifications).size());
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, shadowOf(notifications).size());

        push(alert);
        // After the repeated push the latest dialog is still the first one and stays dismissed,
        // and no notification is posted: the alert with this id is shown once.
        assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(shown.isShowing());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void pushedEraseEndsOnTheEventList() {
        launch(HomeActivity.class, new Intent(app, HomeActivity.class));

        push("collapse_key", "erase_all_data");

        // The erase takes effect in the conference cache at once; the app then goes through
        // SplashActivity, which ends on the event list since no event is loaded.
        assertFalse(App.getConferenceCache().memory.isValid());
        launch(SplashActivity.class, awaitStarted(SplashActivity.class));
        awaitStarted(EventListActivity.class);
    }

    @Test
    public void newMessageNotifiedAndItsNotificationOpensTheConversation() throws Exception {
        // The sender posts from this device and waits for delivery, then the device is wiped and
        // the event reloaded, so the second login starts with no local messages.
        loginWithCode("pa1anna");
        App.getMessageCache().postMessage(App.getConferenceCache().memory.userById.get(2), "Lunch at one?");
        await(() -> App.getMessageCache().getMessages(2).get(0).delivered);
        Erase.eraseAllData();
        loadEvent("spring", "s1spring");

        loginWithCode("pb2ben");

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(notifications).getNotification(Notifier.ID_MESSAGE) != null);
        Notification notification = shadowOf(notifications).getNotification(Notifier.ID_MESSAGE);
        // A PendingIntent can hold a stack of intents; the last one is the activity shown on top,
        // so it is the one launched here.
        Intent[] opens = shadowOf(notification.contentIntent).getSavedIntents();
        MessagesActivity chat = launch(MessagesActivity.class, opens[opens.length - 1]);
        RecyclerView messages = (RecyclerView) chat.findViewById(R.id.recycler);
        await(() -> messages.getChildCount() == 1);
        assertEquals("Lunch at one?", ((TextView) messages.getChildAt(0).findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void settingsScreenShowsAPendingUpload() throws Exception {
        SettingsActivity screen = openSettings();
        TextView bookmarks = (TextView) screen.findViewById(R.id.text_bookmarks);
        // With nothing queued, the bookmarks line shows the uploads-over text.
        assertEquals(app.getString(R.string.settings_uploads_over), bookmarks.getText().toString());

        // Each of these three adds one upload the screen must count.
        App.getBookmarkCache().bookmark(4); // not logged in: it waits for a login to go up
        App.getMessageCache().postMessage(App.getConferenceCache().memory.userById.get(2), "Lunch at one?");
        addPhoto();

        // Moves the main looper's clock one second so work posted there, delayed or not, runs
        // before the views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(app.getString(R.string.settings_uploads_waiting), bookmarks.getText().toString());
        assertEquals("1 waiting to upload", ((TextView) screen.findViewById(R.id.text_messaging)).getText().toString());
        assertEquals("1 waiting to upload", ((TextView) screen.findViewById(R.id.text_camera)).getText().toString());
        // The bookmarks icon is checked by the drawable resource it was created from.
        assertEquals(R.drawable.status_bad, shadowOf(((ImageView) screen.findViewById(R.id.icon_bookmarks)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void debugLogShowsANewLineWhileOpen() throws Exception {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.debuglog).performClick();
        // The click starts DebugLogActivity; the intent it produced is launched by hand.
        DebugLogActivity log = launch(DebugLogActivity.class, shadowOf(settings).getNextStartedActivity());
        ListView lines = (ListView) log.findViewById(R.id.message_list);

        // Logs from a thread other than the main one and joins it, so the line is in the log
        // before the wait starts.
        Thread sync = new Thread(() -> DLog.w("Sync of %s failed", "votes"));
        sync.start();
        sync.join();

        await(() -> {
            // Checks every row, last to first, for an exact match: the format "Sync of %s failed"
            // with "votes" gives "Sync of votes failed".
            for (int i = lines.getAdapter().getCount() - 1; i >= 0; i--) {
                if (((LogMessage) lines.getAdapter().getItem(i)).message.equals("Sync of votes failed")) return true;
            }
            return false;
        });
    }

    @Test
    public void aTokenTheServerNoLongerKnowsIsMarkedExpired() throws Exception {
        loginWithCode("pb2ben");
        SettingsActivity screen = openSettings();
        int port = server.port();
        server.stop();
        // Same port, so the app keeps using the address it already has.
        server = EventServer.start(port, new File("stubs/server/data")); // logins forgotten

        pull(screen);

        // Field name kept as the cache spells it.
        await(() -> App.getStatusCache().memory.tokenExipred);
        // Unlike a 410 answer, an unknown token leaves the event data in place.
        assertTrue(App.getConferenceCache().memory.isValid());
    }

    @Test
    public void goneFromTheServerErasesAllData() throws Exception {
        SettingsActivity screen = openSettings();
        int port = server.port();
        server.stop();
        // Answers every path with status 410 and no body (length -1) on the event server's port.
        HttpServer gone = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        gone.createContext("/", x -> {
            x.sendResponseHeaders(410, -1);
            x.close();
        });
        gone.start();
        try {
            pull(screen);
            // The data is erased and the open settings screen finishes itself.
            await(() -> !App.getConferenceCache().memory.isValid() && screen.isFinishing());
        } finally {
            // Runs even when the wait fails, so the server field again holds a running
            // EventServer.
            gone.stop(0);
            server = EventServer.start(port, new File("stubs/server/data"));
        }
    }

    @Test
    public void pushWithAnUnknownCollapseKeyIsOnlyLogged() {
        SettingsActivity screen = openSettings();
        // Handles services already queued, so the null checks below see only what the push starts.
        runStartedServices();

        push("collapse_key", "weather_update");

        // The only trace of the push is the log line; no service or activity starts and the title
        // does not change.
        assertTrue(logged("unknown collapse_key weather_update"));
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("Spring Summit", title(screen));
    }
}
