/*
 * Keeps a persisted map from URL to a DownloadFile record for every file a conference refers to,
 * and tracks which of those files are complete in a private downloads directory.
 * refreshUrlsFromConference compares the URLs built from a conference with the stored ones,
 * deletes what went away, adds new records and starts FileDownloadService. The download side then
 * reads getPending in priority order and calls markDownloadStarted, then markDownloadOk, which
 * posts a FileDownloaded event. Screens use isDownloaded, getDownloadedFile and
 * getDownloadProgress. The state-reading and state-changing methods synchronize on the instance,
 * and every change is saved to JSON.
 */
package mivinor.pvt.api.cache;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import mivinor.pvt.App;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.Day;
import mivinor.pvt.api.data.conference.InterestPoint;
import mivinor.pvt.api.data.conference.LibraryFile;
import mivinor.pvt.api.data.conference.LibraryFolder;
import mivinor.pvt.api.data.conference.Session;
import mivinor.pvt.api.data.conference.SessionSpeaker;
import mivinor.pvt.api.data.conference.SizedImage;
import mivinor.pvt.api.data.conference.Sponsor;
import mivinor.pvt.api.data.conference.SponsorGroup;
import mivinor.pvt.api.data.conference.User;
import mivinor.pvt.api.data.images.DownloadCacheData;
import mivinor.pvt.api.data.images.DownloadFile;
import mivinor.pvt.api.events.FileDownloaded;
import mivinor.pvt.api.net.RequestException;
import mivinor.pvt.api.refresh.FileDownloadService;
import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.utils.Sets;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.io.FileUtils;

public class DownloadCache extends JsonFileCache<DownloadCacheData> {

    /**
     * Files with a priority at or below this count as blocking in getDownloadProgress.
     * getUrlsFromConference gives conference assets priority 1 and every other kind 11 or more, so
     * only assets are blocking.
     */
    public final static int MAX_BLOCKING_PRIORITY = 10;

    public DownloadCache() {
        // The base constructor has already loaded or created the JSON file. This step makes sure
        // the directory that downloads are written into exists. The result of mkdirs is not
        // checked.
        getFilesDir().mkdirs();
    }

    @Override
    protected Type getType() {
        return new TypeToken<DownloadCacheData>() {
        }.getType();
    }

    @Override
    protected DownloadCacheData initialValue() {
        return new DownloadCacheData();
    }

    @Override
    public File getFile() {
        return new File(App.context.getFilesDir(), "downloads.json");
    }

    @Override
    protected void normalizeAndValidate() {
        // The data is normalized before the validity check. Setting memory to null makes the base
        // constructor fall back to initialValue.
        memory.normalize();
        if (!memory.isValid()) {
            memory = null;
        }
    }

    @Override
    public synchronized void clear() {
        super.clear();
        // Deleting and recreating the whole directory drops every downloaded file together with
        // the records, so no file outlives its record.
        FileUtils.deleteQuietly(getFilesDir());
        getFilesDir().mkdirs();
    }

    public File getFilesDir() {
        return new File(App.context.getFilesDir(), "downloads");
    }

    /**
     * Only the set of URLs is compared, so a record that is kept retains its old priority and ok
     * state. Example: stored {a, b} and conference {b, c} delete a's record (and its file if ok),
     * add c's new record and leave b untouched. Equal key sets change nothing.
     */
    public synchronized void refreshUrlsFromConference(Conference conf) {
        HashMap<String, DownloadFile> confUrls =
                getUrlsFromConference(conf);
        Set<String> currentKeys = memory.byUrl.keySet();
        Set<String> newKeys = confUrls.keySet();
        if (!currentKeys.equals(newKeys)) {
            Set<String> toDelete = Sets.difference(currentKeys, newKeys);
            Set<String> toAdd = Sets.difference(newKeys, currentKeys);
            DLog.d("%d image URLs to delete, %d added.", toDelete.size(),
                    toAdd.size());
            for (String url : toDelete) {
                DownloadFile delete = memory.byUrl.get(url);
                // Files of records that are not ok, and all thumbnail files, are not deleted here.
                // They are no longer named by any record, so the orphan sweep in
                // refreshOkFromExistingFilesAndDeleteOrphanedFiles removes them.
                if (delete.ok) {
                    FileUtils.deleteQuietly(delete.getFile());
                }
                memory.byUrl.remove(url);
            }
            for (String url : toAdd) {
                memory.byUrl.put(url, confUrls.get(url));
            }
            // lastModified is stamped only when the URL set actually changed.
            memory.lastModified = System.currentTimeMillis();
            saveToFileIgnoreErrors();
            FileDownloadService.startWakefulIgnoreRetryDelay();
        }
        else {
            DLog.d("No changes to download files.");
        }
    }

    /**
     * Returns null both for unknown URLs and for records not yet marked ok, so a non-null result
     * always means a completed download.
     */
    public synchronized DownloadFile getDownloadedFile(String url) {
        DownloadFile df = memory.byUrl.get(url);
        if (df == null || !df.ok) {
            df = null;
        }
        return df;
    }

    public synchronized DownloadFile getDownloadedFile(SizedImage sized) {
        return sized != null ? getDownloadedFile(sized.url) : null;
    }

