package mivinor.pvt.api.refresh;

import android.content.Intent;
import android.util.Pair;

import mivinor.pvt.App;
import mivinor.pvt.api.cache.DownloadCache;
import mivinor.pvt.api.data.images.DownloadFile;
import mivinor.pvt.api.net.FileDownloadRequest;
import mivinor.pvt.api.net.RequestException;
import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.services.WifiIntentService;
import mivinor.pvt.utils.Img;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

/**
 * Downloads all pending files from the download cache.
 *
 * All files are downloaded in a single service start.
 *
 * Errors are ignored - if a file download fails, it simply isn't marked as OK
 * in the download cache.
 */
public class FileDownloadService extends WifiIntentService {

	/**
	 * Stamps lastRequested before starting, so RefreshApi.IMAGES stays quiet for the next 59
	 * minutes.
	 */
	public static void startWakefulObserveRetryDelay() {
		App.getStatusCache().memory.files.lastRequested = System.currentTimeMillis();
		App.getStatusCache().saveToFileIgnoreErrors();

		startWakeful(App.context, new Intent(App.context, FileDownloadService.class));
	}

	/**
	 * Same as the above, but with "force" set so files whose download started under 55 minutes ago
	 * are fetched again.
	 */
	public static void startWakefulIgnoreRetryDelay() {
		App.getStatusCache().memory.files.lastRequested = System.currentTimeMillis();
		App.getStatusCache().saveToFileIgnoreErrors();

		Intent intent = new Intent(App.context, FileDownloadService.class);
		intent.putExtra("force", true);

		startWakeful(App.context, intent);
	}

	public FileDownloadService() {
		super("FileDownloadService");
	}

	@Override
	protected void onHandleIntentWifilocked(Intent intent) {
		DLog.d("FileDownloadService starting.");

		boolean force = intent.getBooleanExtra("force", false);

		App.getStatusCache().memory.files.lastStarted = System.currentTimeMillis();
		App.getStatusCache().saveToFileIgnoreErrors();

		// Snapshot of the cache's modification time, compared on every iteration to notice a
		// changed URL list.
		long lastModified = App.getDownloadCache().getLastModified();
		ArrayList<DownloadFile> allPending = App.getDownloadCache().getPending();

		DLog.d("FileDownloadService for %d new URLs starting with force=%s", allPending.size(), force);

		boolean errors = false;

		for (DownloadFile pending : allPending) {
			// If the list of URLs changes while we're in the middle of downloading,
			// stop downloading.
			long newLastModified = App.getDownloadCache().getLastModified();
			if (lastModified != newLastModified) {
				DownloadCache.DownloadProgress progress = App.getDownloadCache().getDownloadProgress();
				DLog.w("DownloadCache URL list original at %d was modified at %d (%.1f sec later) while FileDownloadService is running, stopping.",
						lastModified, newLastModified, (newLastModified - lastModified) / 1000.0);
				DLog.w("DownloadCache now has %d URLs, with %d pending download.", progress.total, progress.pending);
				break;
			}

			// Retry a started download only after 55 minutes, unless forced
			if (pending.lastDownloadStart + 55 * 60 * 1000 > System.currentTimeMillis()) {
				if (!force) {
					DLog.d("File %s download is not being retried yet.", pending.url);
					continue;
				} else {
					DLog.d("Downloading file %s because force-retry.", pending.url);
				}
			} else {
				DLog.d("Downloading file %s.", pending.url);
			}

			try {
				// Marked before the request so a crash mid-download still counts toward the retry
				// delay.
				App.getDownloadCache().markDownloadStarted(pending);

				File file = pending.getFile();
				new FileDownloadRequest(pending.url, file).run();

				// Wait a while for the downloaded file to appear
				for (int i = 0; i < 10; i++) {
					if (file.exists())
						break;
					App.sleep(500);
				}

				// re-get the file
				file = pending.getFile();
				if (!file.exists()) {
					throw new RequestException("Downloaded file, but file does not exist.");
				}

				// Check that the image is decodable before marking it as an OK file.
				if (pending.validateImage) {
					Pair<Integer, Integer> size = Img.getBitmapFileSize(file);
					if (size == null) {
						throw new RequestException("Error decoding image size after download");
					}
				}

				App.getDownloadCache().markDownloadOk(pending.url);

			} catch (RequestException e) {
				DLog.e("Failed to download " + pending.url, e);

				// A failed or undecodable file is deleted so it is never left on disk looking
				// complete.
				FileUtils.deleteQuietly(pending.getFile());
				errors = true;
			}
		}

		App.getStatusCache().memory.files.lastFinished = System.currentTimeMillis();
		if (!errors) {
			App.getStatusCache().memory.files.lastSucceeded = App.getStatusCache().memory.files.lastFinished;
			DLog.d("FileDownloadService completed.");
		} else {
			DLog.w("FileDownloadService completed with errors.");
		}
		App.getStatusCache().saveToFileIgnoreErrors();

		// Runs after every loop, including one cut short by a list change.
		App.getDownloadCache().refreshOkFromExistingFilesAndDeleteOrphanedFiles();
	}
}
