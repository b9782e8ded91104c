/*
 * Runs a long-lived service registered on the default EventBus that turns events into background
 * work. Most events push one RefreshApi type onto the shared static refreshQueue and start
 * RefreshUploadService only when that push was new. User changes, discarded GCM messages and
 * ForceRefreshAll push every common type and start all three services. A RefreshPing either erases
 * all data for an expired conference or starts the services for whichever types report themselves
 * due.
 */
package mivinor.pvt.api.refresh;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import de.greenrobot.event.EventBus;

import mivinor.pvt.App;
import mivinor.pvt.api.cache.Erase;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.events.AskSpeakerAdded;
import mivinor.pvt.api.events.ForceRefreshAll;
import mivinor.pvt.api.events.ForceRefreshConference;
import mivinor.pvt.api.events.RefreshPing;
import mivinor.pvt.api.events.VoteAdded;
import mivinor.pvt.api.events.bookmarks.BookmarksAdded;
import mivinor.pvt.api.events.bookmarks.InterestPointBookmarksChanged;
import mivinor.pvt.api.events.bookmarks.SessionBookmarksChanged;
import mivinor.pvt.api.events.camera.VisiblePhotosChanged;
import mivinor.pvt.api.events.conference.ConferenceIdChanged;
import mivinor.pvt.api.events.gcm.GcmMessagesDiscarded;
import mivinor.pvt.api.events.gcm.GcmRefreshConference;
import mivinor.pvt.api.events.gcm.GcmRefreshMessages;
import mivinor.pvt.api.events.messaging.MessagePosted;
import mivinor.pvt.api.events.status.StatusChanged;
import mivinor.pvt.api.events.status.UserChanged;
import mivinor.pvt.api.events.steps.StepDataLocalSaved;
import mivinor.pvt.debuglog.DLog;

/**
 * The "main loop" that listens to EventBus events and schedules common RefreshUploadService and
 * single-purpose services defined in RefreshApi type list.
 */
public class RefreshQueueService extends Service {
	/**
	 * The queue is static so every handler shares one instance, and RefreshQueue ignores a push
	 * for a type that is already queued and not yet polled.
	 */
	public static RefreshQueue refreshQueue = new RefreshQueue();

