/*
 * Drains the shared refresh queue inside a Wi-Fi-locked intent service and runs one server sync
 * for each queued RefreshApi value. For each entry, runRequest stamps the start time, dispatches
 * to a per-type request method, then stamps the finish time and, on success, the success time,
 * saving the refresh times through the status cache before and after. Each request method reads
 * pending data from an App cache, sends it, and only then stores the response or marks the sent
 * items uploaded. A failed request with HTTP status 409 also marks the token expired, and one with
 * 410 erases all data.
 */
package mivinor.pvt.api.refresh;

import android.content.Intent;
import android.util.Pair;

import com.splunk.mint.Mint;

import mivinor.pvt.App;
import mivinor.pvt.activities.ContactsActivity;
import mivinor.pvt.activities.InterestPointsActivity;
import mivinor.pvt.activities.SessionsActivity;
import mivinor.pvt.api.cache.Erase;
import mivinor.pvt.api.data.askspeaker.SpeakerQuestion;
import mivinor.pvt.api.data.bookmarks.InterestPointBookmark;
import mivinor.pvt.api.data.bookmarks.SessionBookmark;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.messaging.MessagesResponseData;
import mivinor.pvt.api.data.messaging.WireUploadMessage;
import mivinor.pvt.api.data.steps.StepsDownloadData;
import mivinor.pvt.api.data.steps.StepsUploadData;
import mivinor.pvt.api.data.visitor.MyProfileData;
import mivinor.pvt.api.data.votes.Vote;
import mivinor.pvt.api.net.AskSpeakerRequest;
import mivinor.pvt.api.net.BookmarksRequest;
import mivinor.pvt.api.net.ConferenceRequest;
import mivinor.pvt.api.net.MessageRequest;
import mivinor.pvt.api.net.MyProfileRequest;
import mivinor.pvt.api.net.RequestException;
import mivinor.pvt.api.net.SessionBookmarksRequest;
import mivinor.pvt.api.net.StatusRequest;
import mivinor.pvt.api.net.StepsRequest;
import mivinor.pvt.api.net.VotesRequest;
import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.services.WifiIntentService;

