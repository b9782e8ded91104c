/*
 * Shows a progress bar while deciding where the app starts. Each resume checks Play Services,
 * handles a view or NFC link carrying an invitation code, and opens home at once if a valid
 * conference is cached; otherwise it runs a background DownloadTask. The task fetches status and
 * start data. It then either downloads one conference and waits for its blocking files, or
 * prefetches gallery header images with a timeout, and finally opens home or the public event
 * list. Codes checked on the server report back through InvitationCodeCorrect or InvitationCodeBad
 * events tagged "splash", and both restart the task.
 */
package mivinor.pvt.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.api.cache.DownloadCache;
import mivinor.pvt.api.cache.Erase;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.PublicConference;
import mivinor.pvt.api.data.conference.StartResponseData;
import mivinor.pvt.api.data.conference.User;
import mivinor.pvt.api.events.InvitationCodeBad;
import mivinor.pvt.api.events.InvitationCodeCorrect;
import mivinor.pvt.api.net.ConferenceRequest;
import mivinor.pvt.api.net.RequestException;
import mivinor.pvt.api.net.StartRequest;
import mivinor.pvt.api.net.StatusRequest;
import mivinor.pvt.api.refresh.RefreshApi;
import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.gcm.GcmRegistrationService;
import mivinor.pvt.gcm.PlayServicesCheck;
import mivinor.pvt.utils.Ui;
import mivinor.pvt.utils.Version;
import mivinor.pvt.utils.invitationcode.InvitationCode;

import java.util.ArrayList;

public class SplashActivity extends BaseActivity {

    /**
     * Milliseconds the gallery path waits for header image fetches before it moves on anyway.
     */
    private static final long HEADER_IMAGE_DOWNLOAD_TIMEOUT = 7000;

    public static void restartFromSplash(final Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        // CLEAR_TOP with SINGLE_TOP removes activities above an existing splash and reuses that
        // instance, so when it returns to the front onResume runs the start logic again.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    ProgressBar progress;
    /**
     * The running download, or null when none runs; restartTask replaces it and cancelTask and
     * onPostExecute clear it, and onCancelled decides whether to erase data by checking it.
     */
    volatile DownloadTask task;
    
    /**
     * Created with the activity on the main thread, so updateProgress can post from doInBackground
     * and from Picasso callbacks and still touch the bar on the UI thread.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progress = (ProgressBar) findViewById(R.id.progress_bar);
        Ui.setProgressBarColor(progress, getResources().getColor(R.color.splash_progress_color));
        // Progress is a fraction of the bar: 0.1 on create, 0.2 before the task, 0.3 after status,
        // 0.4 after start data, and the rest filled by file or image counts.
        updateProgress(0.1);
        
        if (App.getFlavor().showSplashVersion()) {
            ((TextView) findViewById(R.id.version)).setText(getString(R.string.splash_version) + " "
                    + Version.versionCode());
            findViewById(R.id.version).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.version).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Without Play Services nothing starts; only the error view is shown.
        if (PlayServicesCheck.checkAndShowErrorDialogIfPlayServicesNotInstalled(this)) {
            GcmRegistrationService.startRegistrationIfNoGcmId();

            Conference conf = App.getConferenceCache().memory;
            User user = App.getStatusCache().getValidLoggedInUser();
            // The link is handled first; a true result means it already launched a server check or
            // home, so the default start is skipped.
            boolean urlHandled = handleUrl(conf, user);
            if (!urlHandled) {
                if (App.getConferenceCache().memory.isValid()) {
                    HomeActivity.startFreshWithMaybeLogin(this, null);
                } else {
                    restartTask(null);
                }
            }
        } else {
            findViewById(R.id.google_play_error).setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Pausing cancels the download, and the next onResume starts a new one.
        cancelTask();
    }

    @Override
    public void onBackPressed() {
        // When the flavor forbids it, the press is ignored because super is not called, so the
        // splash cannot be left with back.
        if (App.getFlavor().allowBackFromSplashHomeAndEventList()) {
            cancelTask();
            finish();
        }
    }

    /**
     * Parses only VIEW or NFC NDEF intents that carry data. Returns true only when it started a
     * server check or opened home; toasts and erase return false, and onResume then continues with
     * its own start.
     */
    private boolean handleUrl(final Conference conf, final User user) {
        boolean urlHandled = false;
        final String action = getIntent().getAction();
        final Uri uri = getIntent().getData();

        if ((Intent.ACTION_VIEW.equals(action) || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action))
                && uri != null) {

            final InvitationCode code = new InvitationCode(uri.toString());

            switch (code.type) {
               // INVALID: bogus link
            case INVALID:
                toast(getString(R.string.splash_unknown_code_toast) + " " + uri);
                break;

                // ERASE: delete everything
            case ERASE:
                toast(R.string.splash_error_code_toast);
                Erase.eraseAllData();
                break;

                // LOGIN + CONF: do the server check - can update login
            case SHARED:
                // A shared code is used only while no valid conference is loaded; otherwise the
                // loaded conference id is toasted and the link is ignored.
                if (!conf.isValid()) {
                    code.runServerSideCodeCheck(this, true, "splash");
                    urlHandled = true;
                } else {
                    toast(R.string.splash_conf_already_loaded, conf.id);
                }
                break;

            case PERSONAL:
                // Without a conference the code is checked on the server; with a conference but no
                // logged in user, home is opened with the code so it can log in; a logged in user
                // only gets a toast.
                if (!conf.isValid()) {
                    code.runServerSideCodeCheck(this, true, "splash");
                    urlHandled = true;
                } else if (user == null) {
                    HomeActivity.startFreshWithMaybeLogin(this, code);
                    urlHandled = true;
                } else {
                    toast(R.string.splash_already_logged, user.name);
                }
                break;

            default:
                Log.e("pvtlog", "Unknown invitation code type.");
                toast(R.string.splash_unknown_invitation_code);
                break;
            }
        }

        return urlHandled;
    }
    
