/*
 * Keeps the logged-in user's camera photos as a JSON record (camera.json) plus resized JPEGs in an
 * internal "camera" folder, with a staging "camera" folder in external app storage. A capture is
 * written to a path from getExternalOutputFile, then addPhoto copies it inside, records it and
 * deletes the staged file. The UI reads latestVisiblePhotos and getVisiblePhoto, while uploads
 * read getPendingPhotos and report back through markPhotoUploadedToServer or
 * markPhotoDeletedOnServer. Each change is saved and then posts VisiblePhotosChanged and/or
 * PendingPhotosChanged on the default EventBus.
 */
package mivinor.pvt.api.cache;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import mivinor.pvt.App;
import mivinor.pvt.api.data.camera.Photo;
import mivinor.pvt.api.data.camera.PhotoCacheData;
import mivinor.pvt.api.events.camera.PendingPhotosChanged;
import mivinor.pvt.api.events.camera.VisiblePhotosChanged;
import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.utils.Img;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.apache.commons.io.FileUtils;

/**
 * Do proper locking locally. As proper locking is done here, methods can be
 * called from any thread.
 */
public class PhotoCache extends JsonFileCache<PhotoCacheData> {
	@Override
	protected Type getType() {
		return new TypeToken<PhotoCacheData>() {
		}.getType();
	}
	
	@Override
	protected PhotoCacheData initialValue() {
		return new PhotoCacheData();
	}
	
	@Override
	public File getFile() {
		return new File(App.context.getFilesDir(), "camera.json");
	}
	
	@Override
	protected void normalizeAndValidate() {
		// After normalizing, data whose cacheOwner is empty or differs from the ecToken in the
		// status cache is dropped and both photo folders are wiped and recreated, so one login's
		// photos never appear under another.
		memory.normalize();
		if (TextUtils.isEmpty(memory.cacheOwner)
				|| !memory.cacheOwner.equals(App.getStatusCache().memory.ecToken)) {
			memory = null;
			deleteAndMakePhotoDirs();
		}
	}
	
	@Override
	public synchronized void clear() {
		// Wipes the photo files as well as the record, so no orphan JPEGs remain, then posts both
		// events so views and the upload queue reload.
		super.clear();
		deleteAndMakePhotoDirs();
		EventBus.getDefault().post(new VisiblePhotosChanged());
		EventBus.getDefault().post(new PendingPhotosChanged());
	}
	
	/**
	 * Returns a new .jpg path in the external folder, named after the current time in millis, or
	 * null when that folder is missing, not a directory or not writable, so callers must check for
	 * null.
	 */
	public File getExternalOutputFile() {
		makePhotoDirs();
		File externalDir = getExternalPhotosDir();
		return externalDir.exists() && externalDir.isDirectory()
				&& externalDir.canWrite() ? new File(externalDir,
				System.currentTimeMillis() + ".jpg")
				: null;
	}
	
	/**
	 * Copies the picture from externalFile to our internal cache, deletes the
	 * external file.
	 */
	public synchronized void addPhoto(File externalFile) {
		// This timestamp is both the map key and the internal file name, so a photo's localCreated
		// id is its creation time in millis.
		long timestamp = System.currentTimeMillis();
		File internalFile = internalFileForPhotoTimestamp(timestamp);
		try {
			Img.copyToSize(externalFile, internalFile, 1200);
			memory.photos.put(timestamp, new Photo(timestamp, internalFile));
			saveToFileIgnoreErrors();
			FileUtils.deleteQuietly(externalFile);
			EventBus.getDefault().post(new VisiblePhotosChanged());
			EventBus.getDefault().post(new PendingPhotosChanged());
		} catch (IOException e) {
			DLog.e("Error resizing camera picture to internal storage.", e);
			FileUtils.deleteQuietly(internalFile);
			FileUtils.deleteQuietly(externalFile);
		}
	}
	
