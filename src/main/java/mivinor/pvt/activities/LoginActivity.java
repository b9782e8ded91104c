/*
 * Login screen offering four routes: a Google account, email in a separate activity, an invitation
 * code typed or scanned as a QR code, and an admin PIN followed by a choice of user. Which routes
 * are visible depends on the cached conference's features and on the build flavor; the screen
 * repaints on ConferenceDataChanged and finishes as soon as the status cache reports a logged-in
 * user. The Google route chains the account picker, GoogleGetTokenTask, an optional consent
 * activity and GoogleLoginTask. Every login task runs a LoginRequest in the background, stores the
 * result through Erase, then reads the logged-in user on the main thread and calls
 * loginSuccessful. A single progress field tracks the running login, so showProgress and
 * hideProgress calls must pair up across these steps.
 */
package mivinor.pvt.activities;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.common.UrlImageView;
import mivinor.pvt.activities.views.FloatingProgress;
import mivinor.pvt.api.cache.Erase;
import mivinor.pvt.api.data.Feature;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.User;
import mivinor.pvt.api.data.login.LoginResponseData;
import mivinor.pvt.api.events.conference.ConferenceDataChanged;
import mivinor.pvt.api.events.status.UserChanged;
import mivinor.pvt.api.net.LoginRequest;
import mivinor.pvt.api.net.RequestException;
import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.utils.Pretty;
import mivinor.pvt.utils.Ui;
import mivinor.pvt.utils.invitationcode.InvitationCode;
import mivinor.pvt.utils.invitationcode.InvitationCodeTextWatcher;

import java.io.IOException;

public class LoginActivity extends BaseEventActivity {
    /**
     * These request codes share onActivityResult with IntentIntegrator.REQUEST_CODE, so they must
     * stay distinct from it; REQUEST_PERMISSION_CAMERA instead returns through
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_GOOGLE_ACCOUNT_PICKER = 1;
    private static final int REQUEST_CODE_GOOGLE_USER_AUTHENTICATOR = 2;
    private static final int REQUEST_CODE_ADMIN_USER_CHOICE = 3;
    private static final int REQUEST_PERMISSION_CAMERA = 4;
    /**
     * GoogleGetTokenTask passes this scope to GoogleAuthUtil.getToken, and the token it gets back
     * is sent to the server as authCode.
     */
    private static final String GOOGLE_OAUTH_SCOPE =
            "oauth2:server:client_id:YOUR_GOOGLE_CLIENT_ID" +
            ".apps.googleusercontent.com:api_scope:profile";

    /**
     * Non-null exactly while a progress overlay is showing; the Google button reads it to avoid
     * starting a second Google login while one is running.
     */
    private FloatingProgress progress;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This may call finish() when the user is already logged in, but onCreate still goes on
        // and attaches the listeners below.
        refreshLoginDesign();