    // Code returned by server correct, confId included
    public void onEventMainThread(InvitationCodeCorrect e) {
        // The tag skips events from checks started on other screens; only checks launched by
        // handleUrl here are acted on.
        if ("splash".equals(e.tag)) {
            DLog.e("Invitation code correct in Splash");
            // The event carries the conference id and code, so the task downloads that conference
            // directly instead of asking for start data.
            restartTask(e);
        }
    }

    public void onEventMainThread(InvitationCodeBad e) {
        if ("splash".equals(e.tag)) {
            DLog.e("Invitation code bad in splash");
            // The link skipped the normal start, so it runs now.
            restartTask(null);
        }
    }
    
    private void restartTask(final InvitationCodeCorrect codeCorrect) {
        cancelTask();
        task = new DownloadTask(codeCorrect);
        task.execute();
    }
    
    private void cancelTask() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }
    
    /**
     * Safe to call from any thread because the work is posted. The max is set to 1000 each time so
     * a fraction maps onto it, for example 0.3 gives 300.
     */
    private void updateProgress(final double amount) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    progress.setMax(1000);
                    progress.setProgress((int) Math.round(amount * 1000));
                } catch (IllegalArgumentException e) {
                    DLog.e("Progress in invalid state.", e);
                }
            }
        });
    }
    
    // Maps the completed ratio onto the range from base to 1
    private void updateProgress(final double base, final int blockingTotal,
            final int blockingCompleted) {
        // Example: base 0.4, 3 images, 1 done gives 0.4 + 0.6 × 1/3 = 0.6. With a total of 0 the
        // ratio is 1, so the bar jumps to full.
        double blockingRatio = (blockingTotal > 0) ? (double) blockingCompleted / blockingTotal : 1;
        double fullRatio = base + (1 - base) * blockingRatio;
        updateProgress(fullRatio);
    }
    
    private boolean updateFileDownloadProgress(double base) {
        DownloadCache.DownloadProgress dp = App.getDownloadCache().getDownloadProgress();
        int total = dp.blockingTotal;
        // Example: 5 blocking files with 2 pending gives done 3, and with base 0.5 the bar shows
        // 0.5 + 0.5 × 0.6 = 0.8. It returns true once nothing is pending, including at once when
        // the total is 0.
        int done = dp.blockingTotal - dp.blockingPending;
        updateProgress(base, total, done);
        return (done >= total);
    }

    /**
     * Runs the network start off the main thread. codeCorrect comes from the constructor for a
     * checked link, or is built from start data naming a single event.
     */
    private class DownloadTask extends AsyncTask<Void, Void, Void> {

        /**
         * Empty means success; a request failure or an invalid conference sets it, and
         * onPostExecute toasts it.
         */
        private String error = "";

        private InvitationCodeCorrect codeCorrect;

        public DownloadTask(final InvitationCodeCorrect codeCorrect) {
            this.codeCorrect = codeCorrect;
        }

        @Override
        protected void onPreExecute() {
            updateProgress(0.2);
        }
        
        @Override
        protected Void doInBackground(final Void... args) {
            try {
                // The status request runs first on both paths, before either start data or the
                // conference is requested.
                new StatusRequest().run();

                if (isCancelled()) {
                    return null;
                }
                updateProgress(0.3);

                if (codeCorrect == null) {
                    StartResponseData start = new StartRequest().run();

                    if (isCancelled()) {
                        // Do not return if starting task with code, only if getting start data
                        return null;
                    }
                    updateProgress(0.4);

                    // When the server names one event, a code is built from its shared code and
                    // the event is downloaded as if it came from a link; otherwise the gallery
                    // list is used.
                    if (start.single != null) {
                        DLog.d("Got start for single, downloading event %s", start.single.id);
                        codeCorrect = new InvitationCodeCorrect(new InvitationCode(
                                start.single.sharedCode), start.single.id, "splash");
                        downloadSingleEvent();
                    } else {
                        DLog.d("Got start for gallery");
                        // If it fails or we cancel, that is okay, we still have some data
                        downloadGalleryImages(start);
                        // A non-null list makes onPostExecute open the event list instead of home.
                        launchGalleryNext = start.gallery;
                    }
                } else{
                    DLog.d("Got start with code, downloading event %s", codeCorrect.confId);
                    updateProgress(0.4);
                    // Nothing special to do with result, conference is saved inside
                    downloadSingleEvent();
                }
            } catch (RequestException e) {
                // A RequestException from the status, start or conference request ends the task
                // with a message built from its status and text.
                error = String.format(getString(R.string.event_list_error_download), e.getStatus(),
                        e.getMessage());
            }

            return null;
        }

        /**
         * Records refresh times around the conference request, stores the conference and erases
         * other data, then polls the download cache every 500 ms until blocking files finish or
         * the task is cancelled.
         */
        private void downloadSingleEvent() throws RequestException {
            DLog.ass(codeCorrect != null, "Should never happen: downloading event without code.");
            DLog.d("Downloading single event %s", codeCorrect.confId);

            RefreshApi confApi = RefreshApi.CONFERENCE;
            // Requested, started and finished are always stamped, but succeeded is copied from
            // finished only after a valid conference, so a failed attempt leaves it unchanged.
            confApi.getRefreshTime().lastRequested = System.currentTimeMillis();
            confApi.getRefreshTime().lastStarted = System.currentTimeMillis();
            
            Conference cnf = new ConferenceRequest(codeCorrect.confId, codeCorrect.code).run();

            confApi.getRefreshTime().lastFinished = System.currentTimeMillis();

            if (isCancelled()) {
                return;
            }
            // Zero of one done puts the bar at half, and file progress then fills the range from
            // 0.5 to 1.
            updateProgress(0.5, 1, 0);

            if (cnf == null || !cnf.isValid()) {
                error = getString(R.string.event_list_error_invalid_conference);
                return;
            }
            confApi.getRefreshTime().lastSucceeded = confApi.getRefreshTime().lastFinished;

            // After this the conference is in the cache that onResume checks, so a later resume
            // goes straight home.
            Erase.setConferenceAndEraseOtherData(cnf, codeCorrect.code);

            App.getStatusCache().saveRefreshTimeChanged();

            DLog.d("Conference set, downloading files");
            // Unlike the gallery wait, this loop has no timeout; it ends only on completion or
            // cancellation.
            while (!isCancelled()) {
                if (updateFileDownloadProgress(0.5)) {
                    break;
                }
                App.sleep(500);
            }
        }
        
        /**
         * Written in Picasso callbacks and read by the wait loop on the background thread, hence
         * volatile.
         */
        public volatile int headerImagesDownloaded = 0;
        public volatile int headerImagesTotal = 0;

        public ArrayList<PublicConference> launchGalleryNext = null;

        /**
         * A fetch starts only for entries with a non-empty header URL. Errors count as done just
         * like successes, so one failed image cannot hold the wait until the timeout.
         */
        private void downloadGalleryImages(final StartResponseData start) {
            for (PublicConference conf : start.gallery) {
                if (conf.header != null && !TextUtils.isEmpty(conf.header.url)) {
                    headerImagesTotal++;
                     Picasso.with(SplashActivity.this)
                     .load(conf.header.url)
                     .fetch(new Callback() {
                        @Override
                        public void onSuccess() {
                            headerImagesDownloaded++;
                            updateProgress(0.4, headerImagesTotal, headerImagesDownloaded);
                        }
                        @Override
                        public void onError() {
                            headerImagesDownloaded++;
                            updateProgress(0.4, headerImagesTotal, headerImagesDownloaded);
                        }
                     });

                }
            }
            
            // elapsedRealtime is monotonic, so changing the wall clock does not shorten or stretch
            // the 7000 ms wait, which polls every 500 ms.
            long waitStart = SystemClock.elapsedRealtime();
            while (!isCancelled() && headerImagesTotal > headerImagesDownloaded &&
                    SystemClock.elapsedRealtime() < waitStart + HEADER_IMAGE_DOWNLOAD_TIMEOUT) {
                App.sleep(500);
            }
        }
        
        @Override
        protected void onPostExecute(final Void result) {
            // Cleared first so that cancelTask and onCancelled see no running task after this one
            // has ended.
            task = null;

            if (!isCancelled()) {
                if (TextUtils.isEmpty(error)) {
                    // Opens home, passing the code when a single event was downloaded, whether it
                    // came from a link or from start data.
                    if (launchGalleryNext == null) {
                        HomeActivity.startFreshWithMaybeLogin(SplashActivity.this,
                                (codeCorrect != null) ? codeCorrect.code : null);
                        finish();
                        return;
                    } else {
                        EventListActivity.startWithPublicList(SplashActivity.this, launchGalleryNext);
                        finish();
                        return;
                    }
                } else {
                    toast(error);
                }
            }

            // Reached only when no next screen was opened, such as after an error; on a
            // non-default base URL index, all data is erased and the splash starts again.
            if (App.getStatusCache().getBaseUrlIndex() != 0) {
                // On a non-default base URL, reset everything and start over
                Erase.eraseAllData();
                restartFromSplash(SplashActivity.this);
            }
        }

        @Override
        protected void onCancelled(final Void result) {
            DLog.e("Download cancelled");
            // A cancelled download erases all data, so a partly stored conference is never kept,
            // unless a newer download has started since: that one owns the data and the field.
            if (task == null) {
                Erase.eraseAllData();
            }
        }
        
    }

}
