/*
 * Shows a full-screen lockdown view built from the cached conference, and keeps it only while that
 * conference is valid and has lockdown enabled. startLockdownIfEnabled launches it. Each resume
 * and each ConferenceDataChanged event re-reads the cache and either repaints the background,
 * logo, text and system bar colors or finishes the activity. The back button never leaves the
 * screen: it starts a refresh and posts ForceRefreshConference, so a later data change with
 * lockdown off is what closes it. The EventBus registration lasts from onCreate to onDestroy.
 */
package mivinor.pvt.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.common.UrlImageView;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.events.ForceRefreshConference;
import mivinor.pvt.api.events.conference.ConferenceDataChanged;
import mivinor.pvt.api.refresh.RefreshQueueService;

public class LockdownActivity extends Activity {
    View background;
    UrlImageView logo;
    TextView text;

    /**
     * An invalid conference never counts as locked down, whatever its enableLockdown flag holds.
     */
    public static boolean lockdownEnabled(Conference conf) {
        if (!conf.isValid()) {
            return false;
        }
        return conf.enableLockdown;
    }

    /**
     * Starts the lockdown activity, if lockdown is enabled in the conference.
     */
    public static void startLockdownIfEnabled(Context c) {
        Conference conf = App.getConferenceCache().memory;
        if (lockdownEnabled(conf)) {
            Intent i = new Intent(c, LockdownActivity.class);
            i.setFlags(
                // Remove activities above an existing lockdown activity...
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                // ...and do not animate the transition.
                Intent.FLAG_ACTIVITY_NO_ANIMATION
            );
            c.startActivity(i);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lockdown);

        background = findViewById(R.id.background);
        logo = (UrlImageView) findViewById(R.id.logo);
        text = (TextView) findViewById(R.id.text);

        // Registration lasts until onDestroy, so events also arrive while the activity is paused,
        // and refreshData may then finish it in the background.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading on each resume picks up cache changes made while the activity was not in
        // front.
        refreshData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ConferenceDataChanged e) {
        refreshData();
    }

    @Override
    public void onBackPressed() {
        // The back button does not leave lockdown; it forces a refresh of the conference instead.
        startService(new Intent(this, RefreshQueueService.class));
        // If the refresh leads to a ConferenceDataChanged event, refreshData re-checks the flag
        // and finishes this activity once lockdown is off.
        EventBus.getDefault().post(new ForceRefreshConference());
    }

    private void refreshData() {
        Conference conf = App.getConferenceCache().memory;

        // Finish activity if for some reason we are in lockdown, but should not be
        if (!lockdownEnabled(conf)) {
            finish();
            return;
        }

        // These assets come from the same conference object that just passed lockdownEnabled.
        background.setBackgroundColor(conf.assets.lockdown_background_color_int);
        logo.watch(conf.assets.lockdown_logo);
        text.setText(conf.lockdownText);
        text.setTextColor(conf.assets.lockdown_text_color_int);

        // Window.setStatusBarColor and setNavigationBarColor exist only from API 21, so older
        // devices keep their default bar colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(conf.assets.actionbar_color_int);
            window.setNavigationBarColor(conf.assets.navbar_color_int);
        }
    }

}
