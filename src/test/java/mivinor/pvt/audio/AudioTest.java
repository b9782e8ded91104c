/*
 * Tests the audio screen and TeamSpeakService, with a shadow AudioTrack that counts the samples
 * playback writes. One ServiceController per test holds the only service instance. The open method
 * either registers that instance's binder as the system's answer to bindService or makes binding
 * fail. The act method feeds every start request aimed at TeamSpeakService to the same controller.
 * Tests tap channel rows, then wait on the row's playing view, the service state, the current
 * channel and the service's foreground notification. The service is created before the screen
 * opens only in the connected tests, and tearDown destroys the screen before the service.
 */
package mivinor.pvt.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.media.AudioTrack;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.ServerTestBase;
import mivinor.pvt.activities.AudioActivity;
import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.debuglog.LogMessage;

import java.util.concurrent.atomic.AtomicLong;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

/**
 * Live interpretation through the stand-in voice library (stubs/native, on jna.library.path):
 * the spring event's audio server is 127.0.0.1:9987 and its visible channels are 2 "Main Hall -
 * English", 3 "Main Hall - Finnish" and 4 "Room B - English" (channel 1 is the voice server's
 * default channel, where the client sits after connecting).
 */
@Config(shadows = AudioTest.CountingAudioTrack.class)
public class AudioTest extends ServerTestBase {

    /** Counts the samples the playback thread writes into its AudioTrack. */
    @Implements(AudioTrack.class)
    public static class CountingAudioTrack extends ShadowAudioTrack {
        /**
         * Static because the shadow instance is made by Robolectric. The playback thread adds
         * while the test thread reads, hence the atomic; setUp resets it before each test.
         */
        static final AtomicLong samples = new AtomicLong();

