package mivinor.pvt.utils;

/**
 * Implement this to be notified when a watched image URL has been downloaded.
 */
public interface ImageDownloadListener {

    /**
     * Called on the main thread from the notifier's event handler.
     */
    public void watchedUrlDownloaded();
}