    /**
     * Reconciles records with the disk. A record stays ok only if its main file still exists; the
     * thumbnail's existence is not checked. Every file in the directory that is not some record's
     * main or thumbnail file is deleted. listFiles returns null when the directory is missing or
     * unreadable, and that case is treated as empty. The cache is saved even when nothing changed.
     */
    public synchronized void refreshOkFromExistingFilesAndDeleteOrphanedFiles() {
        HashSet<File> named = new HashSet<>();
        for (DownloadFile df : memory.byUrl.values()) {
            df.ok = df.ok && df.getFile().exists();
            named.add(df.getFile());
            named.add(df.getThumbFile());
        }
        File[] files = getFilesDir().listFiles();
        for (File file : files != null ? files : new File[0])
            if (!named.contains(file))
                FileUtils.deleteQuietly(file);
        saveToFileIgnoreErrors();
    }

    public synchronized long getLastModified() {
        return memory.lastModified;
    }

    public synchronized boolean isDownloaded(String url) {
        if (TextUtils.isEmpty(url))
            return false;
        DownloadFile cached = memory.byUrl.get(url);
        return cached != null && cached.ok;
    }

    /**
     * Example: records with priority 1 ok, priority 1 not ok and priority 14 not ok give total 3,
     * pending 2, blockingTotal 2 and blockingPending 1.
     */
    public synchronized DownloadProgress getDownloadProgress() {
        DownloadProgress p = new DownloadProgress();
        for (DownloadFile img : memory.byUrl.values()) {
            p.total++;

            if (!img.ok) {
                p.pending++;
            }

            if (img.priority <= MAX_BLOCKING_PRIORITY) {
                p.blockingTotal++;
                if (!img.ok) {
                    p.blockingPending++;
                }
            }
        }
        return p;
    }

    /**
     * The list holds the live DownloadFile objects from memory, not copies, and is ordered by
     * DownloadFile.ByPriority.
     */
    public synchronized ArrayList<DownloadFile> getPending() {
        ArrayList<DownloadFile> pending = new ArrayList<>();
        for (DownloadFile img : memory.byUrl.values()) {
            if (!img.ok) {
                pending.add(img);
            }
        }
        Collections.sort(pending, new DownloadFile.ByPriority());
        return pending;
    }

    public synchronized void markDownloadStarted(DownloadFile pending)
            throws RequestException {
        // The record passed in may come from an earlier getPending call, so it is looked up again
        // by URL. If a refresh removed it in between, the RequestException stops the caller from
        // downloading a stale entry.
        DownloadFile actual = memory.byUrl.get(pending.url);
        if (actual == null) {
            throw new RequestException("DownloadFile " + pending.url
                    + " is stale.");
        }
        actual.lastDownloadStart = System.currentTimeMillis();
        saveToFileIgnoreErrors();
    }

    public synchronized void markDownloadOk(String url)
            throws RequestException {
        DownloadFile actual = memory.byUrl.get(url);
        // A URL removed from the cache meanwhile is only logged, and no event is posted for it.
        if (actual != null) {
            actual.ok = true;
            saveToFileIgnoreErrors();
            // The event is posted after the save, so listeners that query the cache see ok set to
            // true.
            EventBus.getDefault().post(new FileDownloaded(actual.url));
        }
        else {
            DLog.e("DownloadFile for URL %s is no longer in the cache, WTF?",
                    url);
        }
    }

    /**
     * Categories are added in a fixed order (assets, sponsors, interest points, users, days,
     * library), and put overwrites. A URL used in two places keeps the later category's priority;
     * for example, a sponsor logo URL that is also a user photo ends with 16. An invalid
     * conference yields an empty map, and refreshUrlsFromConference then deletes every record.
     */
    private HashMap<String, DownloadFile> getUrlsFromConference(
            Conference conf) {
        HashMap<String, DownloadFile> urls = new HashMap<>();
        if (conf.isValid()) {
            if (conf.assets != null) {
                for (SizedImage img : conf.assets.getAllValidImages()) {
                    urls.put(img.url, new DownloadFile(img.url, 1,
                            true, false));
                }
            }
            for (SponsorGroup group : conf.sponsorgroups) {
                for (Sponsor sponsor : group.sponsors) {
                    if (sponsor.logo != null) {
                        urls.put(sponsor.logo.url, new DownloadFile(
                                sponsor.logo.url, 12, true, false));
                    }
                }
            }
            for (InterestPoint point : conf.interestpoints) {
                if (point.icon != null) {
                    urls.put(point.icon.url, new DownloadFile(point.icon.url,
                            13, true, false));
                }
            }
            for (User user : conf.users) {
                if (user.photo != null) {
                    urls.put(user.photo.url, new DownloadFile(user.photo.url,
                            16, true, false));
                }
            }
            for (Day day : conf.days) {
                if (!TextUtils.isEmpty(day.newsletterPdf)) {
                    urls.put(day.newsletterPdf, new DownloadFile(
                            day.newsletterPdf, 14, false, false));
                }
                for (Session session : day.sessions) {
                    for (SessionSpeaker speaker : session.speakers) {
                        if (!TextUtils.isEmpty(speaker.slidesPdf)) {
                            urls.put(speaker.slidesPdf, new DownloadFile(
                                    speaker.slidesPdf, 15, false, false));
                        }
                    }
                }
            }
            for (LibraryFolder folder : conf.filelibrary) {
                for (LibraryFile file : folder.files) {
                    String url = file.url;
                    // Folders where isMaps is true get 11 and all others 14. Both are above
                    // MAX_BLOCKING_PRIORITY, so library files never block.
                    int priority = MAX_BLOCKING_PRIORITY
                            + (folder.isMaps() ? 1 : 4);
                    urls.put(url,
                            new DownloadFile(url, priority, false, false));
                }
            }
        }
        return urls;
    }

    /**
     * Counters built by getDownloadProgress. They start at zero and are filled in a single pass
     * over the records.
     */
    public class DownloadProgress {
        public int total;
        public int pending;
        public int blockingTotal;
        public int blockingPending;
    }
}