import java.net.HttpURLConnection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RefreshUploadService extends WifiIntentService {

    public static void startWakeful() {
        // Builds the intent from the app-wide context, so callers need no Activity or Service of
        // their own to trigger a sync.
        startWakeful(App.context, new Intent(App.context, RefreshUploadService.class));
    }

    public RefreshUploadService() {
        super("RefreshUploadService");
    }

    @Override
    protected void onHandleIntentWifilocked(Intent intent) {
        DLog.d("RefreshUploadService starting.");

        // Polls until the queue hands back null, so entries added while earlier requests are
        // running are still handled in this same run.
        for (RefreshApi type = RefreshQueueService.refreshQueue.poll(); type != null; type = RefreshQueueService.refreshQueue.poll()) {
            runRequest(type);
        }
    }

    private void runRequest(RefreshApi type) {
        // The start time is saved before the request runs, so the attempt is on record even if the
        // request never returns.
        type.getRefreshTime().lastStarted = System.currentTimeMillis();
        App.getStatusCache().saveRefreshTimeChanged();

        boolean succeeded = false;
        Mint.leaveBreadcrumb("request." + type.toString() + ".starting");

        try {
            switch (type) {
                case STATUS:
                    runStatusRequest();
                    break;
                case CONFERENCE:
                    runConferenceRequest();
                    break;
                case MYPROFILE:
                    runMyProfileRequest();
                    break;
                case MESSAGING:
                    runMessagingRequest();
                    break;
                case VOTES:
                    runVotesRequest();
                    break;
                case STEPS:
                    runStepsRequest();
                    break;
                case ASKSPEAKER:
                    runAskSpeakerRequest();
                    break;
                case BOOKMARKS:
                    runBookmarksRequest();
                    break;
                case VISITOR_BOOKMARKS:
                    runVisitorBookmarksRequest();
                    break;
                default:
                    DLog.ass(false, "Unknown API type %s", type.toString());
                    break;
            }

            // Reached only when the chosen request method returns without throwing; the
            // unknown-type branch also ends up here.
            succeeded = true;
        }
        catch (RequestException e) {
            DLog.e("Syncing %s failed.", type.toString(), e);
            // For example, a 409 (HTTP_CONFLICT) response marks the token expired, and a 410
            // (HTTP_GONE) response wipes all local data. Any other status is only logged.
            if (e.getStatus() == HttpURLConnection.HTTP_CONFLICT) {
                App.getStatusCache().setTokenExpired();
            }
            else if (e.getStatus() == HttpURLConnection.HTTP_GONE) {
                Erase.eraseAllData();
            }
        }

        // The finish time is written on both success and failure. lastSucceeded copies the same
        // value, so equal timestamps mean the latest attempt succeeded.
        type.getRefreshTime().lastFinished = System.currentTimeMillis();
        if (succeeded) {
            type.getRefreshTime().lastSucceeded = type.getRefreshTime().lastFinished;
        }
        App.getStatusCache().saveRefreshTimeChanged();
    }

    /// Requests

    private void runStatusRequest() throws RequestException {
        new StatusRequest().run();

        // We don't actually use the downloaded status for anything.
    }

    private void runConferenceRequest() throws RequestException {
        // Skips the download while the in-memory conference is not valid, leaving the cache as it
        // is.
        if (!App.getConferenceCache().memory.isValid()) {
            return;
        }

        Conference conf = new ConferenceRequest().run();

        // A null result leaves the cached conference untouched. Only a non-null result replaces
        // it, with the second argument set to true.
        if (conf != null) {
            App.getConferenceCache().setConference(conf, true);
        }
        else {
            DLog.d("Received null conference, probably 304 Not Modified.");
        }
    }

    private void runMyProfileRequest() throws RequestException {
        Conference conf = App.getConferenceCache().memory;

        // Runs when either session bookmarks or interest points are usable. The same response then
        // updates both bookmark kinds in the cache.
        if (!SessionsActivity.sessionBookmarksUsable(conf) && !InterestPointsActivity.interestPointsEnabled(conf)) {
            DLog.d("Not running myprofile sync, session bookmarks are disabled.");
        }
        else {
            MyProfileData resp = new MyProfileRequest().run();
            App.getBookmarkCache().updateSessionBookmarksFromServer(resp);
            App.getBookmarkCache().updateInterestPointBookmarksFromServer(resp);
        }
    }

    private void runMessagingRequest() throws RequestException {
        if (!ContactsActivity.contactsAndMessagingUsable(App.getConferenceCache().memory)) {
            DLog.d("Not running messaging sync, bookmarks are disabled.");
        }
        else {
            // There is no empty check here. The request runs even with nothing pending, and its
            // response is always handed to the message cache for delivery.
            Pair<Long, List<WireUploadMessage>> pending = App.getMessageCache().getPendingMessages();
            MessagesResponseData resp = new MessageRequest(pending).run();
            App.getMessageCache().deliverReceivedMessages(resp);
        }
    }

    private void runVotesRequest() throws RequestException {
        List<Vote> pending = App.getVoteCache().getPendingUploads();

        // A null or empty list skips the network call entirely.
        if (pending == null || pending.isEmpty()) {
            DLog.d("Not running votes sync, nothing to upload.");
        }
        else {
            new VotesRequest(pending).run();

            // Mark the votes uploaded.
            App.getVoteCache().markPendingUploaded(pending);
        }
    }

    private void runStepsRequest() throws RequestException {
        // Flavors without a step counter never send or receive step data.
        if (!App.getFlavor().stepCounterAvailable()) {
            DLog.d("Step counter not available in this app flavor, not running sync.");
            return;
        }

        StepsUploadData sud = App.getStepsCache().getUploadData();
        if (sud == null) {
            DLog.d("Not running steps sync, nothing to upload.");
            return;
        }

        // Uploads the local step data and stores whatever the server sends back as the new
        // download data.
        StepsDownloadData sdd = new StepsRequest(sud).run();
        App.getStepsCache().setDownloadData(sdd);
    }

    private void runAskSpeakerRequest() throws RequestException {
        List<SpeakerQuestion> pending = App.getAskSpeakerCache().getPendingUploads();

        if (pending == null || pending.isEmpty()) {
            DLog.d("Not running ask speaker sync, nothing to upload.");
        }
        else {
            new AskSpeakerRequest(pending).run();

            // Mark the questions uploaded.
            App.getAskSpeakerCache().markPendingUploaded(pending);
        }
    }

    private void runBookmarksRequest() throws RequestException {
        if (!ContactsActivity.contactsAndBookmarksUsable(App.getConferenceCache().memory)) {
            DLog.d("Not running bookmarks sync, bookmarks are disabled.");
        }
        else {
            // Sends the pending ids and hands the set the server returns to the cache, which adds
            // those ids and marks the pending ones uploaded.
            HashSet<Integer> pending = App.getBookmarkCache().getPendingUploads();
            Set<Integer> returned = new BookmarksRequest(pending).run();
            App.getBookmarkCache().addFromResponseAndMarkUploaded(returned);
        }
    }

    private void runVisitorBookmarksRequest() throws RequestException {
        Conference conf = App.getConferenceCache().memory;

        if (!SessionsActivity.sessionBookmarksUsable(conf) && !InterestPointsActivity.interestPointsEnabled(conf)) {
            DLog.d("Not running visitor bookmarks sync, session bookmarks and interest points are disabled.");
        }
        else {
            List<SessionBookmark> pendingSessions = App.getBookmarkCache().pendingSessionBookmarkUploads();
            List<InterestPointBookmark> pendingPoints = App.getBookmarkCache().pendingInterestPointBookmarkUploads();

            // Session bookmarks and interest point bookmarks go up in one request. Both lists are
            // marked uploaded only after that request returns without throwing.
            new SessionBookmarksRequest(pendingSessions, pendingPoints).run();

            App.getBookmarkCache().markSessionBookmarksAsUploaded(pendingSessions);
            App.getBookmarkCache().markInterestPointBookmarksAsUploaded(pendingPoints);
        }
    }
}