	public RefreshQueueService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, and the new
		// instance registers again in onCreate.
		return START_STICKY;
	}

	public void onCreate() {
		super.onCreate();

		// Handlers receive events only between this register and the unregister in onDestroy.
		EventBus.getDefault().register(this);
	}

	public void onDestroy() {
		super.onDestroy();

		EventBus.getDefault().unregister(this);
	}

	private void queueAllOutOfDateTypes(Class pingFrom) {
		// Flags are collected first so each service is started at most once per ping, however many
		// of its types are due.
		boolean startMainQueue = false;
		boolean startImages = false;
		boolean startPhotos = false;
		for (RefreshApi type : RefreshApi.values()) {
			if (type.shouldRefresh(pingFrom)) {
				if (type.handledByCommonQueue()) {
					startMainQueue = true;
					// The push result is ignored here: the upload service starts even when the
					// type was already queued.
					refreshQueue.push(type);
				} else if (type.equals(RefreshApi.IMAGES)) {
					startImages = true;
				} else if (type.equals(RefreshApi.PHOTOS)) {
					startPhotos = true;
				} else {
					DLog.e("Unknown non-common-queue API type: " + type);
				}
			}
		}

		if (startMainQueue) {
			RefreshUploadService.startWakeful();
		}

		if (startImages) {
			// Ping-driven image runs keep the per-file 55-minute retry delay.
			FileDownloadService.startWakefulObserveRetryDelay();
		}

		if (startPhotos) {
			PhotoUploadService.startWakeful();
		}
	}

	private void forceQueueAllTypes() {
		for (RefreshApi type : RefreshApi.values()) {
			if (type.handledByCommonQueue()) {
				DLog.d("Pushing %s", type);
				refreshQueue.push(type);
			}
		}

		DLog.d("Starting services...");
		RefreshUploadService.startWakeful();
		// Forced runs start all three services unconditionally, and image downloads skip the
		// per-file retry delay.
		FileDownloadService.startWakefulIgnoreRetryDelay();
		PhotoUploadService.startWakeful();
	}

	//
	// Event handlers
	//

	public void onEventMainThread(StatusChanged e) {
		// The service starts only on a new push; if STATUS was already queued, nothing new is
		// started.
		if (refreshQueue.push(RefreshApi.STATUS)) {
			RefreshUploadService.startWakeful();
		}
	}

	public void onEventMainThread(ConferenceIdChanged e) {
		// A conference id change queues STATUS, not CONFERENCE.
		if (refreshQueue.push(RefreshApi.STATUS)) {
			RefreshUploadService.startWakeful();
		}
	}

	public void onEventMainThread(UserChanged e) {
		forceQueueAllTypes();
	}

	public void onEventMainThread(VoteAdded e) {
		if (refreshQueue.push(RefreshApi.VOTES)) {
			RefreshUploadService.startWakeful();
		}
	}

	public void onEventMainThread(StepDataLocalSaved e) {
		if (refreshQueue.push(RefreshApi.STEPS)) {
			RefreshUploadService.startWakeful();
		}
	}

	public void onEventMainThread(AskSpeakerAdded e) {
		if (refreshQueue.push(RefreshApi.ASKSPEAKER)) {
			RefreshUploadService.startWakeful();
		}
	}

	public void onEventMainThread(BookmarksAdded e) {
		if (refreshQueue.push(RefreshApi.BOOKMARKS)) {
			RefreshUploadService.startWakeful();
		}
	}

	public void onEventMainThread(SessionBookmarksChanged e) {
		if (refreshQueue.push(RefreshApi.VISITOR_BOOKMARKS)) {
			RefreshUploadService.startWakeful();
		}
	}

	public void onEventMainThread(InterestPointBookmarksChanged e) {
		if (refreshQueue.push(RefreshApi.VISITOR_BOOKMARKS)) {
			RefreshUploadService.startWakeful();
		}
	}

	public void onEventMainThread(MessagePosted e) {
		if (refreshQueue.push(RefreshApi.MESSAGING)) {
			DLog.d("Message posted, refreshing with server.");
			RefreshUploadService.startWakeful();

		} else {
			DLog.d("Message posted, but message refresh is already queued.");
		}
	}

	//
	// NON-common queue types are called immediately
	//

	public void onEventMainThread(VisiblePhotosChanged e) {
		// Photo changes bypass both the queue and the 59-minute PHOTOS check.
		PhotoUploadService.startWakeful();
	}
	//
	// Wakeup notification events
	//

	public void onEventMainThread(GcmMessagesDiscarded e) {
		forceQueueAllTypes();
	}

	public void onEventMainThread(GcmRefreshConference e) {
		DLog.d("GCM request to refresh conference.");
		// Unlike the user-action handlers, GCM requests start the upload service even when the
		// type was already queued.
		refreshQueue.push(RefreshApi.CONFERENCE);
		RefreshUploadService.startWakeful();
	}

	public void onEventMainThread(GcmRefreshMessages e) {
		DLog.d("GCM request to refresh messages.");
		refreshQueue.push(RefreshApi.MESSAGING);
		RefreshUploadService.startWakeful();
	}

	public void onEventMainThread(ForceRefreshAll e) {
		forceQueueAllTypes();
	}

	public void onEventMainThread(ForceRefreshConference e) {
		// As with the GCM handlers, the upload service starts whether or not the push was new.
		refreshQueue.push(RefreshApi.CONFERENCE);
		RefreshUploadService.startWakeful();
	}

	public void onEventMainThread(RefreshPing e) {
		DLog.d("Refresh timer called from " + e.from);

		// If the conference is expired, clear all local data now
		Conference conf = App.getConferenceCache().memory;
		// A valid, expired conference wipes local data instead of refreshing; an invalid
		// conference falls through to the normal due checks.
		if (conf.isValid() && conf.expired()) {
			Erase.eraseAllData();
		} else {
			// e.from picks each type's interval; a WakeupReceiver ping, for example, uses 59
			// minutes for most types.
			queueAllOutOfDateTypes(e.from);
		}
	}
}
