package mivinor.pvt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import de.greenrobot.event.EventBus;

import mivinor.pvt.api.cache.Erase;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.login.LoginResponseData;
import mivinor.pvt.api.net.ConferenceRequest;
import mivinor.pvt.api.net.LoginRequest;
import mivinor.pvt.api.refresh.RefreshQueue;
import mivinor.pvt.api.refresh.RefreshQueueService;
import mivinor.pvt.server.EventServer;
import mivinor.pvt.utils.DownloadNotifier;
import mivinor.pvt.utils.invitationcode.InvitationCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.URI;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Runs the replacement event server in-process, with fresh data, on the port of the app's own
 * server setting (App.SERVER_URLS[0]); the application itself is started by Robolectric.
 * Events in stubs/server/data/events.json: "spring" (public, shared code s1spring, admin PIN 1234,
 * users 1 Anna VIP pa1anna, 2 Ben pb2ben, 3 Cleo pc3cleo, 4 Dan pd4dan) and "winter" (code
 * required, shared code 7winter1).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected EventServer server;

    @Before
    public void startServer() throws Exception {
        // Another test run on this machine may hold the port for a while: wait for it.
        for (int tries = 0; server == null; tries++) {
            try {
                server = EventServer.start(URI.create(App.SERVER_URLS[0]).getPort(), new File("stubs/server/data"));
            } catch (BindException e) {
                if (tries == 600) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        services.clear();
        RefreshQueueService.refreshQueue = new RefreshQueue();
        // Subscribers of this test's application must not receive the next test's events.
        Field field = EventBus.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        field.set(null, null);
        // The download notifier listens on the bus it was made with, so it goes with it.
        Field notifier = DownloadNotifier.class.getDeclaredField("instance");
        notifier.setAccessible(true);
        notifier.set(null, null);
    }

    /** Downloads an event as the event list does and makes it the current one. */
    protected Conference loadEvent(String confId, String code) throws Exception {
        InvitationCode invitationCode = new InvitationCode(code);
        Conference conf = new ConferenceRequest(confId, invitationCode).run();
        Erase.setConferenceAndEraseOtherData(conf, invitationCode);
        return App.getConferenceCache().memory;
    }

    /** Logs in to the current event with a personal code, as the login screen does. */
    protected void loginWithCode(String code) throws Exception {
        InvitationCode invitationCode = new InvitationCode(code);
        LoginResponseData resp = new LoginRequest(new LoginRequest.CodeParams(invitationCode)).run();
        Erase.setUserAndEraseOtherData(resp.user, resp.ecToken, invitationCode);
    }

    /** Adds a small picture to the photo cache as the camera screen does with a new shot. */
    protected static void addPhoto() throws IOException {
        File shot = App.getPhotoCache().getExternalOutputFile();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(App.PHOTO_FORMAT, 85, out);
        }
        App.getPhotoCache().addPhoto(shot);
    }

    private static final Map<String, ServiceController<?>> services = new HashMap<>();

    /** Creates and starts the services the app asked for since the last call, as the system does. */
    @SuppressWarnings("unchecked")
    protected static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<?> service = services.get(name);
            try {
                if (service == null) {
                    service = Robolectric.buildService((Class<Service>) Class.forName(name), intent).create();
                    services.put(name, service);
                }
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            service.withIntent(intent).startCommand(0, services.size());
        }
    }

    /**
     * Runs the main looper and the started services until the condition holds, for work that
     * ends on other threads.
     */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            runStartedServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the app starts an activity of the given class and returns its intent. */
    protected static Intent awaitStarted(Class<?> activityClass) {
        Intent[] found = new Intent[1];
        await(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(activityClass.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Creates, starts and resumes the activity the intent names, as the system does. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** Creates, starts and resumes the activity the intent's component names, then runs the main looper. */
    @SuppressWarnings("unchecked")
    protected static Activity start(Intent intent) throws Exception {
        Activity activity = launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the view out on a tall screen. */
    protected static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 4000);
    }

    protected static View row(RecyclerView list, int position) {
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
