/*
 * Lists each kind of background refresh, where its timestamps live and when it is due. Each
 * constant pairs a flag saying whether the shared RefreshQueue handles it with a Getter. The
 * Getter's shouldRefresh compares the RefreshTime's lastRequested against an interval chosen by
 * the class that sent the ping, and most types also require that some cache has pending work.
 * IMAGES and PHOTOS are the only constants outside the common queue, and their services are
 * started directly.
 */
package mivinor.pvt.api.refresh;

import mivinor.pvt.App;
import mivinor.pvt.activities.ContactsActivity;
import mivinor.pvt.activities.MessagesActivity;
import mivinor.pvt.api.data.status.RefreshTime;
import mivinor.pvt.utils.WakeupReceiver;

public enum RefreshApi
{
	// the booleans indicate whether or not the common queue handles these

	STATUS(true, new Getter() {
		@Override
		RefreshTime getRefreshTime() {
			return App.getStatusCache().memory.status;
		}

		@Override
		boolean shouldRefresh(Class from) {
			// Like the bookmark, image and photo types, STATUS ignores from and always waits 59
			// minutes.
			long interval = 59 * 60 * 1000; // 59 min
			// A type is due once lastRequested lies strictly more than the interval in the past,
			// so a lastRequested of 0 makes it due at once.
			return getRefreshTime().lastRequested + interval < System.currentTimeMillis();
		}
	}),
	CONFERENCE(true, new Getter() {
		@Override
		RefreshTime getRefreshTime() {
			return App.getStatusCache().memory.conference;
		}

		@Override
		boolean shouldRefresh(Class from) {
			long interval = 5 * 60 * 1000 + 55 * 1000; // 5 min 55 s
			// WakeupReceiver pings get the longer interval. Ten minutes after the last request, a
			// wakeup refreshes nothing, while a ping from any other class would, because 10
			// minutes exceeds 5 min 55 s.
			if (from.equals(WakeupReceiver.class))
				interval = 59 * 60 * 1000; // 59 min
			return getRefreshTime().lastRequested + interval < System.currentTimeMillis();
		}
	}),
	MYPROFILE(true, new Getter() {
		@Override
		RefreshTime getRefreshTime() {
			return App.getStatusCache().memory.myprofile;
		}

		@Override
		boolean shouldRefresh(Class from) {
			long interval = 5 * 60 * 1000 + 55 * 1000; // 5 min 55 s
			if (from.equals(WakeupReceiver.class))
				interval = 59 * 60 * 1000; // 59 min
			return getRefreshTime().lastRequested + interval < System.currentTimeMillis();
		}
	}),
	//@formatter:off
	MESSAGING(true, new Getter() {
		@Override RefreshTime getRefreshTime() {return App.getStatusCache().memory.messaging;}
		@Override
		boolean shouldRefresh(Class from) {
			// Default is 5 min 55 s
			long interval = 5 * 60 * 1000 + 55 * 1000;

			// There are three tiers: 59 min for WakeupReceiver, 2 min 55 s for the contacts and
			// messages screens, and 5 min 55 s otherwise. Three minutes after the last request,
			// only a ping from ContactsActivity or MessagesActivity makes this type due.
			if (from.equals(WakeupReceiver.class))
				interval = 59 * 60 * 1000;

			// If the user is visiting ContactsActivity or MessagesActivity, refresh every 2 min 55 s
			else if (from.equals(ContactsActivity.class) || from.equals(MessagesActivity.class))
				interval = 2 * 60 * 1000 + 55 * 1000;

			return (getRefreshTime().lastRequested + interval < System.currentTimeMillis());
		}
	}),
	VOTES(true, new Getter() {
		@Override RefreshTime getRefreshTime() {return App.getStatusCache().memory.votes;}
		@Override
		boolean shouldRefresh(Class from) {
			long interval = 5 * 60 * 1000 + 55 * 1000; // 5 min 55 s
			if (from.equals(WakeupReceiver.class))
				interval = 59 * 60 * 1000; // 59 min
			// Age alone is not enough here: with no pending vote uploads the type is never due,
			// however old lastRequested is.
			return (getRefreshTime().lastRequested + interval < System.currentTimeMillis() && App.getVoteCache().hasPendingUploads());
		}
	}),
	STEPS(true, new Getter() {
		@Override RefreshTime getRefreshTime() {return App.getStatusCache().memory.steps;}
		@Override
		boolean shouldRefresh(Class from) {
			// Disable in case the step counter is not available.
			if (!App.getFlavor().stepCounterAvailable())
				return false;

			// This line is reached only when the flavor has a step counter; without one, STEPS is
			// never due, whatever the time or the pending data.
			long interval = 5 * 60 * 1000 + 55 * 1000; // 5 min 55 s
			if (from.equals(WakeupReceiver.class))
				interval = 59 * 60 * 1000; // 59 min
			return (getRefreshTime().lastRequested + interval < System.currentTimeMillis() && App.getStepsCache().hasPendingUploads());
		}
	}),
	ASKSPEAKER(true, new Getter() {
		@Override RefreshTime getRefreshTime() {return App.getStatusCache().memory.askspeaker;}
		@Override
		boolean shouldRefresh(Class from) {
			long interval = 5 * 60 * 1000 + 55 * 1000; // 5 min 55 s
			if (from.equals(WakeupReceiver.class))
				interval = 59 * 60 * 1000; // 59 min
			return (getRefreshTime().lastRequested + interval < System.currentTimeMillis() && App.getAskSpeakerCache().hasPendingUploads());
		}
	}),
	BOOKMARKS(true, new Getter() {
		@Override RefreshTime getRefreshTime() {return App.getStatusCache().memory.bookmarks;}
		@Override
		boolean shouldRefresh(Class from) {
			long interval = 59 * 60 * 1000; // 59 min
			// Bookmarks are due only every 59 minutes, and only while bookmark uploads are
			// pending, whichever class sent the ping.
			return (getRefreshTime().lastRequested + interval < System.currentTimeMillis() && App.getBookmarkCache().hasPendingUploads());
		}
	}),
	VISITOR_BOOKMARKS(true, new Getter() {
		@Override RefreshTime getRefreshTime() {return App.getStatusCache().memory.visitorBookmarks;}
		@Override
		boolean shouldRefresh(Class from) {
			long interval = 59 * 60 * 1000; // 59 min
			// Pending session bookmarks or pending interest-point bookmarks are each enough on
			// their own.
			return (getRefreshTime().lastRequested + interval < System.currentTimeMillis() && (App.getBookmarkCache().hasPendingSessionBookmarkUploads() || App.getBookmarkCache().hasPendingInterestPointBookmarkUploads()));
		}
	}),



