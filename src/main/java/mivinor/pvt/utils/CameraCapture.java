package mivinor.pvt.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.BaseEventActivity;
import mivinor.pvt.debuglog.DLog;

import java.io.File;

import org.apache.commons.io.FileUtils;

/** Performs camera photo capture */
public class CameraCapture {

    /**
     * Must match the request code seen in onActivityResult, and must not clash with other request
     * codes of the host activity.
     */
    public static final int REQUEST_TAKE_PHOTO = 1337;

    BaseEventActivity activity;
    /**
     * Holds the file handed to the camera app between start and the result; null when nothing is
     * pending.
     */
    File externalFile;

    public CameraCapture(BaseEventActivity activity) {
        this.activity = activity;
        this.externalFile = null;
    }

    /** Begin the camera capture */
    public void start() {
        // Checks that a camera app exists before making an output file, so no file is made when no
        // camera app exists.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent.
        if(takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            // Create a file where the photo should go.
            externalFile = App.getPhotoCache().getExternalOutputFile();
            if(externalFile != null) {
                // Continue only if the File was successfully created
                // Attempt to pass the file location to the camera activity's streams.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(externalFile));
                activity.startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
            else {
                logToast(R.string.camera_capture_file_open_error);
            }
        }
        else {
            logToast(R.string.camera_capture_application_error);
        }
    }

    /** Delete the pending output file, if any. */
    public void cancel() {
        // cleanup any files we created...
        if(externalFile != null) {
            FileUtils.deleteQuietly(externalFile);
        }
        externalFile = null;
    }

    /** Handle the result of the camera capture intent */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQUEST_TAKE_PHOTO) {
            if(resultCode == Activity.RESULT_OK) {
                // A null file here means start never made one, for example after the object was
                // recreated, so the photo cannot be located.
                if(externalFile != null) {
                    // Photo was captured
                    App.getPhotoCache().addPhoto(externalFile);
                    logToast(R.string.camera_capture_photo_captured);
                }
                else {
                    logToast(R.string.camera_capture_photo_file_missing);
                }
            }
            else if(resultCode == Activity.RESULT_CANCELED) {
                logToast(R.string.camera_capture_photo_cancelled);
            }
            else
                logToast(activity.getString(R.string.camera_capture_error, resultCode));
            // Returns true for our request code whatever the outcome, so the caller stops
            // dispatching it.
            return true;
        }
        return false;
    }

    /**
     * Every outcome is both logged at error level and shown to the user.
     */
    private void logToast(String msg) {
        DLog.e(msg);
        activity.toast(msg);
    }

    private void logToast(int resId) {
        logToast(activity.getString(resId));
    }
}
