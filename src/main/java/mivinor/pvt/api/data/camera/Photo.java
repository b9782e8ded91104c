package mivinor.pvt.api.data.camera;

import mivinor.pvt.debuglog.DLog;

import java.io.File;
import java.util.Comparator;

import org.apache.commons.io.FileUtils;

public class Photo {

    /**
     * The local time when the photo was taken according to the device clock.
     */
    public long localCreated;

    /**
     * Path to the file.
     */
    public File file;

    /**
     * The current state of the photo.
     */
    public UploadState state;

    // GSON constructor.
    public Photo() {
    }

    public Photo(long localCreated, File file) {
        this.localCreated = localCreated;
        this.file = file;
        this.state = UploadState.PENDING_UPLOAD;
    }

    /**
     * Either return false so the value is removed from cache, or return true
     * if the value is valid. Deletes the file of photos that are not visible.
     */
    public boolean cleanupAndReturnIsValid() {
        // A non-positive creation time is never valid, because it is also the key in
        // PhotoCacheData.
        if (localCreated <= 0) {
            return false;
        }

        // Visible photos need their file; others must not keep one.
        if (isVisible()) {
            if (file == null || !file.exists()) {
                return false;
            }
        }
        else {
            // Photos that are not visible lose their file here too, so a delete that failed before
            // is retried on each cleanup.
            FileUtils.deleteQuietly(file);
            file = null;
        }

        return true;
    }

    /**
     * Whether the photo should be shown.
     */
    public boolean isVisible() {
        return this.state == UploadState.PENDING_UPLOAD
                || this.state == UploadState.UPLOADED;
    }

    /**
     * Whether a server operation is still pending.
     */
    public boolean isPending() {
        return this.state == UploadState.PENDING_UPLOAD
                || this.state == UploadState.PENDING_DELETE;
    }

    /**
     * Delete the photo:
     * <ul>
     * <li>Delete the file.</li>
     * <li>Set the state to PENDING_DELETE.</li>
     * </ul>
     */
    public void delete() {
        // Only PENDING_UPLOAD or UPLOADED photos can be deleted. A second delete is logged and
        // leaves the state unchanged.
        if (isVisible()) {
            this.state = UploadState.PENDING_DELETE;
            FileUtils.deleteQuietly(this.file);
            this.file = null;
        }
        else {
            DLog.e("Photo %d is already in state %s, cannot delete.",
                    this.localCreated, this.state);
        }
    }

    /**
     * Call this when the photo has been uploaded.
     */
    public void uploaded() {
        // Only PENDING_UPLOAD moves to UPLOADED. A late confirmation for a photo that is already
        // pending deletion does not bring it back.
        if (this.state == UploadState.PENDING_UPLOAD) {
            this.state = UploadState.UPLOADED;
        }
        else {
            DLog.e("Photo %d is already in state %s, cannot mark uploaded.",
                    this.localCreated, this.state);
        }
    }

    /**
     * Sorts the newest photos first, by localCreated.
     */
    public static class LatestByLocalCreationTime implements Comparator<Photo> {

        @Override
        public int compare(Photo left, Photo right) {
            // Values are compared directly rather than subtracted, since subtracting longs can
            // overflow an int. For example, 200 against 100 returns -1, so the newer photo sorts
            // first.
            return left.localCreated < right.localCreated ? 1
                    : left.localCreated == right.localCreated ? 0 : -1;
        }

    }

    public static enum UploadState {
        /**
         * The photo has been taken by the user, but it has not been uploaded to
         * the server yet.
         */
        PENDING_UPLOAD,

        /**
         * The photo has been uploaded. It is visible, and may be turned into
         * the PENDING_DELETE state by the user later on.
         */
        UPLOADED,

        /**
         * The photo was deleted by the user; its file is gone and it is no
         * longer visible.
         */
        PENDING_DELETE;
    }

}
