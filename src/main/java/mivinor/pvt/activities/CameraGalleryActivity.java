/*
 * Shows the photos the photo cache marks as visible in a grid, lets the user take a new picture
 * from the menu, and opens a tapped photo full screen in CameraPhotoActivity. onCreate fills a
 * PhotoAdapter from the cache, and VisiblePhotosChanged events refill it. refreshData closes the
 * screen as soon as the current conference no longer allows camera use, and it runs after creation
 * and after each conference or user change. A picture is taken through a CameraCapture held in a
 * field, and onActivityResult offers every result to that capture before the base class sees it.
 */
package mivinor.pvt.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.adapters.PhotoAdapter;
import mivinor.pvt.api.data.Feature;
import mivinor.pvt.api.data.camera.Photo;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.events.camera.VisiblePhotosChanged;
import mivinor.pvt.api.events.conference.ConferenceDataChanged;
import mivinor.pvt.api.events.status.UserChanged;
import mivinor.pvt.utils.CameraCapture;

public class CameraGalleryActivity extends BaseEventActivity {

    // ------------------------------------------------------------------------
    // Helpers
    // ------------------------------------------------------------------------

    public static boolean cameraEnabled(Conference conf) {
        // True only for a valid conference with the camera feature switched on, on a device that
        // reports a camera; the && chain stops at the first false check, so later checks are
        // skipped.
        return conf.isValid() && conf.featureEnabled(Feature.CAMERA)
                && App.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    public static boolean cameraUsable(Conference conf) {
        // Adds a logged-in user to the camera checks; the refreshData checks of both camera
        // screens rely on this.
        return cameraEnabled(conf) && App.getStatusCache().loggedIn();
    }

    // ------------------------------------------------------------------------
    // Contents
    // ------------------------------------------------------------------------
    GridView grid;
    PhotoAdapter adapter;
    /**
     * The capture started most recently, or null before the first picture; takePicture replaces it
     * each time.
     */
    CameraCapture capture;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera_gallery;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        grid = (GridView) findViewById(R.id.grid);
        // The GridView shows this view instead of the grid while the adapter has no items.
        grid.setEmptyView(findViewById(R.id.empty));

        adapter = new PhotoAdapter(this);
        grid.setAdapter(adapter);
        // Fills the grid at once from the cache; later refills come only from
        // VisiblePhotosChanged.
        adapter.reloadFromCache();

        grid.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // startWithPhoto passes the photo's localCreated value as its id, and the photo
                // screen uses that value to look the photo up again.
                CameraPhotoActivity.startWithPhoto(CameraGalleryActivity.this, (Photo) parent.getItemAtPosition(position));
            }
        });

        // Runs last, so the adapter and listener are already set even if the check finishes the
        // activity straight away.
        refreshData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.camera_gallery, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        switch (item.getItemId()) {
            case R.id.action_camera:
                takePicture();
                consumed = true;
                break;
            default:
                // Any other item, such as home, is left to the base class.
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

    public void onEventMainThread(VisiblePhotosChanged e) {
        adapter.reloadFromCache();
    }

    // ------------------------------------------------------------------------

    private void refreshData() {
        // Reads the in-memory conference, so a conference or user change that turns off camera use
        // closes this screen.
        if (!cameraUsable(App.getConferenceCache().memory)) {
            finish();
        }
    }

    private void takePicture() {
        // Cancels any earlier capture before replacing it, because the field keeps only the newest
        // one, and onActivityResult can only route results to that capture.
        if (capture != null) {
            capture.cancel();
        }
        capture = new CameraCapture(this);
        capture.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result goes to the base class when no capture exists or when the capture returns false
        // and so does not claim it.
        if ((capture == null) || !capture.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
