/*
 * Resets stored app data in four scenarios, each starting by cancelling notifications and clearing
 * InternetActivity's saved history. eraseAllData clears the caches listed in it and starts GCM
 * registration. eraseAllDataAndSwitchToCustomServer does the same, then writes the new base URL
 * into the freshly cleared status cache and resets the API service. setConferenceAndEraseOtherData
 * keeps the status cache but resets its refresh times and credentials, clears the other caches and
 * installs the new conference last. setUserAndEraseOtherData needs a valid conference, keeps the
 * download and alert caches and the files refresh time, and also clears the steps cache. Each ends
 * by moving StepService to its expected state when the flavor has a step counter.
 */
package mivinor.pvt.api.cache;

import mivinor.pvt.App;
import mivinor.pvt.activities.InternetActivity;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.User;
import mivinor.pvt.api.data.status.RefreshTime;
import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.gcm.GcmRegistrationService;
import mivinor.pvt.steps.StepService;
import mivinor.pvt.utils.Notifier;
import mivinor.pvt.utils.SeededRandom;
import mivinor.pvt.utils.invitationcode.InvitationCode;

/**
 * Utility methods to delete different types of data in different scenarios.
 */
public class Erase {

    public static void eraseAllData() {
        Notifier.cancelAll();
        InternetActivity.clearSavedHistory();
        App.getStatusCache().clear();
        App.getConferenceCache().clear();
        App.getVoteCache().clear();
        App.getDownloadCache().clear();
        App.getPhotoCache().clear();
        App.getMessageCache().clear();
        App.getBookmarkCache().clear();
        App.getAlertCache().clear();
        App.getHiddenRoomsCache().clear();
        SeededRandom.reset();
        // Runs after the status cache has been cleared, so registration starts against the reset
        // status data.
        GcmRegistrationService.startRegistrationIfNoGcmId();
        if (App.getFlavor().stepCounterAvailable()) {
            StepService.moveToExpectedStateNow(App.context);
        }
    }

    public static void eraseAllDataAndSwitchToCustomServer(String baseUrl) {
        Notifier.cancelAll();
        InternetActivity.clearSavedHistory();
        App.getStatusCache().clear();
        App.getConferenceCache().clear();
        App.getVoteCache().clear();
        App.getDownloadCache().clear();
        App.getPhotoCache().clear();
        App.getMessageCache().clear();
        App.getBookmarkCache().clear();
        App.getAlertCache().clear();
        App.getHiddenRoomsCache().clear();
        SeededRandom.reset();
        // clear all old data, but set this one after.
        App.getStatusCache().memory.baseUrl = baseUrl;
        App.getStatusCache().saveToFileIgnoreErrors();
        // The API service is reset only after the new base URL is saved in the status cache.
        App.resetApiService();
        GcmRegistrationService.startRegistrationIfNoGcmId();
        if (App.getFlavor().stepCounterAvailable()) {
            StepService.moveToExpectedStateNow(App.context);
        }
    }

    public static void setConferenceAndEraseOtherData(Conference conf, InvitationCode code) {
        Notifier.cancelAll();
        InternetActivity.clearSavedHistory();
        // Individual status fields are reset instead of clearing the status cache, so fields such
        // as baseUrl survive a conference switch.
        App.getStatusCache().memory.messaging = new RefreshTime();
        App.getStatusCache().memory.bookmarks = new RefreshTime();
        App.getStatusCache().memory.votes = new RefreshTime();
        App.getStatusCache().memory.askspeaker = new RefreshTime();
        App.getStatusCache().memory.files = new RefreshTime();
        App.getStatusCache().memory.photos = new RefreshTime();
        // The code always goes through getCodeIfSharedOrPersonal here. setUserAndEraseOtherData
        // instead keeps the previous value unless the new code is non-null and shared or personal.
        App.getStatusCache().memory.invitationCode = InvitationCode.getCodeIfSharedOrPersonal(code);
        App.getStatusCache().memory.tokenExipred = false;
        App.getStatusCache().saveRefreshTimeChanged();
        // The stored user id and token are overwritten with 0 and an empty string.
        App.getStatusCache().setUserIdAndEcToken(0, "");
        SeededRandom.reset();
        App.getPhotoCache().clear();
        App.getDownloadCache().clear();
        App.getVoteCache().clear();
        App.getMessageCache().clear();
        App.getBookmarkCache().clear();
        App.getAlertCache().clear();
        App.getHiddenRoomsCache().clear();
        // The conference is set only after the caches tied to the old conference have been
        // cleared.
        App.getConferenceCache().setConference(conf, false);
        if (App.getFlavor().stepCounterAvailable()) {
            StepService.moveToExpectedStateNow(App.context);
        }
    }

    public static void setUserAndEraseOtherData(User user, String ecToken, InvitationCode code) {
        Notifier.cancelAll();
        // With an invalid conference, the method returns after cancelling notifications, and
        // nothing else is erased.
        Conference conf = App.getConferenceCache().memory;
        if (!conf.isValid()) {
            DLog.e("Conference is invalid, cannot add user.");
            return;
        }
        InternetActivity.clearSavedHistory();
        App.getStatusCache().memory.messaging = new RefreshTime();
        App.getStatusCache().memory.bookmarks = new RefreshTime();
        App.getStatusCache().memory.votes = new RefreshTime();
        App.getStatusCache().memory.askspeaker = new RefreshTime();
        // the files refresh time is not reset here.
        App.getStatusCache().memory.photos = new RefreshTime();
        if (code != null && code.isSharedOrPersonal()) {
            App.getStatusCache().memory.invitationCode = InvitationCode
                    .getCodeIfSharedOrPersonal(code);
        }
        App.getStatusCache().memory.tokenExipred = false;
        App.getStatusCache().saveRefreshTimeChanged();
        // The user is added to the conference before the status cache is given that user's id.
        App.getConferenceCache().addOrUpdateUser(user);
        App.getStatusCache().setUserIdAndEcToken(user.id, ecToken);
        SeededRandom.reset();
        App.getPhotoCache().clear();
        App.getVoteCache().clear();
        App.getMessageCache().clear();
        App.getBookmarkCache().clear();
        App.getHiddenRoomsCache().clear();
        App.getStepsCache().clear();
        if (App.getFlavor().stepCounterAvailable()) {
            StepService.moveToExpectedStateNow(App.context);
        }
    }

}
