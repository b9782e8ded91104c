/*
 * Sends each pending audience-camera photo to the server: photos in PENDING_DELETE are deleted
 * there, and any other pending photo is uploaded. The photo cache is told of each success. Start,
 * finish and success times go into the status cache's photos record, which RefreshApi.PHOTOS reads
 * to decide when a run is due again.
 */
package mivinor.pvt.api.refresh;

import android.content.Intent;

import mivinor.pvt.App;
import mivinor.pvt.api.data.camera.Photo;
import mivinor.pvt.api.net.PhotoDeleteRequest;
import mivinor.pvt.api.net.PhotoUploadRequest;
import mivinor.pvt.api.net.RequestException;
import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.services.WifiIntentService;

/**
 * Uploads all audience camera photos.
 */
public class PhotoUploadService extends WifiIntentService {
	public static void startWakeful() {
		// lastRequested is saved before the service is started, so the 59-minute PHOTOS check sees
		// the request even if the run never begins.
		App.getStatusCache().memory.photos.lastRequested = System.currentTimeMillis();
		App.getStatusCache().saveToFileIgnoreErrors();

		startWakeful(App.context, new Intent(App.context, PhotoUploadService.class));
	}

	public PhotoUploadService() {
		super("PhotoUploadService");
	}

	@Override
	protected void onHandleIntentWifilocked(Intent intent) {
		DLog.d("PhotoUploadService starting.");

		App.getStatusCache().memory.photos.lastStarted = System.currentTimeMillis();
		App.getStatusCache().saveToFileIgnoreErrors();

		boolean errors = false;

		for (Photo p : App.getPhotoCache().getPendingPhotos()) {
			// The state is read once so that the catch block logs the same action that was
			// attempted.
			Photo.UploadState state = p.state;

			try {
				if (state == Photo.UploadState.PENDING_DELETE) {
					DLog.d("Deleting photo " + p.localCreated);
					new PhotoDeleteRequest(p).run();

					// The cache is updated only after the request returns without throwing, so a
					// failed photo stays pending for the next run.
					App.getPhotoCache().markPhotoDeletedOnServer(p.localCreated);

					DLog.d("Photo " + p.localCreated + " deleted from server.");
				} else {
					DLog.d("Uploading photo " + p.localCreated);
					new PhotoUploadRequest(p).run();

					App.getPhotoCache().markPhotoUploadedToServer(p.localCreated);

					DLog.d("Photo " + p.localCreated + " uploaded to server.");
				}
			} catch (RequestException e) {
				// A failure is logged and the loop goes on, so one bad photo does not stop the
				// rest.
				DLog.e("Failed to upload %s photo %d",
						state == Photo.UploadState.PENDING_DELETE ? "deleted" : "visible", p.localCreated, e);

				errors = true;
			}
		}

		App.getStatusCache().memory.photos.lastFinished = System.currentTimeMillis();
		if (!errors) {
			// lastSucceeded is set only when no photo in this run failed, and it reuses
			// lastFinished so both hold the same time.
			App.getStatusCache().memory.photos.lastSucceeded = App.getStatusCache().memory.photos.lastFinished;
			DLog.d("PhotoUploadService completed.");
		} else {
			DLog.w("PhotoUploadService completed with errors.");
		}
		App.getStatusCache().saveToFileIgnoreErrors();
	}
}
