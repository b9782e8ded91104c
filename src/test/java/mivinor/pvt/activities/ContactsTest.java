/*
 * Drives the contacts list, message threads and chat, the camera gallery and the interest point
 * hunt under Robolectric against the in-process event server; every test first loads the spring
 * event with an empty code and logs in with a personal code. Uploads run only when runUploads
 * starts the queued upload services, so tests act, call runUploads, then await the result. Server
 * state is checked through the app's own requests, through direct HTTP posts acting as another
 * user's device, or by reflection into the server's in-memory event. The helpers read names and
 * texts from rows laid out by row.
 */
package mivinor.pvt.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.ServerTestBase;
import mivinor.pvt.api.data.Feature;
import mivinor.pvt.api.data.bookmarks.InterestPointBookmark;
import mivinor.pvt.api.data.camera.Photo;
import mivinor.pvt.api.net.MyProfileRequest;
import mivinor.pvt.api.refresh.PhotoUploadService;
import mivinor.pvt.api.refresh.RefreshQueueService;
import mivinor.pvt.api.refresh.RefreshUploadService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Contacts, messaging, event photos and the interest point hunt against the event server. */
public class ContactsTest extends ServerTestBase {

    /**
     * The Robolectric application of the running test, used to build intents and to reach the
     * shadows of its package manager and of its started activities and services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void contactsListedForLoggedInUser() throws Exception {
        loadEvent("spring", "");
        loginWithCode("pa1anna");
        // Started with the CONTACTS feature, unlike messagingStartIntent, which the messaging test
        // uses for the thread list with its new message button.
        Activity a = start(new Intent(app, ContactsActivity.class).putExtra("feature", Feature.CONTACTS));
        RecyclerView list = a.findViewById(R.id.recycler);
        // Sorted by last name; a VIP sees the VIPs-only Cleo too.
        assertEquals(List.of(name(2), name(3), name(4), name(1)), names(list));
        // The subtitle text of the first sorted row comes from the event data in the server stub.
        assertEquals("Carter & Co", text(row(list, 0), R.id.subtitle));
        // The new message button stays hidden on the plain contacts list.
        assertEquals(View.GONE, a.findViewById(R.id.new_message).getVisibility());

        a.findViewById(R.id.toolbar_search_button).performClick();
        ((EditText) a.findViewById(R.id.toolbar_search_input)).setText("nordic");
        // Runs the main looper so the work queued by the text change is done before names reads
        // the rows.
        idle();
        // Only user 1 matches "nordic", so the filtered list has one row.
        assertEquals(List.of(name(1)), names(list));
        row(list, 0).performClick();
        // A click on a contact starts the bio screen, not a chat, with the user's id in the userId
        // extra.
        Intent bio = shadowOf(a).getNextStartedActivity();
        assertEquals(BiosSingleActivity.class.getName(), bio.getComponent().getClassName());
        assertEquals(1, bio.getIntExtra("userId", 0));
    }

    @Test
    public void userNotVisibleToNonVip() throws Exception {
        loadEvent("spring", "");
        loginWithCode("pb2ben");
        Activity a = start(new Intent(app, ContactsActivity.class).putExtra("feature", Feature.CONTACTS));
        // The same list a VIP sees, without user 3.
        assertEquals(List.of(name(2), name(4), name(1)), names(a.findViewById(R.id.recycler)));
        // Opening a chat with the hidden user 3 directly makes the messages screen finish at once.
        assertTrue(start(MessagesActivity.startIntentWithUserId(app, 3)).isFinishing());
    }

    @Test
    public void messageSentDeliveredAndReplyArrives() throws Exception {
        loadEvent("spring", "");
        loginWithCode("pb2ben");
        // Creates the refresh queue service by hand before anything is sent; runUploads starts
        // only the two upload services and never this one.
        Robolectric.buildService(RefreshQueueService.class).create();
        Activity threads = start(ContactsActivity.messagingStartIntent(app));
        threads.findViewById(R.id.new_message).performClick();
        // The new message button opens a user picker, started here by hand from the recorded
        // intent.
        Activity picker = start(shadowOf(threads).getNextStartedActivity());
        RecyclerView people = picker.findViewById(R.id.recycler);
        // Looks up the row whose name is user 4's, since the row order follows the list's sort.
        row(people, names(people).indexOf(name(4))).performClick();
        assertTrue(picker.isFinishing());
        // Built with a controller rather than start, so the chat can be paused, stopped and
        // destroyed later in the test.
        ActivityController<MessagesActivity> chat = Robolectric.buildActivity(MessagesActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup();
        idle();
        MessagesActivity c = chat.get();
        assertEquals(name(4), text(c, R.id.name));
        ((EditText) c.findViewById(R.id.compose)).setText("Hello Dan");
        c.findViewById(R.id.send).performClick();
        // Sending only queues the message; the upload service runs here, and await keeps running
        // the looper and services until the first row's status text shows the expected mark.
        runUploads();
        RecyclerView messages = (RecyclerView) c.findViewById(R.id.recycler);
        await(() -> "\u2713".equals(text(row(messages, 0), R.id.status)));
        assertEquals("Hello Dan", text(row(messages, 0), R.id.text));

        // Dan, on his own device, gets the message and answers it.
        String dan = serverLogin("pd4dan");
        // Posting an empty upload list to the messages path returns user 4's messages without
        // sending any; the first is the one user 2 just sent.
        JsonObject got = serverMessages(dan, "[]").get("messages").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("Hello Dan", got.get("text").getAsString());
        assertEquals(2, got.get("fromUserId").getAsInt());
        // The reply carries a localId of its own, as a device upload would, and is addressed to
        // user 2.
        serverMessages(dan, "[{\"localId\": 7, \"toUserId\": 2, \"text\": \"Hi Ben\"}]");

        // The chat is closed before the thread list refreshes; the refresh starts services that
        // runUploads runs, and await waits for the reply text in the first thread's subtitle.
        chat.pause().stop().destroy();
        ((ContactsActivity) threads).doRefresh();
        runUploads();
        RecyclerView list = threads.findViewById(R.id.recycler);
        await(() -> "Hi Ben".equals(text(row(list, 0), R.id.subtitle)));
        assertEquals(List.of(name(4)), names(list));
        TextView unread = row(list, 0).findViewById(R.id.name);
        // The bold name marks the thread as unread.
        assertEquals(Typeface.BOLD, unread.getTypeface().getStyle());
    }

    @Test
    public void blankMessageNotSent() throws Exception {
        loadEvent("spring", "");
        loginWithCode("pb2ben");
        Activity c = start(MessagesActivity.startIntentWithUserId(app, 4));
        EditText compose = c.findViewById(R.id.compose);
        // Whitespace only counts as blank: nothing is cached for user 4, yet the field is still
        // cleared.
        compose.setText("   ");
        c.findViewById(R.id.send).performClick();
        assertFalse(App.getMessageCache().hasMessages(4));
        assertEquals("", compose.getText().toString());
    }

    @Test
    public void photoTakenShownUploadedThenDeleted() throws Exception {
        loadEvent("spring", "");
        loginWithCode("pb2ben");
        Robolectric.buildService(RefreshQueueService.class).create();
        // The camera feature alone is not enough: without an app for ACTION_IMAGE_CAPTURE the
        // capture fails, as the next test shows, so one is installed.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        installCameraApp();
        Activity gallery = start(new Intent(app, CameraGalleryActivity.class).putExtra("feature", Feature.CAMERA));
        shadowOf(gallery).clickMenuItem(R.id.action_camera);
        // The test plays the camera app: it writes a 40 by 30 JPEG to the file the app passed as
        // EXTRA_OUTPUT, then answers RESULT_OK.
        ShadowActivity.IntentForResult capture = shadowOf(gallery).getNextStartedActivityForResult();
        Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream os = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        shadowOf(gallery).receiveResult(capture.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(app.getString(R.string.camera_capture_photo_captured), ShadowToast.getTextOfLatestToast());
        // After the capture the output file no longer exists, and the gallery holds one photo.
        assertFalse(new File(out.getPath()).exists());
        GridView grid = gallery.findViewById(R.id.grid);
        assertEquals(1, grid.getAdapter().getCount());
        Photo photo = (Photo) grid.getAdapter().getItem(0);

        runUploads();
        // Waits until the upload service marks the photo uploaded; the server must then hold
        // exactly one photo for user 2, keyed by its localCreated value.
        await(() -> photo.state == Photo.UploadState.UPLOADED);
        assertEquals(Set.of(photo.localCreated), serverPhotos(2).keySet());

        // Opening the photo and confirming delete removes it locally at once and shows the empty
        // view, while the server copy goes only after the next upload run.
        grid.performItemClick(null, 0, 0);
        Activity single = start(shadowOf(gallery).getNextStartedActivity());
        assertFalse(single.isFinishing());
        assertTrue(text(single, R.id.toolbar_subtitle).startsWith(app.getString(R.string.camera_gallery_single_image_title) + " "));
        shadowOf(single).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(single.isFinishing());
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.empty).getVisibility());
        runUploads();
        // The delete stays pending until the upload service sends it, so the pending list must
        // empty before the server map is checked.
        await(() -> App.getPhotoCache().getPendingPhotos().isEmpty());
        assertTrue(serverPhotos(2).isEmpty());
    }

    @Test
    public void noCameraAppOrStorageRefused() throws Exception {
        loadEvent("spring", "");
        loginWithCode("pb2ben");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // The camera feature is on, but no app handles the capture intent yet, so the camera
        // action only shows the application error toast.
        Activity gallery = start(new Intent(app, CameraGalleryActivity.class).putExtra("feature", Feature.CAMERA));
        shadowOf(gallery).clickMenuItem(R.id.action_camera);
        assertEquals(app.getString(R.string.camera_capture_application_error), ShadowToast.getTextOfLatestToast());

        installCameraApp();
        // Replaces the camera directory with a plain file so no output file can be made there; the
        // file-open error toast follows and no capture is started.
        File dir = new File(app.getExternalFilesDir(null), "camera");
        org.apache.commons.io.FileUtils.deleteDirectory(dir);
        assertTrue(dir.createNewFile());
        shadowOf(gallery).clickMenuItem(R.id.action_camera);
        assertEquals(app.getString(R.string.camera_capture_file_open_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(gallery).getNextStartedActivityForResult());
    }

    @Test
    public void interestPointsScannedUploadedAndCompleteOpens() throws Exception {
        loadEvent("spring", "");
        loginWithCode("pb2ben");
        Robolectric.buildService(RefreshQueueService.class).create();
        Activity a = start(new Intent(app, InterestPointsActivity.class).putExtra("feature", Feature.INTERESTPOINTS));
        ViewGroup rows = a.findViewById(R.id.rows);
        assertEquals("Expo stands", text(rows.getChildAt(0), R.id.name));
        // Row 0 holds the group name, and row 1 holds that group's two points.
        assertEquals(2, ((ViewGroup) rows.getChildAt(1)).getChildCount());

        // After this scan, a found point's icon is fully opaque and an unfound one is drawn at 0.3
        // alpha; point 3 is still not bookmarked.
        scan(a, "stand12");
        assertEquals("Print House stand", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(1f, icon(a, 1, 0).getAlpha(), 0);
        assertEquals(0.3f, icon(a, 3, 0).getAlpha(), 0.001);
        assertFalse(App.getBookmarkCache().isInterestPointBookmarked(3));

        ok();
        scan(a, "stand3");
        assertEquals("Coffee Corner stand", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Confirming the second scan's dialog brings up the completion dialog, and the scan button
        // is then hidden.
        ok();
        assertEquals("Visit every stand", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(1f, icon(a, 3, 0).getAlpha(), 0);
        assertEquals(View.GONE, a.findViewById(R.id.scan).getVisibility());

        runUploads();
        // Waits until no interest point bookmark upload is pending, then reads the profile from
        // the server and counts only bookmarks not marked deleted; ids 1, 2 and 3 must all be
        // there.
        await(() -> App.getBookmarkCache().pendingInterestPointBookmarkUploads().isEmpty());
        Set<Integer> found = new TreeSet<>();
        for (InterestPointBookmark b : new MyProfileRequest().run().interestpointBookmarks) {
            if (!b.deleted) found.add(b.interestpointId);
        }
        assertEquals(Set.of(1, 2, 3), found);
    }

    @Test
    public void cancelledScanFails() throws Exception {
        loadEvent("spring", "");
        loginWithCode("pb2ben");
        Activity a = start(new Intent(app, InterestPointsActivity.class).putExtra("feature", Feature.INTERESTPOINTS));
        // Granted before the click, as the scan helper also does, so the click leads to the scan
        // request that is answered next.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        a.findViewById(R.id.scan).performClick();
        // A cancelled scanner result shows the scan-failed toast and bookmarks nothing.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.interestpoint_scan_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(App.getBookmarkCache().isInterestPointBookmarked(1));
    }

    // helpers

    private static String name(int userId) {
        // Reads the name from the current event's cached users, so the expected names follow the
        // server stub.
        return App.getConferenceCache().memory.userById.get(userId).name;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Each call to row lays the list out again on a 4000-pixel-tall screen, so every row of
        // these short lists has a view holder to read.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) names.add(text(row(list, i), R.id.name));
        return names;
    }

    private static String text(Object parent, int id) {
        // Looks the id up in an activity or a view; any other parent fails the cast.
        View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** The icon of the index-th point of a row of the interest point grid. */
    private static View icon(Activity a, int row, int index) {
        // row is the child index in the rows container, counting the group name rows, and index is
        // the point's position within that row.
        return ((ViewGroup) ((ViewGroup) a.findViewById(R.id.rows)).getChildAt(row)).getChildAt(index).findViewById(R.id.icon);
    }

