/*
 * Lists the app's home and drawer entries, each with a login-required flag, large and small
 * drawable ids and the activity class it opens. getEnabledFeatures asks the current conference,
 * mostly through each screen's static check, which entries to offer. In drawer mode it appends
 * settings, language and logout as the app flavor allows. start dispatches one entry: logout
 * erases all data and restarts from the splash screen, settings and optionally logout sit behind
 * the admin PIN prompt, and language opens a popup. An entry without an activity shows a
 * coming-soon toast, and the rest are routed through HomeActivity by notifyHomeToStart.
 */
package mivinor.pvt.api.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.AskSpeakerActivity;
import mivinor.pvt.activities.AudioActivity;
import mivinor.pvt.activities.BiosIndexActivity;
import mivinor.pvt.activities.CameraGalleryActivity;
import mivinor.pvt.activities.ContactsActivity;
import mivinor.pvt.activities.HomeActivity;
import mivinor.pvt.activities.InfoPagesFolderActivity;
import mivinor.pvt.activities.InfoPagesIndexActivity;
import mivinor.pvt.activities.InterestPointsActivity;
import mivinor.pvt.activities.InternetActivity;
import mivinor.pvt.activities.InternetSurveyActivity;
import mivinor.pvt.activities.LanguagePopupActivity;
import mivinor.pvt.activities.LiveFeedActivity;
import mivinor.pvt.activities.NewsletterIndexActivity;
import mivinor.pvt.activities.SessionsActivity;
import mivinor.pvt.activities.SettingsActivity;
import mivinor.pvt.activities.SlidesActivity;
import mivinor.pvt.activities.SplashActivity;
import mivinor.pvt.activities.SponsorIndexActivity;
import mivinor.pvt.activities.StepsActivity;
import mivinor.pvt.activities.TwitterActivity;
import mivinor.pvt.activities.VotingSessionsActivity;
import mivinor.pvt.api.cache.Erase;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.utils.Ui;

import java.util.ArrayList;

public enum Feature {

    // feature
    ASK_SPEAKER(true, R.drawable.nav_askspeaker, R.drawable.nav_askspeaker_small, AskSpeakerActivity.class),

    // UNSUPPORTED feature
    ATTENDANCE(false, R.drawable.nav_attendance, R.drawable.nav_attendance_small, null),

    // feature
    BOOKMARKS(true, 0, 0, null),

    // feature
    CAMERA(true, R.drawable.nav_camera, R.drawable.nav_camera_small, CameraGalleryActivity.class),

    // feature
    CONTACTS(false, R.drawable.nav_contacts, R.drawable.nav_contacts_small, ContactsActivity.class),

    // feature
    BIOS(false, R.drawable.nav_bios, R.drawable.nav_bios_small, BiosIndexActivity.class),

    // feature
    INFO_PAGES(false, R.drawable.nav_newsletter, R.drawable.nav_newsletter_small, InfoPagesIndexActivity.class),

    // feature
    INTERNET(false, R.drawable.nav_internet, R.drawable.nav_internet_small, InternetActivity.class),

    // feature
    INTERPRETATION(false, R.drawable.nav_audio, R.drawable.nav_audio_small, AudioActivity.class),

    // feature
    INTERESTPOINTS(true, R.drawable.nav_interestpoints, R.drawable.nav_interestpoints_small, InterestPointsActivity.class),

    // feature
    LIVEFEED(false, R.drawable.nav_contacts, R.drawable.nav_contacts_small, LiveFeedActivity.class),

    // UNSUPPORTED feature
    LOGIN_CODE(false, 0, 0, null),

    // UNSUPPORTED feature
    LOGIN_EMAIL(false, 0, 0, null),

    // UNSUPPORTED feature
    LOGIN_GOOGLE(false, 0, 0, null),

    // feature
    MAP(false, R.drawable.nav_map, R.drawable.nav_map_small, InfoPagesFolderActivity.class),

    // feature
    MESSAGING(true, R.drawable.nav_messages, R.drawable.nav_messages_small, ContactsActivity.class),