        @Implementation
        protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
            // Counts the shorts the caller asked to write, and returns size so playback sees every
            // write as complete.
            samples.addAndGet(size);
            return size;
        }
    }

    /**
     * Built in each setUp but only created by openConnected; the other tests bind to or use an
     * uncreated service.
     */
    ServiceController<TeamSpeakService> service;
    /**
     * Stays null until open runs, which tearDown checks.
     */
    ActivityController<AudioActivity> screen;

    @Before
    public void setUp() throws Exception {
        loadEvent("spring", "s1spring");
        CountingAudioTrack.samples.set(0);
        service = Robolectric.buildService(TeamSpeakService.class);
    }

    @After
    public void tearDown() {
        if (screen != null) screen.pause().stop().destroy();
        service.destroy();
    }

    /** Opens the audio screen; bindable says whether the system would bind it to the service. */
    private RecyclerView open(boolean bindable) {
        ComponentName name = new ComponentName(App.context, TeamSpeakService.class);
        if (bindable) {
            // The system would hand the activity the binder this instance returns from onBind.
            // Declaring the component unbindable makes the activity's bind fail instead.
            shadowOf((Application) App.context).setComponentNameAndServiceForBindService(name, service.get().onBind(null));
        } else {
            shadowOf((Application) App.context).declareComponentUnbindable(name);
        }
        // Set up inside act so start requests made while the activity starts reach the one service
        // instance.
        act(() -> screen = Robolectric.buildActivity(AudioActivity.class, AudioActivity.getStartIntent(App.context)).setup());
        RecyclerView list = (RecyclerView) screen.get().findViewById(R.id.recycler);
        // The spring event has three visible channels, so three rows mark a loaded list.
        await(() -> list.getChildCount() == 3);
        return list;
    }

    private RecyclerView openConnected() {
        service.create();
        RecyclerView list = open(true);
        // The overlay hides once the screen sees the service connected.
        await(() -> screen.get().findViewById(R.id.overlay).getVisibility() == View.GONE);
        return list;
    }

    /**
     * Runs an action and hands the requests to start or bind the service that follow to the one
     * instance, as the system does.
     */
    private void act(Runnable action) {
        runStartedServices();
        action.run();
        Application app = (Application) App.context;
        // Only intents for TeamSpeakService are taken, each started with flags 0 and start id 2.
        // The loop stops at the first request for another service and leaves it queued.
        while (shadowOf(app).peekNextStartedService() != null
                && shadowOf(app).peekNextStartedService().getComponent().getClassName().equals(TeamSpeakService.class.getName())) {
            service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        }
    }

    private void tap(RecyclerView list, int row) {
        act(() -> list.getChildAt(row).performClick());
    }

    private View playing(RecyclerView list, int row) {
        // The row's indicator of the channel now playing.
        return list.getChildAt(row).findViewById(R.id.playing);
    }

    @Test
    public void connectsToTheEventServerAndListsChannels() {
        RecyclerView list = openConnected();

        assertEquals(TeamSpeakService.SimpleState.CONNECTED, service.get().getState());
        boolean logged = false;
        for (LogMessage m : DLog.getScrollbackCopy()) {
            // Set once any scrollback line contains the connect message; later lines cannot clear
            // it.
            logged |= m.message.contains("Connecting to 127.0.0.1:9987");
        }
        assertTrue(logged);
        assertEquals("Main Hall - English", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("Main Hall - Finnish", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
        assertEquals("Room B - English", ((TextView) list.getChildAt(2).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void joinsAChannelPlaysItAndLeavesOnSecondTap() {
        RecyclerView list = openConnected();

        // Row 1 is the second visible channel, id 3, which getCurrentChannel reports below.
        tap(list, 1);
        // At least four full writes by the playback thread, so sound is actually flowing, not just
        // requested.
        await(() -> CountingAudioTrack.samples.get() >= 4 * PlaybackThread.SINGLE_CALL_SAMPLES && playing(list, 1).getVisibility() == View.VISIBLE);
        assertEquals(TeamSpeakService.SimpleState.PLAYING, service.get().getState());
        assertEquals(3, TeamSpeakService.getCurrentChannel());
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // While playing, the service is in the foreground with a notification whose first action
        // is Stop.
        assertEquals("Stop", notification.actions[0].title);

        // A second tap on the same row leaves the channel: the service is back to CONNECTED and
        // out of the foreground.
        tap(list, 1);
        await(() -> playing(list, 1).getVisibility() == View.GONE);
        assertEquals(TeamSpeakService.SimpleState.CONNECTED, service.get().getState());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
    }

    @Test
    public void playbackLeftBeforeItsThreadRunsStillEnds() throws Exception {
        PlaybackThread playback = new PlaybackThread(App.context, 0);
        boolean[] ended = {false};
        // quit is called before start, so its callback must still run once the thread starts.
        playback.quit(() -> ended[0] = true);
        playback.start();
        // join returns after at most 5 s even if the thread still runs; the assertion is what
        // fails then.
        playback.join(5000);
        assertTrue(ended[0]);
    }

    @Test
    public void stopInTheNotificationLeavesTheChannel() {
        RecyclerView list = openConnected();
        tap(list, 2);
        await(() -> playing(list, 2).getVisibility() == View.VISIBLE);

        // Taken from the notification the service put in the foreground while channel 4 played.
        PendingIntent stop = shadowOf(service.get()).getLastForegroundNotification().actions[0].actionIntent;
        // Sent inside act so the start request it makes reaches the service instance. Runnable
        // cannot throw checked exceptions, so a cancelled intent fails the test as an
        // AssertionError.
        act(() -> {
            try {
                stop.send();
            } catch (PendingIntent.CanceledException e) {
                throw new AssertionError(e);
            }
        });

        await(() -> playing(list, 2).getVisibility() == View.GONE);
        assertEquals(TeamSpeakService.SimpleState.CONNECTED, service.get().getState());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
    }

    @Test
    public void tapBeforeTheServiceIsBound() {
        // Binding fails, so the overlay stays and a tap can only toast.
        RecyclerView list = open(false);

        list.getChildAt(1).performClick();

        assertEquals("No service connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.overlay).getVisibility());
    }

    @Test
    public void tapBeforeTheConnectionIsUp() {
        // Bound to the service before it has started its connection.
        RecyclerView list = open(true);

        // The service was never created here, so the join request fails: no channel is set and no
        // foreground notification is posted.
        list.getChildAt(1).performClick();

        assertEquals("Failed to request joining channel", ShadowToast.getTextOfLatestToast());
        assertEquals(0, TeamSpeakService.getCurrentChannel());
        assertNull(shadowOf(service.get()).getLastForegroundNotification());
    }
}
