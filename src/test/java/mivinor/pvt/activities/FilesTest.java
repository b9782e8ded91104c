/*
 * Robolectric tests of the file screens that open downloaded PDFs. Most tests wait for the app's
 * download pass to finish, tap a row in a feature's recycler list and check the url extra against
 * the loaded conference data. They then start PdfActivity from that same intent and count its
 * pages. Tests that corrupt or delete a cached file reach it through App.getDownloadCache(), so
 * the activity or the retry pass sees the file the app itself stored.
 */
package mivinor.pvt.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.joanzapata.pdfview.PDFView;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.ServerTestBase;
import mivinor.pvt.api.data.Feature;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.refresh.FileDownloadService;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class FilesTest extends ServerTestBase {

    /**
     * Conference returned by loadEvent; the tests derive from it the url each tapped row should
     * carry.
     */
    private Conference conf;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so the conference rows exist before any feature activity is
        // started.
        conf = loadEvent("spring", "s1spring");
    }

    /** Runs the download pass the app started, until every file is downloaded. */
    private static void downloadFiles() {
        // Polls until the cache reports no pending downloads. fileNotYetDownloadedOnlyToasts skips
        // this call on purpose to reach the not-downloaded branch.
        await(() -> App.getDownloadCache().getDownloadProgress().pending == 0);
    }

    private Activity start(Class<? extends Activity> cls, Intent intent) {
        // setClass changes the intent passed in, so the caller's intent ends up carrying the
        // component too.
        Activity activity = launch(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls));
        // Drains queued main-looper work so posted layout and load callbacks have run before any
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private Activity startFeature(Feature feature) {
        // The Feature value supplies both the activity class to start and the feature extra it
        // reads.
        return start(feature.activityClass, new Intent().putExtra("feature", feature));
    }

    /** Taps the row at position and returns the activity intent that started, or null. */
    private Intent tap(Activity activity, int position) {
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        // A RecyclerView creates no view holders until it is measured and laid out; the fixed 480
        // by 800 size gives the first rows holders to look up.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        // A position outside the laid-out area has no holder, so the click would throw.
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Returns null when the click only showed a toast and started no activity, which
        // fileNotYetDownloadedOnlyToasts depends on.
        return shadowOf(activity).getNextStartedActivity();
    }

    private Activity openPdf(Intent intent) {
        // Confirms the row routed to PdfActivity before the same intent is reused to start it.
        assertEquals(PdfActivity.class.getName(), intent.getComponent().getClassName());
        return start(PdfActivity.class, intent);
    }

    private static int pageCount(Activity pdf) {
        // Reads the page count after start() has idled the looper, so the PDF view has already
        // been loaded.
        return ((PDFView) pdf.findViewById(R.id.pdfview)).getPageCount();
    }

    @Test
    public void slidesPdfDownloadedAndOpenedWithPageCount() {
        downloadFiles();
        Intent intent = tap(startFeature(Feature.SLIDES), 0);
        // Row 0 of the slides list maps to the first speaker of the first session of the first
        // day.
        assertEquals(conf.days.get(0).sessions.get(0).speakers.get(0).slidesPdf, intent.getStringExtra("url"));
        Activity pdf = openPdf(intent);
        // A running activity means the PDF loaded; compare brokenPdfShowsError, where it finishes.
        assertFalse(pdf.isFinishing());
        assertEquals(2, pageCount(pdf));
    }

    @Test
    public void newsletterDayOpened() {
        downloadFiles();
        // Position 1 is the second day, so the url must equal days[1].newsletterPdf.
        Intent intent = tap(startFeature(Feature.NEWSLETTER), 1);
        assertEquals(conf.days.get(1).newsletterPdf, intent.getStringExtra("url"));
        assertEquals(1, pageCount(openPdf(intent)));
    }

    @Test
    public void infoPageFolderAndMapFileOpened() {
        downloadFiles();
        // Info pages open a folder screen first, so its intent is started as
        // InfoPagesFolderActivity and its first row is tapped in turn.
        Intent folder = tap(startFeature(Feature.INFO_PAGES), 0);
        Intent info = tap(start(InfoPagesFolderActivity.class, folder), 0);
        assertTrue(info.getStringExtra("url").endsWith("/info.pdf"));
        assertEquals(1, pageCount(openPdf(info)));

        // Map row 1 carries the MAP feature extra through to PdfActivity along with the url.
        Intent map = tap(startFeature(Feature.MAP), 1);
        assertEquals(Feature.MAP, map.getSerializableExtra("feature"));
        assertTrue(map.getStringExtra("url").endsWith("/map_venue.pdf"));
        assertEquals(2, pageCount(openPdf(map)));
    }

    @Test
    public void fileNotYetDownloadedOnlyToasts() {
        // There is no downloadFiles call here, so the first slides file is not yet in the cache
        // when the row is tapped.
        Activity slides = startFeature(Feature.SLIDES);
        assertNull(tap(slides, 0));
        assertEquals(slides.getString(R.string.slides_downloading_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void brokenPdfShowsError() throws Exception {
        downloadFiles();
        Intent intent = tap(startFeature(Feature.SLIDES), 0);
        // Overwrites the downloaded file in place with non-PDF text, so the cache still lists it
        // as downloaded but the PDF view cannot read it.
        FileUtils.writeStringToFile(App.getDownloadCache().getDownloadedFile(intent.getStringExtra("url")).getFile(), "broken", "UTF-8");
        Activity pdf = openPdf(intent);
        assertEquals(pdf.getString(R.string.pdf_error), ShadowToast.getTextOfLatestToast());
        // After showing the error toast, the activity finishes itself instead of showing an empty
        // view.
        assertTrue(pdf.isFinishing());
    }

    @Test
    public void deletedDownloadedFileNoLongerOk() throws Exception {
        downloadFiles();
        String url = conf.days.get(0).newsletterPdf;
        // Creates a file in the cache directory that no conference url maps to; the retry pass is
        // expected to remove it.
        File orphan = new File(App.getDownloadCache().getFilesDir(), "orphan");
        FileUtils.writeStringToFile(orphan, "x", "UTF-8");
        // Deletes the file without telling the cache; the assertion also checks that the file
        // existed.
        assertTrue(App.getDownloadCache().getDownloadedFile(url).getFile().delete());

        // Triggers the download service's retry pass, which checks the cached files against the
        // disk.
        FileDownloadService.startWakefulObserveRetryDelay();
        // Waits until the cache notices the missing file and drops that url's downloaded state.
        await(() -> !App.getDownloadCache().isDownloaded(url));
        assertFalse(orphan.exists());
    }
}