    /** Scans a QR code as the scanner screen answers the app's scan request. */
    private void scan(Activity a, String code) {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        a.findViewById(R.id.scan).performClick();
        // The scan click must start CameraQrCodeActivity for a result; the answer carries the code
        // in the SCAN_RESULT extra.
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CameraQrCodeActivity.class.getName(), request.getComponent().getClassName());
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        idle();
    }

    private static void ok() {
        // Presses the positive button of the newest dialog, then runs the looper so any following
        // dialog or view change is in place.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** A camera application for ACTION_IMAGE_CAPTURE; the test plays its part. */
    private void installCameraApp() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "test.camera";
        info.activityInfo.name = "test.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), info);
        // Registers MediaProvider under the media store authority so that starting the capture
        // intent finds a provider to call.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * The device's media provider, as far as starting the capture intent needs it (the system
     * scans a file:// output of an app targeting an old SDK): the scan gives back the file's uri.
     */
    public static class MediaProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every call, whatever the method, returns the uri of the file named by arg under
         * EXTRA_STREAM.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        /**
         * The other operations do nothing: query, getType and insert give null, and delete and
         * update report zero rows.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Runs the upload services the app started, as the system would. */
    private void runUploads() {
        // Drains every started service intent; only the two upload services are run, each on a
        // newly built instance, and any other started service is dropped.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            String name = i.getComponent().getClassName();
            if (RefreshUploadService.class.getName().equals(name)) {
                Robolectric.buildService(RefreshUploadService.class, i).create().startCommand(0, 1);
            } else if (PhotoUploadService.class.getName().equals(name)) {
                Robolectric.buildService(PhotoUploadService.class, i).create().startCommand(0, 1);
            }
        }
    }

    /** The photos the server holds for a user (the server keeps them in memory only). */
    @SuppressWarnings("unchecked")
    private Map<Long, byte[]> serverPhotos(int userId) throws Exception {
        // Reads the server's private events map, takes the spring event, calls its private member
        // method with the user id and returns that member's photos field, all by reflection.
        Field events = server.getClass().getDeclaredField("events");
        events.setAccessible(true);
        Object event = ((Map<String, Object>) events.get(server)).get("spring");
        Method member = event.getClass().getDeclaredMethod("member", int.class);
        member.setAccessible(true);
        Object m = member.invoke(event, userId);
        Field photos = m.getClass().getDeclaredField("photos");
        photos.setAccessible(true);
        return (Map<Long, byte[]>) photos.get(m);
    }

    /** Logs another user in on the server directly, as that user's own device would. */
    private String serverLogin(String code) throws Exception {
        // Posts the code as JSON to the D/conferences/spring/login/code.json path and returns the
        // ecToken from the answer, which serverMessages puts at the head of its path.
        return post("D/conferences/spring/login/code.json", "{\"code\": \"" + code + "\"}").get("ecToken").getAsString();
    }

    private JsonObject serverMessages(String token, String upload) throws Exception {
        // Uploads the given JSON array of messages for the token's user and returns the server's
        // answer, which carries a messages array.
        return post(token + "/messages/after/0.json", upload).getAsJsonObject();
    }

    private JsonObject post(String path, String body) throws Exception {
        // The body is sent as UTF-8 and the reply is read whole and parsed; a reply that is not a
        // JSON object makes getAsJsonObject throw.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        JsonElement r = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        return r.getAsJsonObject();
    }
}
