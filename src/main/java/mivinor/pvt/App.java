/*
 * Sets up the whole app when the process starts and gives the rest of the code static access to
 * what it builds. onCreate stores the context, loads the server lists, creates every cache in a
 * fixed order, applies the language, records a new app version, and starts the refresh and battery
 * services and two repeating wakeups. Other code then reads the caches through static getters,
 * which return null until onCreate has run. The REST client is built lazily on the status cache's
 * base URL, and resetApiService drops it so the next call rebuilds it.
 */
package mivinor.pvt;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;

import mivinor.pvt.api.cache.AlertCache;
import mivinor.pvt.api.cache.AskSpeakerCache;
import mivinor.pvt.api.cache.BookmarkCache;
import mivinor.pvt.api.cache.ConferenceCache;
import mivinor.pvt.api.cache.DownloadCache;
import mivinor.pvt.api.cache.HiddenRoomsCache;
import mivinor.pvt.api.cache.MessageCache;
import mivinor.pvt.api.cache.NavigateCache;
import mivinor.pvt.api.cache.PhotoCache;
import mivinor.pvt.api.cache.StatusCache;
import mivinor.pvt.api.cache.StepsCache;
import mivinor.pvt.api.cache.VoteCache;
import mivinor.pvt.api.net.ApiService;
import mivinor.pvt.api.refresh.RefreshQueueService;
import mivinor.pvt.services.BatteryService;
import mivinor.pvt.utils.JodaTimeAwareGson;
import mivinor.pvt.utils.Language;
import mivinor.pvt.utils.Version;
import mivinor.pvt.utils.WakeupReceiver;
import mivinor.pvt.utils.WakeupReceiverSteps;

import java.util.regex.Pattern;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * The application: holds the context, the flavor, the caches and the REST client, and does the
 * start-up that nothing else does.
 */
public class App extends Application {

    /**
     * The application context, set at the start of onCreate; null before that.
     */
    public static Context context;

    /**
     * The event servers to choose from, index 0 the default; each URL ends in "/". Set from the
     * server_url resources in onCreate, before anything reads the status.
     */
    public static String[] SERVER_URLS;
    /**
     * Filled from the server_names resource in the same step that fills SERVER_URLS.
     */
    public static String[] SERVER_NAMES;

    /**
     * Format used when photos are compressed.
     */
    public static final Bitmap.CompressFormat PHOTO_FORMAT = Bitmap.CompressFormat.JPEG;

    /** Matched against the lower-cased invitation link; group 2 is the code. */
    public static final Pattern LOGIN_CODE_PATTERN =
            Pattern.compile("^(https?)://companion\\.invite\\.example/ic/([^/?#]+)$");

    /**
     * Created when the class loads, so getFlavor works even before onCreate, unlike the cache
     * getters.
     */
    private static final Flavor flavor = new Flavor();

    private static ConferenceCache conferenceCache;
    private static StatusCache statusCache;
    private static BookmarkCache bookmarkCache;
    private static DownloadCache downloadCache;
    private static VoteCache voteCache;
    private static MessageCache messageCache;
    private static PhotoCache photoCache;
    private static StepsCache stepsCache;
    private static HiddenRoomsCache hiddenRoomsCache;
    private static AlertCache alertCache;
    private static AskSpeakerCache askSpeakerCache;
    private static NavigateCache navigateCache;

    private static ApiService apiService;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        SERVER_URLS = getResources().getStringArray(R.array.server_urls);
        SERVER_NAMES = getResources().getStringArray(R.array.server_names);
        // Cleared so the first getApiService after start builds a client on the base URL of the
        // status cache created below.
        apiService = null;

        // The others read the conference and the status while they load.
        conferenceCache = new ConferenceCache();
        statusCache = new StatusCache();
        downloadCache = new DownloadCache();
        hiddenRoomsCache = new HiddenRoomsCache();
        bookmarkCache = new BookmarkCache();
        voteCache = new VoteCache();
        messageCache = new MessageCache();
        photoCache = new PhotoCache();
        stepsCache = new StepsCache();
        alertCache = new AlertCache();
        askSpeakerCache = new AskSpeakerCache();
        navigateCache = new NavigateCache();

        Language.applyCurrentLanguage(this, getResources().getConfiguration());
        // When the stored version differs from the running one, for example stored 41 and running
        // 42, the status gets 42 and the GCM id is cleared, so the next start with 42 skips this.
        if (statusCache.memory.appVersion != Version.versionCode()) {
            statusCache.setAppVersionAndClearGcmId(Version.versionCode());
        }

        // The services and repeating wakeups start only after every cache exists and the language
        // is applied.
        startService(new Intent(this, RefreshQueueService.class));
        startService(new Intent(this, BatteryService.class));
        WakeupReceiver.startRepeating();
        WakeupReceiverSteps.startRepeating();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The language is applied again on each configuration change, with the new configuration,
        // as onCreate does with the current one.
        Language.applyCurrentLanguage(this, newConfig);
    }

    public static Flavor getFlavor() {
        return flavor;
    }

    public static ConferenceCache getConferenceCache() {
        return conferenceCache;
    }

    public static StatusCache getStatusCache() {
        return statusCache;
    }

    public static BookmarkCache getBookmarkCache() {
        return bookmarkCache;
    }

    public static DownloadCache getDownloadCache() {
        return downloadCache;
    }

    public static VoteCache getVoteCache() {
        return voteCache;
    }

    public static MessageCache getMessageCache() {
        return messageCache;
    }

    public static PhotoCache getPhotoCache() {
        return photoCache;
    }

    public static StepsCache getStepsCache() {
        return stepsCache;
    }

    public static HiddenRoomsCache getHiddenRoomsCache() {
        return hiddenRoomsCache;
    }

    public static AlertCache getAlertCache() {
        return alertCache;
    }

    public static AskSpeakerCache getAskSpeakerCache() {
        return askSpeakerCache;
    }

    public static NavigateCache getNavigateCache() {
        return navigateCache;
    }

    public static String getBaseUrl() {
        // Depends on statusCache, so calling it before onCreate throws a NullPointerException.
        return statusCache.getBaseUrl();
    }

    /**
     * Synchronized, so threads calling at the same time share one client. The endpoint is fixed
     * when the client is built, so a later base URL change takes effect only after
     * resetApiService.
     */
    public static synchronized ApiService getApiService() {
        if (apiService == null) {
            apiService = new RestAdapter.Builder()
                    .setEndpoint(getBaseUrl())
                    .setConverter(new GsonConverter(JodaTimeAwareGson.getInstance()))
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }

    /** The next getApiService() builds a new client, on the base URL in force then. */
    public static synchronized void resetApiService() {
        // Shares the lock with getApiService, so a reset cannot interleave with a build.
        apiService = null;
    }

    /** Sleeps, returning early without a trace when interrupted. */
    public static void sleep(long millis) {
        try {
            // The interrupt status is not restored after the catch, so looping callers must check
            // their own stop condition.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // ignored
        }
    }
}
