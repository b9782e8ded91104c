package mivinor.pvt.utils;

import android.text.TextUtils;

import de.greenrobot.event.EventBus;

import mivinor.pvt.api.data.conference.SizedImage;
import mivinor.pvt.api.events.FileDownloaded;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Provides a way for any object/UI to listen for if a certain file has been downloaded.
 * The most obvious reason for this is to update a UI that is watching a file and that file has now been downloaded
 * so should be redrawn to show the current picture.
 */
public class DownloadNotifier {


    /**
     * Lazily created single instance; it stays registered on the bus for the process lifetime.
     */
    private static DownloadNotifier instance;

    public static synchronized DownloadNotifier getInstance() {
        if(instance == null)
            instance = new DownloadNotifier();
        return instance;
    }

    /**
     * Weak keys let listeners be collected without unregistering; each listener watches at most
     * one URL.
     */
    private WeakHashMap<Listener, String> cache = new WeakHashMap<Listener, String>();

    private DownloadNotifier() {
        EventBus.getDefault().register(this);
    }

    /**
     * A null image clears the listener's watch instead of storing nothing.
     */
    public synchronized void watch(Listener listener, SizedImage img) {
        if(img != null) watch(listener, img.url);
        else removeListener(listener);
    }

    public synchronized void watch(Listener listener, String url) {
        // An empty URL also removes the listener, so a reused view stops watching its old URL.
        if(!TextUtils.isEmpty(url)) cache.put(listener, url);
        else removeListener(listener);
    }

    public synchronized void removeListener(Listener listener) {
        cache.remove(listener);
    }


    /**
     * Listeners stay registered after being notified, so a repeat download of the same URL
     * notifies again.
     */
    public synchronized void onEventMainThread(FileDownloaded e) {
        // search for any URLs with a waiting listener
        for(Map.Entry<Listener,String> entry : cache.entrySet()) {
            Listener listener = entry.getKey();
            String url = entry.getValue();
            if(listener != null && !TextUtils.isEmpty(url) && url.equals(e.url)) {
                // this is what our listener was waiting for, so notify
                listener.urlDownloaded();
            }
        }
    }


    public interface Listener {
        void urlDownloaded();
    }
}
