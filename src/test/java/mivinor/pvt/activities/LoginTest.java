/*
 * Robolectric tests of the login flows: invitation code, email register and login, password reset,
 * admin PIN user pick, Google account pick, and reopening a feature that needed login. Each test
 * builds activities with the local start helper and drives buttons and AlertDialogs through
 * shadows. It follows the chain of started intents by hand, since Robolectric does not start the
 * next activity itself. Logins finish asynchronously in the status cache, so tests wait for me()
 * to become non-null. They also wait for toasts formatted from string resources with the logged-in
 * user's name.
 */
package mivinor.pvt.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.ServerTestBase;
import mivinor.pvt.activities.adapters.LoginUserAdapter;
import mivinor.pvt.api.data.Feature;
import mivinor.pvt.api.data.conference.User;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ServerTestBase {

    @Before
    public void loadSpring() throws Exception {
        // Every test runs against the spring event, so the users and codes used below exist on the
        // server.
        loadEvent("spring", "s1spring");
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() runs create, start and resume, so the layout exists by the time the activity is
        // returned.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Drains main-looper work posted during startup before the test touches any view.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static LoginActivity startLogin() {
        return start(LoginActivity.class, new Intent(App.context, LoginActivity.class));
    }

    private static User me() {
        // Stays null until a login completes; several tests wait on this value.
        return App.getStatusCache().getValidLoggedInUser();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        // Idling after the click lets posted handlers, dialogs and toasts appear before the next
        // step reads them.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void awaitToast(Activity activity, int stringId, Object... args) {
        // Formats the expected text with the same resource and arguments the app uses, for example
        // the user's name for login_successful_as.
        String text = activity.getString(stringId, args);
        // Toasts from a background login arrive later, so the text is polled instead of read once.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types into the latest dialog's text field and presses its positive button. */
    private static void answerDialog(String text) {
        // The field is looked up as R.id.edit inside the dialog's custom view, unlike answerPin,
        // where the view itself is the text field.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView().findViewById(R.id.edit)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void answerPin(String pin) {
        // Here the dialog's whole custom view is cast to EditText, so this helper only fits the
        // PIN dialog.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(pin);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void codeLoginFromDrawerShowsUserInDrawer() {
        HomeActivity home = start(HomeActivity.class, new Intent(App.context, HomeActivity.class));
        // Tapping the drawer user box starts LoginActivity; its intent is taken from the home
        // shadow and started by hand.
        home.findViewById(R.id.drawer_user_box).performClick();
        LoginActivity login = start(LoginActivity.class, shadowOf(home).getNextStartedActivity());

        click(login, R.id.auth_code);
        // The first answer is an event code; the app toasts that the code is shared and keeps the
        // dialog open for a further code.
        answerDialog("s1spring");
        assertEquals(login.getString(R.string.login_invitation_code_shared), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // The second answer in the same dialog starts an asynchronous login, so the next steps
        // wait for it.
        answerDialog("pa1anna");
        await(() -> me() != null);
        awaitToast(login, R.string.login_successful_as, me().name);
        assertEquals(1, me().id);
        assertTrue(login.isFinishing());
        // Home is still alive, so its drawer header must now show the new user's name.
        assertEquals(me().name, ((TextView) home.findViewById(R.id.drawer_user_name)).getText().toString());
    }

    @Test
    public void emailRegisterThenLogin() {
        LoginActivity login = startLogin();
        click(login, R.id.auth_email);
        LoginEmailActivity email = start(LoginEmailActivity.class, shadowOf(login).getNextStartedActivity());

        // Pressing login with an empty form stops at a toast asking for the email.
        click(email, R.id.login);
        assertEquals(email.getString(R.string.login_email_email_toast), ShadowToast.getTextOfLatestToast());

        // The first register click happens before any field is filled; the second, after the terms
        // box is ticked, submits the typed account.
        click(email, R.id.register);
        type(email, R.id.email, "zoe@example.test");
        type(email, R.id.password, "zoe-pass");
        type(email, R.id.first_name, "Zoe");
        type(email, R.id.last_name, "Berg");
        click(email, R.id.terms);
        click(email, R.id.register);

        await(() -> me() != null);
        // The registered user becomes the logged-in user with the typed email and last name.
        assertEquals("zoe@example.test", me().email);
        assertEquals("Berg", me().lastName);
        awaitToast(email, R.string.login_email_successful_as, me().name);
        assertTrue(email.isFinishing());
    }

    @Test
    public void wrongPasswordRefusedThenPasswordResetAnswered() {
        LoginEmailActivity email = start(LoginEmailActivity.class, new Intent(App.context, LoginEmailActivity.class));
        type(email, R.id.email, "anna@example.test");
        type(email, R.id.password, "wrong");
        click(email, R.id.login);
        // A failed login shows only a retry toast, and the status cache stays logged out.
        awaitToast(email, R.string.login_email_failed_retry_toast);
        assertFalse(App.getStatusCache().loggedIn());

        // Forgot is clicked twice; the check-your-mail toast is awaited only after the second
        // click.
        click(email, R.id.forgot);
        click(email, R.id.forgot);
        awaitToast(email, R.string.login_email_check_your_mail_toast);
    }

    @Test
    public void adminPinUserListPickLogsInAsThatUser() {
        LoginActivity login = startLogin();
        click(login, R.id.auth_admin);
        // A wrong PIN shows a retry toast and starts no activity.
        answerPin("9999");
        assertEquals(login.getString(R.string.admin_pin_retry), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        click(login, R.id.auth_admin);
        answerPin("1234");
        // A correct PIN starts the user list for result; this intent is kept so the list's result
        // can be delivered back later.
        Intent listIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        LoginUserListActivity list = start(LoginUserListActivity.class, listIntent);
        ListView listView = (ListView) list.findViewById(R.id.list);
        LoginUserAdapter adapter = (LoginUserAdapter) listView.getAdapter();
        // The adapter fills from the server asynchronously; the spring data has four users.
        await(() -> adapter.getCount() == 4);

        // Scans positions until it finds the user with id 2, so the row order is not assumed.
        int ben = 0;
        while (adapter.getItem(ben).id != 2) ben++;
        listView.performItemClick(null, ben, ben);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The confirm dialog title is built from the picked user's full name.
        assertEquals("Sign in as Ben Carter?", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming sets a result on the list activity and finishes it.
        assertTrue(list.isFinishing());

        // Robolectric does not pass results between activities, so the list's result code and
        // intent are handed to LoginActivity by hand.
        shadowOf(login).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        await(() -> login.isFinishing());
        // The logged-in user is the one picked from the list, id 2.
        assertEquals(2, me().id);
    }

    @Test
    public void googleAccountLogsIn() {
        LoginActivity login = startLogin();
        click(login, R.id.auth_google);
        // Google sign-in starts an account picker for result; the test fakes the picker's reply
        // below.
        Intent picker = shadowOf(login).getNextStartedActivityForResult().intent;
        assertNotNull(picker);

        // Only the account-name extra is set, as an account picker result would carry.
        Intent picked = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "ben@example.test");
        shadowOf(login).receiveResult(picker, Activity.RESULT_OK, picked);
        await(() -> me() != null);
        // The server maps that account to user id 2.
        assertEquals(2, me().id);
        awaitToast(login, R.string.login_successful_as, me().name);
    }

    @Test
    public void featureNeedingLoginOpensAfterLogin() {
        // Opening home with a feature that needs login sends the user to LoginActivity first.
        Intent homeIntent = new Intent(App.context, HomeActivity.class).putExtra("feature", Feature.MY_AGENDA);
        // The controller is kept so a new intent can later be delivered to this same home
        // instance.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup();
        Intent loginIntent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());

        LoginActivity login = start(LoginActivity.class, loginIntent);
        click(login, R.id.auth_email);
        LoginEmailActivity email = start(LoginEmailActivity.class, shadowOf(login).getNextStartedActivity());
        type(email, R.id.email, "anna@example.test");
        type(email, R.id.password, "anna-pass");
        click(email, R.id.login);
        // Waits for both the login and the email screen finishing, because the intent back to home
        // is read from the email activity afterwards.
        await(() -> me() != null && email.isFinishing());

        // The email screen passes the pending feature back to home in the intent it starts.
        Intent toHome = shadowOf(email).getNextStartedActivity();
        assertEquals(Feature.MY_AGENDA, toHome.getSerializableExtra("feature"));
        // Delivers that intent as a new intent to the existing home, which then starts the
        // feature's activity.
        home.newIntent(toHome);
        Intent feature = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(SessionsActivity.class.getName(), feature.getComponent().getClassName());
    }
}
