/*
 * Shows a single visible photo full screen with zoom, with a subtitle giving the time it was
 * taken, and lets the user delete it after a confirmation dialog. The photo is identified by its
 * localCreated value, passed in the "photoId" extra. onCreate looks that value up in the photo
 * cache and finishes when no photo matches. Like the gallery, the screen closes whenever camera
 * use stops being possible after a conference or user change.
 */
package mivinor.pvt.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.api.data.camera.Photo;
import mivinor.pvt.api.events.conference.ConferenceDataChanged;
import mivinor.pvt.api.events.status.UserChanged;
import mivinor.pvt.utils.Dates;

import uk.co.senab.photoview.PhotoView;

public class CameraPhotoActivity extends BaseEventActivity {

    // ------------------------------------------------------------------------
    // Helpers
    // ------------------------------------------------------------------------

    public static void startWithPhoto(Context context, Photo photo) {
        Intent intent = new Intent(context, CameraPhotoActivity.class);
        // localCreated serves as the photo's id; getPhotoId reads it back, and the subtitle also
        // uses it as the photo's time.
        intent.putExtra("photoId", photo.localCreated);
        context.startActivity(intent);
    }

    // ------------------------------------------------------------------------
    // Contents
    // ------------------------------------------------------------------------
    PhotoView photo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera_photo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        photo = (PhotoView) findViewById(R.id.photo);
        // FIT_CENTER scales the whole photo to fit the view and keeps its aspect ratio.
        photo.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // finish() does not end onCreate, so the lookup and image load below still run even if
        // this check closes the screen.
        refreshData();
        forceReloadTitleFromManifest();

        Photo p = App.getPhotoCache().getVisiblePhoto(getPhotoId());
        if (p != null) {
            // Picasso loads the file in the background and puts it into the zoomable view when it
            // is ready.
            Picasso.with(this).load(p.file).into(photo);

            // The subtitle is a fixed label, a space, and the short time or weekday that Dates
            // derives from localCreated.
            setSubtitle(getString(R.string.camera_gallery_single_image_title) + " " +
                    Dates.shortTimeWithWeekdayOrToday(Dates.timezoneAt(p.localCreated)));
        } else {
            // No visible photo has this id, for example because it was deleted or the extra was
            // absent, so there is nothing to show.
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.camera_photo, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        switch (item.getItemId()) {
            case R.id.action_delete:
                confirmDelete();
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }

    @Override
    public void onEventMainThread(ConferenceDataChanged e) {
        super.onEventMainThread(e);
        refreshData();
    }

    @Override
    public void onEventMainThread(UserChanged e) {
        super.onEventMainThread(e);
        refreshData();
    }

    // ------------------------------------------------------------------------

    private void refreshData() {
        if (!CameraGalleryActivity.cameraUsable(App.getConferenceCache().memory)) {
            finish();
        }
    }

    private long getPhotoId() {
        // Gives -1 when the intent carries no "photoId" extra.
        return getIntent().getLongExtra("photoId", -1);
    }

    private void confirmDelete() {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.camera_image_delete_dialog_title);
        alert.setMessage(R.string.camera_image_delete_dialog_message);
        // Back or a tap outside the dialog dismisses it without deleting anything.
        alert.setCancelable(true);

        alert.setPositiveButton(R.string.camera_image_delete_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletes by the same id used to load the photo, then closes, since the photo on
                // screen no longer exists.
                App.getPhotoCache().deletePhoto(getPhotoId());
                finish();
            }
        });

        // Cancel only dismisses the dialog.
        alert.setNegativeButton(R.string.camera_image_delete_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // empty
            }
        });

        alert.show();
    }

}
