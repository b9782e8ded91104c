package mivinor.pvt.utils;

import android.text.TextUtils;

import de.greenrobot.event.EventBus;

import mivinor.pvt.api.events.FileDownloaded;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The objects in here that are alive and functioning is the list of listeners for a
 * given image URL that is currently being downloaded. 
 */
public class ImageDownloadNotifier {

    /**
     * Weak keys drop collected listeners; a listener waits on one URL, the latest given.
     */
    WeakHashMap<ImageDownloadListener, String> cache = new WeakHashMap<>();

    public ImageDownloadNotifier() {
        // Each instance registers on the bus and is never unregistered here.
        EventBus.getDefault().register(this);
    }

    public synchronized void addWaitingListener(ImageDownloadListener listener, String url) {
        // No empty check here; empty URLs are skipped at notify time.
        cache.put(listener, url);
    }

    // This is called by the event bus when a file download completes, we can collect
    // the infomation we need and notify the original object.
    public synchronized void onEventMainThread(FileDownloaded e) {
        // search for any URLs with a waiting listener
        for(Map.Entry<ImageDownloadListener,String> entry : cache.entrySet()) {
            ImageDownloadListener listener = entry.getKey();
            String url = entry.getValue();
            // Entries are kept after notifying, so the same URL downloaded again triggers again.
            if(listener != null && !TextUtils.isEmpty(url) && url.equals(e.url)) {
                // this is what our listener was waiting for, so notify
                listener.watchedUrlDownloaded();
            }
        }
    }
}