    // feature
    MY_AGENDA(true, R.drawable.nav_myagenda, R.drawable.nav_myagenda_small, SessionsActivity.class),

    // feature
    NEWSLETTER(false, R.drawable.nav_newsletter, R.drawable.nav_newsletter_small, NewsletterIndexActivity.class),

    // feature
    SESSIONS(false, R.drawable.nav_sessions, R.drawable.nav_sessions_small, SessionsActivity.class),

    // feature
    SLIDES(false, R.drawable.nav_slides, R.drawable.nav_slides_small, SlidesActivity.class),

    // feature
    SPONSORS(false, R.drawable.nav_sponsors, R.drawable.nav_sponsors_small, SponsorIndexActivity.class),

    // feature
    EXHIBITORS(false, R.drawable.nav_exhibitors, R.drawable.nav_exhibitors_small, SponsorIndexActivity.class),

    // feature
    SURVEYS(true, R.drawable.nav_surveys, R.drawable.nav_surveys_small, InternetSurveyActivity.class),

    // feature
    TWITTER(false, R.drawable.nav_twitter, R.drawable.nav_twitter_small, TwitterActivity.class),

    // feature
    VOTING(true, R.drawable.nav_voting, R.drawable.nav_voting_small, VotingSessionsActivity.class),

    // feature
    STEPS(true, R.drawable.nav_steps, R.drawable.nav_steps_small, StepsActivity.class),

    // not a feature, shows settings
    SETTINGS(false, R.drawable.nav_settings, R.drawable.nav_settings_small, SettingsActivity.class),

    // not a feature, shows ui languages
    LANGUAGE(false, R.drawable.nav_language, R.drawable.nav_language, null),

    // not a feature, does logout
    LOGOUT(false, R.drawable.nav_logout, R.drawable.nav_logout_small, null),
    ;

    /**
     * If true then you must be logged in to use this feature.
     */
    public boolean loginRequired;

    /**
     * Drawable resource ids, where 0 means no icon, as for BOOKMARKS and the LOGIN entries;
     * LANGUAGE uses the same drawable for both sizes.
     */
    public int icon, smallIcon;
    /**
     * Null for entries with no screen of their own. start handles LOGOUT and LANGUAGE before it
     * looks at this field, and any other entry with a null class shows the coming-soon toast.
     */
    public Class activityClass;

