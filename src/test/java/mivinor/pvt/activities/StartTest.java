/*
 * Drives the app's start flow under Robolectric against the event server of ServerTestBase: the
 * splash screen, the event gallery, code and QR entry, invitation links, the language change and
 * logout. Each test launches SplashActivity or HomeActivity and follows the screens they start
 * through awaitStarted and launch. It then checks which screen the app ends on and what the
 * conference and status caches in App hold. The helpers share one path: eventList waits for the
 * gallery's two events, tapEvent clicks one of them by its codeRequired flag, and awaitHome checks
 * Home's feature grid.
 */
package mivinor.pvt.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.ServerTestBase;
import mivinor.pvt.activities.adapters.ConferenceAdapter;
import mivinor.pvt.activities.fragments.EventListQrFragment;
import mivinor.pvt.api.data.Feature;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends ServerTestBase {

    /**
     * Launches the splash screen, follows it to the event list, and waits until the adapter
     * reports two items and the recycler has two laid-out children. tapEvent reads rows by child
     * index, so both counts must agree before the list is returned.
     */
    private EventListActivity eventList() {
        launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        EventListActivity list = launch(EventListActivity.class, awaitStarted(EventListActivity.class));
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.recycler);
        await(() -> recycler.getAdapter().getItemCount() == 2 && recycler.getChildCount() == 2);
        return list;
    }

    /**
     * Clicks the first row whose adapter item has the requested codeRequired flag. Child index i
     * is used as the adapter position, which holds only while every row is laid out, as eventList
     * ensures. If no row matches, nothing is clicked and the caller's later wait does not succeed.
     */
    private static void tapEvent(EventListActivity list, boolean codeRequired) {
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.recycler);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (((ConferenceAdapter) recycler.getAdapter()).getItem(i).codeRequired == codeRequired) {
                recycler.getChildAt(i).performClick();
                return;
            }
        }
    }

    private HomeActivity awaitHome() {
        // awaitStarted yields the intent Home was started with, and launch builds the activity
        // from it so its views can be read.
        HomeActivity home = launch(HomeActivity.class, awaitStarted(HomeActivity.class));
        // Home's grid must show exactly one cell per feature returned by
        // Feature.getEnabledFeatures(false).
        assertEquals(Feature.getEnabledFeatures(false).size(), ((GridView) home.findViewById(R.id.grid)).getAdapter().getCount());
        return home;
    }

    @Test
    public void splashShowsGalleryAndTapOnPublicEventOpensHome() {
        // A public event needs no code, so tapping it loads the event and opens Home directly.
        tapEvent(eventList(), false);
        awaitHome();
        assertEquals("spring", App.getConferenceCache().memory.id);
        assertTrue(Feature.getEnabledFeatures(false).contains(Feature.SESSIONS));
        // A survey question title can only come from the full downloaded event, so this shows that
        // more than the gallery entry was stored.
        assertEquals("What should we change?", App.getConferenceCache().memory.surveys.get(0).sections.get(0).questions.get(0).title);
    }

    @Test
    public void codeRequiredEventInGallerySendsToCodeTab() {
        EventListActivity list = eventList();
        tapEvent(list, true);
        // Page 1 of the pager is the code tab. Tapping an event that needs a code moves there
        // instead of loading it, which leaves the conference cache invalid.
        await(() -> ((ViewPager) list.findViewById(R.id.pager)).getCurrentItem() == 1);
        assertFalse(App.getConferenceCache().memory.isValid());
    }

    @Test
    public void sharedCodeInCodeTabOpensHome() {
        EventListActivity list = eventList();
        list.scrollToCodeFragment();
        await(() -> list.findViewById(R.id.button_code) != null);
        // Pressed while the code field is empty, the button only shows the help toast.
        list.findViewById(R.id.button_code).performClick();
        assertEquals(list.getString(R.string.event_list_invitation_code_help), ShadowToast.getTextOfLatestToast());

        ((EditText) list.findViewById(R.id.edit_code)).setText("7Winter-1!");
        // The field drops characters that are not letters or digits as they are entered:
        // "7Winter-1!" is kept as "7Winter1".
        assertEquals("7Winter1", ((EditText) list.findViewById(R.id.edit_code)).getText().toString());
        list.findViewById(R.id.button_code).performClick();
        awaitHome();
        assertEquals("winter", App.getConferenceCache().memory.id);
        // A shared code loads the event without logging in a user, unlike the personal code used
        // in the link test below.
        assertFalse(App.getStatusCache().loggedIn());
    }

    @Test
    public void scannedCodeInQrTabOpensHome() throws Exception {
        EventListActivity list = eventList();
        EventListQrFragment qr = list.qr;
        // ViewPager adapters call setMenuVisibility(true) on the page being shown. Calling it here
        // puts the QR fragment in the state it has when its tab is open.
        qr.setMenuVisibility(true);
        // The scanner callback is a private field, so it is read by reflection to deliver a
        // decoded QR result without a camera.
        Field field = EventListQrFragment.class.getDeclaredField("barcodeCallback");
        field.setAccessible(true);
        ((BarcodeCallback) field.get(qr)).barcodeResult(new BarcodeResult(
                new Result("http://companion.invite.example/ic/s1spring", null, null, BarcodeFormat.QR_CODE), null));
        awaitHome();
        assertEquals("spring", App.getConferenceCache().memory.id);
    }

    @Test
    public void invitationLinkWithPersonalCodeOpensHomeLoggedIn() {
        // An ACTION_VIEW intent with an invitation link models opening the link from another app.
        launch(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("http://companion.invite.example/ic/PA1ANNA")));
        awaitHome();
        // The personal-code login completes after Home is already shown, so the test waits for it
        // separately.
        await(() -> App.getStatusCache().loggedIn());
        assertTrue(App.getStatusCache().getValidLoggedInUser().name.endsWith("Anna Virtanen"));
    }

    @Test
    public void unknownLinkIsToastedAndGalleryShown() {
        launch(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("http://companion.invite.example/other")));
        // The toast text ends with the link that could not be handled.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("http://companion.invite.example/other"));
        awaitStarted(EventListActivity.class);
    }

    @Test
    public void invitationLinkWithACodeTheServerRejectsEndsOnEventList() {
        // The server rejects this code, so the splash falls back to the event list instead of
        // Home.
        launch(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("http://companion.invite.example/ic/PZ9NOBODY")));
        awaitStarted(EventListActivity.class);
    }

    @Test
    public void downloadStartedAgainOnResumeOutlivesTheCancelledOne() throws Exception {
        final ActivityController<SplashActivity> splash;
        final AsyncTask<?, ?, ?> cancelled, current;
        synchronized (server) { // the first download waits for the server until it is cancelled
            splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
            cancelled = splash.get().task;
            // mTaskInvoked is AsyncTask's internal flag that is set once the background work
            // begins. Waiting on it ensures the first download is running, not merely queued,
            // before the activity is paused.
            Field invoked = AsyncTask.class.getDeclaredField("mTaskInvoked");
            invoked.setAccessible(true);
            await(((AtomicBoolean) invoked.get(cancelled))::get);
            // Pause and resume run while the server is still blocked, so the first task cannot
            // complete before a new one takes its place in the task field.
            current = splash.pause().resume().get().task;
        }
        // Once the lock is released, the cancelled task can return and reach FINISHED.
        await(() -> cancelled.getStatus() == AsyncTask.Status.FINISHED);
        // When the cancelled task ends, it must not have displaced the new one: either the new
        // task has finished as well, or it is still the activity's task.
        assertTrue(current.getStatus() == AsyncTask.Status.FINISHED || splash.get().task == current);
        awaitStarted(EventListActivity.class);
    }

    @Test
    public void eraseLinkWithEventLoadedEndsOnEventList() throws Exception {
        loadEvent("spring", null);
        // With an event loaded, the erase link clears it, shows the error-code toast and goes on
        // to the event list.
        launch(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("http://companion.invite.example/ic/erase")));
        assertEquals(App.context.getString(R.string.splash_error_code_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(App.getConferenceCache().memory.isValid());
        awaitStarted(EventListActivity.class);
    }

    /** Picks a row of the language popup from Home's drawer and follows the restart to Home. */
    private HomeActivity chooseLanguage(int row) {
        // Home is started directly with an explicit intent, and Feature.LANGUAGE.start opens the
        // language popup from it.
        HomeActivity home = launch(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        Feature.LANGUAGE.start(home, true);
        LanguagePopupActivity popup = launch(LanguagePopupActivity.class, awaitStarted(LanguagePopupActivity.class));
        ((ViewGroup) popup.findViewById(R.id.list)).getChildAt(row).performClick();
        // Choosing a row restarts the app at the splash screen and finishes the old Home, which
        // the next assertion checks.
        launch(SplashActivity.class, awaitStarted(SplashActivity.class));
        assertTrue(home.isFinishing());
        return awaitHome();
    }

    private static String drawerText(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void chosenLanguageRestartsTheAppInIt() throws Exception {
        loadEvent("spring", null);
        HomeActivity home = chooseLanguage(1);
        // Row 1 changes the label of the drawer's user-name line, shown while nobody is logged in.
        assertEquals("Anmelden", drawerText(home, R.id.drawer_user_name));
        ViewGroup drawer = (ViewGroup) home.findViewById(R.id.drawer_list);
        // The last drawer row's title is checked to stay "Log out" after the switch.
        assertEquals("Log out", ((TextView) drawer.getChildAt(drawer.getChildCount() - 1).findViewById(R.id.title)).getText().toString());
        // Row 0 switches back, checked through a second restart.
        assertEquals("Sign in", drawerText(chooseLanguage(0), R.id.drawer_user_name));
    }

    @Test
    public void logoutErasesAndEndsOnEventList() throws Exception {
        loadEvent("spring", null);
        // A personal-code login gives logout a user to remove as well as the event.
        loginWithCode("pb2ben");
        HomeActivity home = launch(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        Feature.LOGOUT.start(home, true);
        // Logout clears both the event and the login before the restart at the splash screen
        // begins.
        assertFalse(App.getConferenceCache().memory.isValid());
        assertFalse(App.getStatusCache().loggedIn());
        launch(SplashActivity.class, awaitStarted(SplashActivity.class));
        awaitStarted(EventListActivity.class);
    }
}
