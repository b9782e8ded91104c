/*
 * Shows the event's enabled features in a grid, from HomeFeaturesAdapter, and reloads it when the
 * conference, the user or the messages change. An optional "loginCode" extra starts a background
 * code login once, in onCreate. The "feature", "stack" and "navigate" extras are handled both in
 * onCreate and in onNewIntent, and only the first one present acts. Navigate messages posted on
 * the event bus act at once, on the latest conference.
 */
package mivinor.pvt.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.adapters.HomeFeaturesAdapter;
import mivinor.pvt.api.cache.Erase;
import mivinor.pvt.api.data.Feature;
import mivinor.pvt.api.data.login.LoginResponseData;
import mivinor.pvt.api.data.navigate.NavigateMessage;
import mivinor.pvt.api.events.conference.ConferenceDataChanged;
import mivinor.pvt.api.events.messaging.MessagesChanged;
import mivinor.pvt.api.events.status.UserChanged;
import mivinor.pvt.api.net.LoginRequest;
import mivinor.pvt.api.net.RequestException;
import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.utils.invitationcode.InvitationCode;

import java.util.Arrays;

/**
 * The event's home screen: a grid of the enabled features. Every feature is started through here
 * (see Feature.notifyHomeToStart), as are stacks of screens and navigate pushes.
 */
public class HomeActivity extends BaseEventActivity {

    GridView grid;
    HomeFeaturesAdapter adapter;

    /**
     * Starts home as the root of a new task, so Back does not lead to the splash. A personal code
     * is logged in with when nobody is logged in yet.
     */
    public static void startFreshWithMaybeLogin(Context context, InvitationCode code) {
        Intent intent = new Intent(context, HomeActivity.class);
        // CLEAR_TASK removes every activity already in the task, so home becomes its root.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The login code is passed only for a personal code and only when nobody is logged in.
        if (code != null && code.type == InvitationCode.Type.PERSONAL && !App.getStatusCache().loggedIn()) {
            intent.putExtra("loginCode", code.code);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        grid = (GridView) findViewById(R.id.grid);
        adapter = new HomeFeaturesAdapter(this);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.getItem(position).start(HomeActivity.this, true);
            }
        });

        String loginCode = getIntent().getStringExtra("loginCode");
        if (loginCode != null) {
            // The login runs only from onCreate, so a loginCode on an intent that reaches
            // onNewIntent is not used.
            new CodeLoginTask(new InvitationCode(loginCode)).execute();
        }
        // Extras are handled right after the login task starts, without waiting for it to finish.
        handleExtras(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleExtras(intent);
    }

    @Override
    public void onBackPressed() {
        if (App.getFlavor().allowBackFromSplashHomeAndEventList()) {
            super.onBackPressed();
        }
    }

    private void handleExtras(Intent intent) {
        // The feature is checked first, then the stack, then navigate, and only one of them acts
        // per intent.
        Feature feature = (Feature) intent.getSerializableExtra("feature");
        Parcelable[] stack = intent.getParcelableArrayExtra("stack");
        if (feature != null) {
            // A feature that needs login, opened while logged out, opens LoginActivity instead;
            // the feature extra still goes along.
            Intent start = new Intent(this, feature.loginRequired && !App.getStatusCache().loggedIn()
                    ? LoginActivity.class : feature.activityClass);
            start.putExtra("feature", feature);
            startActivity(start);
            // Unless "animate" is true, the transition is turned off.
            if (!intent.getBooleanExtra("animate", false)) {
                overridePendingTransition(0, 0);
            }
        } else if (stack != null) {
            // A Parcelable[] cannot be cast to Intent[], so copyOf builds a typed array; an
            // element that is not an Intent throws ArrayStoreException.
            startActivities(Arrays.copyOf(stack, stack.length, Intent[].class));
        } else if (intent.getBooleanExtra("navigate", false)) {
            NavigateMessage navMsg = App.getNavigateCache().getLast();
            // Nothing happens when no navigate message is cached.
            if (navMsg != null) {
                navMsg.doNavigate(this, App.getConferenceCache().memory);
            }
        }
    }

    @Override
    public void onEventMainThread(ConferenceDataChanged e) {
        super.onEventMainThread(e);
        adapter.reloadFromCache();
    }

    @Override
    public void onEventMainThread(UserChanged e) {
        super.onEventMainThread(e);
        adapter.reloadFromCache();
    }

    public void onEventMainThread(MessagesChanged e) {
        adapter.reloadFromCache();
    }

    public void onEventMainThread(NavigateMessage navMsg) {
        navMsg.doNavigate(this, App.getConferenceCache().memory);
    }

    private class CodeLoginTask extends AsyncTask<Void, Void, LoginResponseData> {
        private final InvitationCode code;

        CodeLoginTask(InvitationCode code) {
            this.code = code;
        }

        @Override
        protected LoginResponseData doInBackground(Void... params) {
            try {
                LoginResponseData resp = new LoginRequest(new LoginRequest.CodeParams(code)).run();
                // The result is stored on the background thread, before onPostExecute runs.
                Erase.setUserAndEraseOtherData(resp.user, resp.ecToken, code);
                return resp;
            } catch (RequestException e) {
                DLog.e("Code login from link failed.", e);
                // null tells onPostExecute that the login failed.
                return null;
            }
        }

        @Override
        protected void onPostExecute(LoginResponseData resp) {
            // Success needs both a response and a logged-in status after storing; any other case
            // shows the check-code message.
            if (resp != null && App.getStatusCache().loggedIn()) {
                toast(R.string.login_successful_as, resp.user.name);
            } else {
                toast(R.string.login_invitation_code_error_check_code);
            }
        }
    }
}
