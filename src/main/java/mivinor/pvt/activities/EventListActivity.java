/*
 * Lets the user reach an event through four tabs: gallery, code, QR and NFC. onCreate gives each
 * fragment this activity and may hand the gallery a list of conferences passed as JSON. After the
 * first layout, the gallery either shows that list or downloads one. An InvitationCodeCorrect
 * tagged "gallery", or a direct call, starts ConfDownloadTask. The task stops any running work,
 * fetches and stores the conference, and waits for its blocking files. On success it opens home
 * and finishes; on failure it posts ConfDownloadCancelled.
 */
package mivinor.pvt.activities;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.fragments.EventListCodeFragment;
import mivinor.pvt.activities.fragments.EventListGalleryFragment;
import mivinor.pvt.activities.fragments.EventListNfcFragment;
import mivinor.pvt.activities.fragments.EventListQrFragment;
import mivinor.pvt.activities.views.FloatingProgress;
import mivinor.pvt.api.cache.Erase;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.PublicConference;
import mivinor.pvt.api.events.InvitationCodeCorrect;
import mivinor.pvt.api.net.ConferenceRequest;
import mivinor.pvt.api.net.RequestException;
import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.utils.JodaTimeAwareGson;
import mivinor.pvt.utils.invitationcode.InvitationCode;

import java.util.ArrayList;

/**
 * The public event gallery and the other ways to reach an event (code, QR code, NFC), one tab
 * each. Picking an event downloads it and opens its home screen.
 */
public class EventListActivity extends BaseActivity {

    /** Posted when an event download ends without success, so the QR tab scans again. */
    public static class ConfDownloadCancelled {
    }

    ViewPager pager;
    PagerSlidingTabStrip tabs;
    /**
     * One instance of each fragment lives as long as the activity, and the pager adapter returns
     * these same instances.
     */
    EventListGalleryFragment gallery = new EventListGalleryFragment();
    EventListCodeFragment code = new EventListCodeFragment();
    EventListQrFragment qr = new EventListQrFragment();
    EventListNfcFragment nfc = new EventListNfcFragment();
    /**
     * The running event download, or null; at most one runs, because startConferenceDownload
     * cancels the previous one.
     */
    ConfDownloadTask downloadTask;
    /**
     * Shown in onPreExecute and dismissed in onPostExecute or onCancelled.
     */
    FloatingProgress progress;

    /** PublicConference is not Serializable, so the list travels as JSON. */
    public static void startWithPublicList(Context context, ArrayList<PublicConference> confs) {
        Intent intent = new Intent(context, EventListActivity.class);
        // The "confs" extra is read back in onCreate and onFirstLayoutComplete.
        intent.putExtra("confs", JodaTimeAwareGson.getInstance().toJson(confs));
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_event_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gallery.setActivity(this);
        code.setActivity(this);
        qr.setActivity(this);
        nfc.setActivity(this);

        String json = getIntent().getStringExtra("confs");
        if (json != null) {
            ArrayList<PublicConference> confs = JodaTimeAwareGson.getInstance().fromJson(json,
                    new TypeToken<ArrayList<PublicConference>>() {}.getType());
            for (PublicConference conf : confs) {
                // Each parsed conference is normalized before the gallery gets the list.
                conf.normalize();
            }
            gallery.setInitialConfs(confs);
        }

        // The order must match titles and the index 1 used by scrollToCodeFragment.
        final Fragment[] fragments = {gallery, code, qr, nfc};
        final int[] titles = {R.string.event_list_tab_gallery, R.string.event_list_tab_code,
                R.string.event_list_tab_qr, R.string.event_list_tab_nfc};
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setViewPager(pager);
    }

    @Override
    protected void onFirstLayoutComplete() {
        // The tab height is known only after layout, which is why this runs here and not in
        // onCreate.
        gallery.setTopMargin(tabs.getHeight());
        if (getIntent().hasExtra("confs")) {
            gallery.showInitialConfs();
        } else {
            gallery.startListDownload();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelled before destruction, so onPostExecute, which opens home and calls finish, does
        // not run for a destroyed activity.
        cancelAllTasks();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (App.getFlavor().allowBackFromSplashHomeAndEventList()) {
            super.onBackPressed();
        }
    }

    public void scrollToCodeFragment() {
        // Index 1 is the code fragment in the fragments array.
        pager.setCurrentItem(1);
    }

    public void tellGalleryToStartListDownload() {
        gallery.startListDownload();
    }

    public void cancelAllTasks() {
        gallery.cancelListTask();
        if (downloadTask != null) {
            // cancel(true) interrupts the worker thread. App.sleep swallows the interrupt, so the
            // wait loop relies on isCancelled to stop.
            downloadTask.cancel(true);
            downloadTask = null;
        }
    }

    public void onEventMainThread(InvitationCodeCorrect e) {
        // Events with any other tag are ignored here.
        if ("gallery".equals(e.tag)) {
            startConferenceDownload(e.confId, e.code);
        }
    }

    public void startConferenceDownload(String confId, InvitationCode code) {
        // The gallery list task and any earlier event download stop before the new one starts.
        cancelAllTasks();
        downloadTask = new ConfDownloadTask(confId, code);
        downloadTask.execute();
    }

    private class ConfDownloadTask extends AsyncTask<Void, Void, String> {
        private final String confId;
        private final InvitationCode code;

        ConfDownloadTask(String confId, InvitationCode code) {
            this.confId = confId;
            this.code = code;
        }

        @Override
        protected void onPreExecute() {
            progress = FloatingProgress.show(EventListActivity.this);
        }

        /** Returns the error text, or null when the event is loaded with its blocking files. */
        @Override
        protected String doInBackground(Void... params) {
            try {
                Conference conf = new ConferenceRequest(confId, code).run();
                // A null or invalid conference gives an error text and nothing is stored.
                if (conf == null || !conf.isValid()) {
                    return getString(R.string.event_list_error_invalid_conference);
                }
                Erase.setConferenceAndEraseOtherData(conf, code);
                // Polls every 500 ms until no blocking download is pending or the task is
                // cancelled. With 3 blocking files pending, it loops until the count reaches 0.
                while (!isCancelled() && App.getDownloadCache().getDownloadProgress().blockingPending > 0) {
                    App.sleep(500);
                }
                return null;
            } catch (RequestException e) {
                DLog.e("Event download failed.", e);
                // The error text includes the request's status and message.
                return getString(R.string.event_list_error_download, e.getStatus(), e.getMessage());
            }
        }

        @Override
        protected void onPostExecute(String error) {
            progress.dismiss();
            // Cleared so a later cancelAllTasks does not cancel a task that has already finished.
            downloadTask = null;
            if (error == null) {
                // The code is passed on so that a personal code can log in on the home screen.
                HomeActivity.startFreshWithMaybeLogin(EventListActivity.this, code);
                finish();
            } else {
                toast(error);
                EventBus.getDefault().post(new ConfDownloadCancelled());
            }
        }

        @Override
        protected void onCancelled(String error) {
            progress.dismiss();
            EventBus.getDefault().post(new ConfDownloadCancelled());
        }
    }
}