	//
	// NON-common queue
	//

	IMAGES(false, new Getter() {
		@Override RefreshTime getRefreshTime() {return App.getStatusCache().memory.files;}
		@Override
		boolean shouldRefresh(Class from) {
			long interval = 59 * 60 * 1000; // 59 min
			// Due only while the download cache still counts pending files. RefreshQueueService
			// then starts FileDownloadService itself instead of queueing this type.
			return getRefreshTime().lastRequested + interval < System.currentTimeMillis()
					&& App.getDownloadCache().getDownloadProgress().pending > 0;
		}
	}),
	PHOTOS(false, new Getter() {
		@Override RefreshTime getRefreshTime() {return App.getStatusCache().memory.photos;}
		@Override
		boolean shouldRefresh(Class from) {
			long interval = 59 * 60 * 1000; // 59 min
			// Due while any photo still waits to be uploaded or deleted.
			return getRefreshTime().lastRequested + interval < System.currentTimeMillis()
					&& ! App.getPhotoCache().getPendingPhotos().isEmpty();
		}
	})
	;
	//@formatter:on
	private abstract static class Getter {
		/**
		 * Each constant's anonymous subclass supplies both methods, and the enum's public methods
		 * only delegate to it.
		 */
		abstract boolean shouldRefresh(Class from);

		abstract RefreshTime getRefreshTime();
	}

	/**
	 * RefreshQueue.push logs an error and queues nothing for a type whose flag is false.
	 */
	private boolean commonQueue;
	private Getter getter;

	RefreshApi(boolean commonQueue, Getter getter) {
		this.commonQueue = commonQueue;
		this.getter = getter;
	}

	public boolean handledByCommonQueue() {
		return commonQueue;
	}

	public RefreshTime getRefreshTime() {
		return getter.getRefreshTime();
	}

	/**
	 * from is compared with equals, so it must not be null; it should be the class whose ping
	 * triggered the check.
	 */
	public boolean shouldRefresh(Class from) {
		return getter.shouldRefresh(from);
	}
}