        // Login via Google account.
        findViewById(R.id.auth_google).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Block if already loading
                if (progress == null) {
                    startGoogleAccountPicker();
                }
            }
        });

        // Login via email.
        findViewById(R.id.auth_email).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent startIntent = new Intent(LoginActivity.this, LoginEmailActivity.class);
                Feature feature = getStartingFeature();
                if (feature != null) {
                    // The same starting feature that loginSuccessful opens after a login here is
                    // handed to the email screen under the "feature" extra.
                    startIntent.putExtra("feature", feature);
                }
                startActivity(startIntent);
            }
        });

        // Login via invitation code.
        findViewById(R.id.auth_code).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startCodePrompt();
            }
        });

        // Login via admin PIN.
        findViewById(R.id.auth_admin).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // When promptAdminPin runs this Runnable, the user list opens for a result, which
                // onActivityResult handles under REQUEST_CODE_ADMIN_USER_CHOICE.
                Ui.promptAdminPin(LoginActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        startActivityForResult(
                                new Intent(LoginActivity.this, LoginUserListActivity.class),
                                REQUEST_CODE_ADMIN_USER_CHOICE
                        );
                    }
                });
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_CAMERA:
                // An empty grantResults array or a denial does nothing, so the user has to tap
                // scan again to be asked once more.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startBarcodeScanner();
                }
                break;
            default:
                // Do nothing.
        }
    }

    public void onEventMainThread(ConferenceDataChanged e) {
        super.onEventMainThread(e);
        // New conference data can change the assets and the enabled routes, so the whole design is
        // applied again.
        refreshLoginDesign();
    }

    public void onEventMainThread(UserChanged e) {
        super.onEventMainThread(e);
        // Each UserChanged event re-checks the status cache, and the screen closes once someone is
        // logged in.
        finishIfLoggedIn();
    }

    private void refreshLoginDesign() {
        // A null here means the conference was not valid, so nothing is painted.
        Conference conf = finishIfLoggedIn();
        if (conf == null) {
            return;
        }

        ((UrlImageView) findViewById(R.id.background)).watch(conf.assets.login_background);

        ((TextView) findViewById(R.id.auth_google_hint)).setTextColor(conf.assets.login_text_color_int);
        ((TextView) findViewById(R.id.auth_email_hint)).setTextColor(conf.assets.login_text_color_int);
        ((TextView) findViewById(R.id.auth_code_hint)).setTextColor(conf.assets.login_text_color_int);
        ((TextView) findViewById(R.id.auth_admin_hint)).setTextColor(conf.assets.login_text_color_int);

        // The admin route depends only on the build flavor, while the other three depend on
        // conference features; each hint is shown or hidden together with its button.
        findViewById(R.id.auth_admin).setVisibility(App.getFlavor().showAdminLogin() ? View.VISIBLE : View.GONE);
        findViewById(R.id.auth_admin_hint).setVisibility(App.getFlavor().showAdminLogin() ? View.VISIBLE : View.GONE);
        findViewById(R.id.auth_google).setVisibility(conf.featureEnabled(Feature.LOGIN_GOOGLE) ? View.VISIBLE : View.GONE);
        findViewById(R.id.auth_google_hint).setVisibility(conf.featureEnabled(Feature.LOGIN_GOOGLE) ? View.VISIBLE : View.GONE);
        findViewById(R.id.auth_email).setVisibility(conf.featureEnabled(Feature.LOGIN_EMAIL) ? View.VISIBLE : View.GONE);
        findViewById(R.id.auth_email_hint).setVisibility(conf.featureEnabled(Feature.LOGIN_EMAIL) ? View.VISIBLE : View.GONE);
        findViewById(R.id.auth_code).setVisibility(conf.featureEnabled(Feature.LOGIN_CODE) ? View.VISIBLE : View.GONE);
        findViewById(R.id.auth_code_hint).setVisibility(conf.featureEnabled(Feature.LOGIN_CODE) ? View.VISIBLE : View.GONE);
    }

    private void startGoogleAccountPicker() {
        // The overlay stays up through the picker, the token fetch and the server login; every way
        // out of that chain ends in hideProgress.
        showProgress();

        // Only accounts of type "com.google" are offered, and the chosen address comes back under
        // KEY_ACCOUNT_NAME.
        Intent intent = AccountPicker.newChooseAccountIntent(
                null, // selected account
                null, // allowable accounts
                new String[] { "com.google" }, // allowable account types
                false, // always show account chooser
                null, // description text
                null, // auth token type
                null, // required account features
                null // add account options
        );
        try {
            startActivityForResult(intent, REQUEST_CODE_GOOGLE_ACCOUNT_PICKER);
        } catch (ActivityNotFoundException e) {
            // Without a picker activity, the overlay shown above is removed here so the Google
            // button works again.
            hideProgress();
            DLog.w("Google account picker activity not found.");
            toast(R.string.google_login_error);
        }
    }

    private void startCodePrompt() {
        View view = getLayoutInflater().inflate(R.layout.dialog_edittext, null);
        final EditText codeEdit = (EditText) view.findViewById(R.id.edit);
        codeEdit.setInputType(App.getFlavor().codeInputType());
        codeEdit.setHint(R.string.invitation_code_hint);
        codeEdit.addTextChangedListener(new InvitationCodeTextWatcher());

        final AlertDialog alert = new AlertDialog.Builder(this)
                .setCancelable(true)
                .setTitle(R.string.login_invitation_code_dialog_title)
                .setView(view)
                .setNegativeButton(R.string.login_invitation_code_dialog_cancel, null)
                .setNeutralButton(R.string.login_invitation_code_dialog_neutral_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startBarcodeScanner();
                    }
                })
                .setPositiveButton(R.string.login_invitation_code_dialog_ok, null)
                .create();

        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface di) {
                // getButton returns the button only once the dialog is shown, which is why the
                // listener is attached inside OnShowListener.
                Button ok = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        InvitationCode code = new InvitationCode(codeEdit.getText().toString());
                        switch (code.type) {
                            case SHARED:
                                // Shared codes are refused, and only PERSONAL codes start a login
                                // and close the dialog.
                                toast(R.string.login_invitation_code_shared);
                                break;
                            case PERSONAL:
                                // CodeLoginTask shows the progress overlay itself in onPreExecute.
                                new CodeLoginTask(code).execute();
                                alert.dismiss();
                                break;
                            default:
                                toast(R.string.login_invitation_code_invalid_error);
                                break;
                        }
                    }
                });
            }
        });
        alert.show();
    }


    private void startBarcodeScanner() {
        // Without camera permission a request is made instead, and onRequestPermissionsResult
        // calls this method again once permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_PERMISSION_CAMERA);
        } else {
            // The scan result comes back through onActivityResult under
            // IntentIntegrator.REQUEST_CODE.
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.setCaptureActivity(CameraQrCodeActivity.class);
            integrator.setOrientationLocked(false);
            integrator.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
            integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
            integrator.setPrompt(getString(R.string.login_invitation_code_dialog_prompt));
            integrator.initiateScan();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch either hands off to the next task and returns early with the overlay still
        // up, or falls through to hideProgress.
        if (requestCode == REQUEST_CODE_GOOGLE_ACCOUNT_PICKER) {
            if (resultCode == RESULT_OK) {
                String email = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                if (!TextUtils.isEmpty(email)) {
                    // Progress stays visible while the token is fetched.
                    new GoogleGetTokenTask(email).execute();
                    return;
                } else {
                    DLog.w("AccountPicker result OK, but email is empty.");
                    toast(R.string.login_invitation_code_no_google_account_error);
                }
            } else if (resultCode == RESULT_CANCELED) {
                DLog.d("AccountPicker cancelled.");
            } else {
                DLog.d("AccountPicker bad resultCode %d, %s", resultCode, Pretty.prettyPrintIntent(data));
            }
            hideProgress();
        } else if (requestCode == REQUEST_CODE_GOOGLE_USER_AUTHENTICATOR) {
            if (resultCode == RESULT_OK) {
                String email = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                String authCode = data.getStringExtra(AccountManager.KEY_AUTHTOKEN);
                if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(authCode)) {
                    // The consent activity's result already carries the email and token, so the
                    // login goes straight to the server without another getToken call.
                    new GoogleLoginTask(email, authCode).execute();
                    return;
                } else {
                    DLog.w("UserAuthenticator result OK, but email is %s and authCode %s", email, authCode);
                    toast(R.string.login_invitation_code_no_google_access_code_error);
                }
            } else if (resultCode == RESULT_CANCELED) {
                DLog.w("UserAuthenticator cancelled.");
            } else {
                DLog.d("UserAuthenticator bad resultCode %d, %s, %s", resultCode, Pretty.prettyPrintIntent(data), Pretty.prettyPrintBundle(data.getBundleExtra("callerExtras")));
            }
            hideProgress();
        } else if (requestCode == REQUEST_CODE_ADMIN_USER_CHOICE) {
            if (resultCode == RESULT_OK) {
                // A missing extra yields 0, and the id is only accepted if the cached conference's
                // userById map has that user.
                int userId = data.getIntExtra("userId", 0);
                User user = App.getConferenceCache().memory.userById.get(userId);
                if (user != null) {
                    showProgress();
                    new AdminLoginTask(userId).execute();
                } else {
                    DLog.w("Admin login user choice returned bad userId %d, user is null.", userId);
                    toast(R.string.login_invitation_code_no_user_error);
                }
            } else if (resultCode == RESULT_CANCELED) {
                DLog.w("Admin login user choice cancelled.");
            } else {
                DLog.w("Admin login user choice bad resultcode %d, %s.", resultCode, Pretty.prettyPrintIntent(data));
            }
        } else if (requestCode == IntentIntegrator.REQUEST_CODE) {
            // A cancelled scan can leave scanResult or its contents null; the empty check below
            // then ignores it without a message.
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            String code = null;
            if (scanResult != null) {
                code = scanResult.getContents();
            }

            if (!TextUtils.isEmpty(code)) {
                InvitationCode invitationCode = new InvitationCode(code);
                if (invitationCode.type == InvitationCode.Type.PERSONAL) {
                    new CodeLoginTask(invitationCode).execute();
                } else if (invitationCode.type == InvitationCode.Type.SHARED) {
                    // A scanned shared code gets a different message from the typed path, which
                    // says to use a personal code.
                    toast(R.string.login_invitation_code_use_personal);
                } else {
                    toast(R.string.login_invitation_code_invalid_error);
                }
            }
        }
    }

    private void loginSuccessful(User myself) {
        // finish() only schedules the close, so this activity can still serve as the context for
        // starting the feature below.
        toast(R.string.login_successful_as, myself.name);
        finish();

        Feature feature = getStartingFeature();
        if (feature != null) {
            feature.start(LoginActivity.this, false);
        }
    }

    /**
     * Unlike CodeLoginTask, this task does not show progress itself; the caller shows it just
     * before execute.
     */
    class AdminLoginTask extends AsyncTask<Void, Void, Void> {
        private int userId;
        private int authPin;

        private RequestException error;

        public AdminLoginTask(int userId) {
            this.userId = userId;
            // The PIN is read from the cached conference on the main thread when the task is
            // built, not when the request runs.
            authPin = App.getConferenceCache().memory.adminPin;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                LoginRequest req = new LoginRequest(new LoginRequest.AdminParams(userId, authPin));
                LoginResponseData resp = req.run();

                // The returned user and ecToken go to Erase; the third argument carries the
                // invitation code only on the code route.
                Erase.setUserAndEraseOtherData(resp.user, resp.ecToken, null);
            } catch (RequestException e) {
                DLog.e("Admin Login failed.", e);
                // The error is kept in a field and read in onPostExecute, which AsyncTask runs on
                // the main thread after doInBackground has completed.
                error = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (error == null) {
                // Success is judged from the status cache rather than the response, so a request
                // that ends without a valid logged-in user counts as an unknown error.
                User myself = App.getStatusCache().getValidLoggedInUser();
                if (myself != null) {
                    loginSuccessful(myself);
                } else {
                    DLog.e("User is null after seemingly successful login?");
                    toast(R.string.login_invitation_code_unknown_error);
                }
            } else {
                toast(R.string.login_invitation_code_try_again);
            }

            // The overlay is removed in every outcome, including after loginSuccessful has called
            // finish().
            hideProgress();
        }
    }

    class CodeLoginTask extends AsyncTask<Void, Void, Void> {
        private InvitationCode code;

        private RequestException error;

        public CodeLoginTask(InvitationCode code) {
            this.code = code;
        }

        @Override
        protected void onPreExecute() {
            showProgress();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                LoginRequest req = new LoginRequest(new LoginRequest.CodeParams(code));
                LoginResponseData resp = req.run();

                // Unlike the other routes, the code used to log in is passed on with the user and
                // token.
                Erase.setUserAndEraseOtherData(resp.user, resp.ecToken, code);
            } catch (RequestException e) {
                DLog.e("Code Login failed.", e);
                error = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (error == null) {
                User myself = App.getStatusCache().getValidLoggedInUser();
                if (myself != null) {
                    loginSuccessful(myself);
                } else {
                    DLog.e("User is null after seemingly successful login?");
                    toast(R.string.login_invitation_code_unknown_error);
                }
            } else {
                // A failed code login tells the user to check the code, while the admin and Google
                // routes ask them to try again.
                toast(R.string.login_invitation_code_error_check_code);
            }

            hideProgress();
        }
    }

    class GoogleLoginTask extends AsyncTask<Void, Void, Void> {
        private String email;
        private String authCode;

        private RequestException error;

        public GoogleLoginTask(String email, String authCode) {
            this.email = email;
            this.authCode = authCode;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                LoginRequest req = new LoginRequest(new LoginRequest.GoogleParams(email, authCode));
                LoginResponseData resp = req.run();

                Erase.setUserAndEraseOtherData(resp.user, resp.ecToken, null);
            } catch (RequestException e) {
                DLog.e("Google Login failed.", e);
                error = e;

                // Clear the auth token after the failed login.
                try {
                    DLog.d("Clearing Google auth code.");
                    // Clearing the rejected token makes the next getToken call fetch a new one
                    // instead of returning the cached one.
                    GoogleAuthUtil.clearToken(LoginActivity.this, authCode);
                } catch (GoogleAuthException | IOException clearError) {
                    DLog.e("Error clearing token after login failed.", clearError);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (error == null) {
                User myself = App.getStatusCache().getValidLoggedInUser();
                if (myself != null) {
                    loginSuccessful(myself);
                } else {
                    DLog.e("User is null after seemingly successful login?");
                    toast(R.string.login_invitation_code_unknown_error);
                }
            } else {
                toast(R.string.login_invitation_code_try_again);
            }

            hideProgress();
        }
    }

    class GoogleGetTokenTask extends AsyncTask<Void, Void, String> {
        private String email;

        /**
         * The field holds any exception, so onPostExecute can tell a UserRecoverableAuthException
         * apart from other failures.
         */
        private Exception error;

        public GoogleGetTokenTask(String email) {
            this.email = email;
            this.error = null;
        }

        @Override
        protected String doInBackground(Void... params) {
            String token = null;
            try {
                // getToken blocks while it contacts the server, which is why it runs here in the
                // background.
                token = GoogleAuthUtil.getToken(LoginActivity.this, email, GOOGLE_OAUTH_SCOPE);
            } catch (Exception e) {
                // Handled in onPostExecute, including UserRecoverableAuthException.
                error = e;
            }
            return token;
        }

        @Override
        protected void onPostExecute(String authCode) {
            if (error == null) {
                if (!TextUtils.isEmpty(authCode)) {
                    new GoogleLoginTask(email, authCode).execute();
                } else {
                    DLog.e("Got empty Google auth code, but no error occurred.");
                    toast(R.string.login_invitation_code_no_auth_code_error);
                    hideProgress();
                }
            } else if (error instanceof UserRecoverableAuthException) {
                // The overlay stays up while the consent screen runs; its result under
                // REQUEST_CODE_GOOGLE_USER_AUTHENTICATOR either continues the login or hides the
                // overlay.
                startActivityForResult(((UserRecoverableAuthException) error).getIntent(), REQUEST_CODE_GOOGLE_USER_AUTHENTICATOR);
            } else {
                DLog.e("Error getting Google auth code.", error);
                toast(R.string.login_invitation_code_no_auth_code_error);
                hideProgress();
            }
        }
    }


    private void showProgress() {
        if (progress != null) {
            // An existing overlay is dismissed before it is replaced so it is not left on screen;
            // this is logged as an error because each flow should pair show and hide.
            progress.dismiss();
            DLog.e("Should not create new progress bar when one already exists.");
        }
        progress = FloatingProgress.show(this);
    }

    private void hideProgress() {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        } else {
            // A second hide without a matching show only logs; no overlay is touched.
            DLog.e("Cannot hide a progress bar that does not exist.");
        }
    }

    private Conference finishIfLoggedIn() {
        // A null from getValidConferenceOrFinish ends here, and callers treat it as nothing to
        // paint.
        Conference conf = getValidConferenceOrFinish();
        if (conf == null) {
            return null;
        }

        // The conference is still returned after finish(), so refreshLoginDesign goes on painting
        // the screen while it closes.
        if (App.getStatusCache().loggedIn()) {
            finish();
        }
        return conf;
    }

}