    /**
     * The list follows the order of the checks below, not the declaration order of the constants.
     * BOOKMARKS, LIVEFEED and the three LOGIN entries are never added.
     */
    public static ArrayList<Feature> getEnabledFeatures(boolean drawer) {
        // At most 21 conference entries plus 3 drawer entries are added, so the list never grows
        // past its initial capacity.
        ArrayList<Feature> enabled = new ArrayList<Feature>(32);

        Conference conf = App.getConferenceCache().memory;
        // An invalid conference adds nothing, but the drawer entries are still appended. With
        // drawer true and a flavor that hides settings and language, the result is just [LOGOUT].
        if (conf.isValid()) {
            if (SessionsActivity.sessionsEnabled(conf)) {
                enabled.add(SESSIONS);
            }
            if (SessionsActivity.sessionBookmarksEnabled(conf)) {
                enabled.add(MY_AGENDA);
            }
            // Unlike the other entries, attendance is read straight from the conference's feature
            // flags. It has no activity class, so starting it shows the coming-soon toast.
            if (conf.featureEnabled(ATTENDANCE)) {
                enabled.add(ATTENDANCE);
            }
            if (ContactsActivity.contactsEnabled(conf)) {
                enabled.add(CONTACTS);
            }
            if (ContactsActivity.contactsAndMessagingEnabled(conf)) {
                enabled.add(MESSAGING);
            }
            if (VotingSessionsActivity.votingEnabled(conf)) {
                enabled.add(VOTING);
            }
            if (BiosIndexActivity.biosEnabled(conf)) {
                enabled.add(BIOS);
            }
            if (SlidesActivity.slidesEnabled(conf)) {
                enabled.add(SLIDES);
            }
            if (AudioActivity.audioEnabled(conf)) {
                enabled.add(INTERPRETATION);
            }
            if (CameraGalleryActivity.cameraEnabled(conf)) {
                enabled.add(CAMERA);
            }
            if (SponsorIndexActivity.sponsorsEnabled(conf)) {
                enabled.add(SPONSORS);
            }
            if (SponsorIndexActivity.exhibitorsEnabled(conf)) {
                enabled.add(EXHIBITORS);
            }
            if (InfoPagesIndexActivity.mapsEnabled(conf)) {
                enabled.add(MAP);
            }
            if (InterestPointsActivity.interestPointsEnabled(conf)) {
                enabled.add(INTERESTPOINTS);
            }
            if (AskSpeakerActivity.askSpeakerEnabled(conf)) {
                enabled.add(ASK_SPEAKER);
            }
            if (InternetSurveyActivity.surveyEnabled(conf)) {
                enabled.add(SURVEYS);
            }
            if (InternetActivity.internetEnabled(conf)) {
                enabled.add(INTERNET);
            }
            if (TwitterActivity.twitterEnabled(conf)) {
                enabled.add(TWITTER);
            }
            if (NewsletterIndexActivity.newsletterEnabled(conf)) {
                enabled.add(NEWSLETTER);
            }
            if (InfoPagesIndexActivity.infoPagesEnabled(conf)) {
                enabled.add(INFO_PAGES);
            }
            if (StepsActivity.stepsEnabled(conf)) {
                enabled.add(STEPS);
            }
        }

        // Drawer-only entries come last, and LOGOUT is always the final entry when drawer is true.
        if (drawer) {
            if (App.getFlavor().showSettingsFeature()) {
                enabled.add(SETTINGS);
            }
            if (App.getFlavor().showUiLanguageFeature()) {
                enabled.add(LANGUAGE);
            }
            enabled.add(LOGOUT);
        }

        return enabled;
    }

    private Feature(boolean loginRequired, int icon, int smallIcon, Class activityClass) {
        this.loginRequired = loginRequired;
        this.icon = icon;
        this.smallIcon = smallIcon;
        this.activityClass = activityClass;
    }

    public void start(final Activity activity, final boolean animate) {
        if (this == LOGOUT) {
            // The flavor decides whether logout needs the admin PIN. When it does, the logout is
            // handed to the prompt as a Runnable rather than run here.
            if (App.getFlavor().logoutRequiresPin()) {
                Ui.promptAdminPin(activity, new Runnable() {
                    @Override
                    public void run() {
                        doLogoutAndShowEventList(activity);
                    }
                });
            } else {
                doLogoutAndShowEventList(activity);
            }
        } else if (this == SETTINGS) {
            // Settings always goes through the admin PIN prompt, whose Runnable routes it through
            // HomeActivity like an ordinary feature.
            Ui.promptAdminPin(activity, new Runnable() {
                @Override
                public void run() {
                    notifyHomeToStart(activity, animate);
                }
            });
        } else if (this == LANGUAGE) {
            LanguagePopupActivity.start(activity);
        } else if (activityClass == null) {
            Toast.makeText(activity, R.string.home_feature_coming_soon, Toast.LENGTH_SHORT).show();
        } else {
            notifyHomeToStart(activity, animate);
        }
    }

    /**
     * This method does not open activityClass itself. It brings HomeActivity forward with
     * CLEAR_TOP and SINGLE_TOP, which finish any activities above an existing HomeActivity and
     * deliver this intent to it instead of creating a new one. The constant goes along as a
     * Serializable extra under "feature", with the "animate" flag beside it.
     */
    public void notifyHomeToStart(Context context, boolean animate) {
        Intent i = new Intent(context, HomeActivity.class);
        i.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra("feature", this);
        i.putExtra("animate", animate);
        context.startActivity(i);
    }

    private void doLogoutAndShowEventList(Activity activity) {
        Erase.eraseAllData();
        // With no event left the splash downloads the public list and shows the event list.
        SplashActivity.restartFromSplash(activity);
    }
}