	/**
	 * Marks the photo timestamped 'localCreated' as deleted.
	 */
	public synchronized void deletePhoto(long localCreated) {
		// Only Photo.delete is called here; the record and its file stay, and
		// markPhotoDeletedOnServer is the only method that removes them.
		Photo p = memory.photos.get(localCreated);
		if (p != null) {
			p.delete();
			saveToFileIgnoreErrors();
			EventBus.getDefault().post(new VisiblePhotosChanged());
			EventBus.getDefault().post(new PendingPhotosChanged());
		} else {
			DLog.e("Attempted to delete missing photo with ID "
					+ localCreated);
		}
	}
	
	/**
	 * The photos that should be displayed in the UI, sorted with latest first.
	 */
	public synchronized ArrayList<Photo> latestVisiblePhotos() {
		// Presized to the map size as an upper bound; null entries and photos that are not visible
		// are skipped before sorting.
		ArrayList<Photo> pics = new ArrayList<>(
				memory.photos.size());
		for (Map.Entry<Long, Photo> entry : memory.photos.entrySet()) {
			Photo p = entry.getValue();
			if (p != null && p.isVisible()) {
				pics.add(p);
			}
		}
		Collections.sort(pics, new Photo.LatestByLocalCreationTime());
		return pics;
	}
	
	/**
	 * @return The photo timestamped 'localCreated' if it's visible, null
	 * otherwise.
	 */
	public synchronized Photo getVisiblePhoto(long localCreated) {
		Photo p = memory.photos.get(localCreated);
		return p == null || !p.isVisible() ? null : p;
	}
	
	public synchronized ArrayList<Photo> getPendingPhotos() {
		// Unlike latestVisiblePhotos, the result is not sorted and follows the map's iteration
		// order.
		ArrayList<Photo> pending = new ArrayList<>();
		for (Map.Entry<Long, Photo> entry : memory.photos.entrySet()) {
			Photo p = entry.getValue();
			if (p != null && p.isPending()) {
				pending.add(p);
			}
		}
		return pending;
	}
	
	/**
	 * Posts only PendingPhotosChanged, not VisiblePhotosChanged.
	 */
	public synchronized void markPhotoUploadedToServer(long localCreated) {
		Photo p = memory.photos.get(localCreated);
		if (p != null) {
			p.uploaded();
			saveToFileIgnoreErrors();
			EventBus.getDefault().post(new PendingPhotosChanged());
		} else {
			DLog.e("Attempted to mark missing photo with ID "
					+ localCreated + " as uploaded.");
		}
	}
	
	/**
	 * Removes both the JPEG and the record, so after this the id is unknown to every lookup here.
	 */
	public synchronized void markPhotoDeletedOnServer(long localCreated) {
		Photo p = memory.photos.get(localCreated);
		if (p != null) {
			FileUtils.deleteQuietly(p.file);
			memory.photos.remove(localCreated);
			saveToFileIgnoreErrors();
			EventBus.getDefault().post(new PendingPhotosChanged());
		} else {
			DLog.e("Attempted to mark missing photo with ID "
					+ localCreated + " as uploaded.");
		}
	}
	
	/**
	 * The .nomedia file keeps Android's media scanner from listing the staged photos; failure to
	 * create it is ignored.
	 */
	private void makePhotoDirs() {
		getInternalPhotosDir().mkdirs();
		getExternalPhotosDir().mkdirs();
		File nomedia = new File(getExternalPhotosDir(), ".nomedia");
		if (!nomedia.exists()) {
			try {
				nomedia.createNewFile();
			} catch (IOException ignored) {
			}
		}
	}
	
	/**
	 * Called on owner mismatch and on clear, leaving empty but existing folders.
	 */
	private void deleteAndMakePhotoDirs() {
		FileUtils.deleteQuietly(getInternalPhotosDir());
		FileUtils.deleteQuietly(getExternalPhotosDir());
		makePhotoDirs();
	}
	
	private File getInternalPhotosDir() {
		return new File(App.context.getFilesDir(), "camera");
	}
	
	private File getExternalPhotosDir() {
		return new File(App.context.getExternalFilesDir(null), "camera");
	}
	
	private File internalFileForPhotoTimestamp(long timestamp) {
		File dir = getInternalPhotosDir();
		return new File(dir, timestamp + ".jpg");
	}
}
