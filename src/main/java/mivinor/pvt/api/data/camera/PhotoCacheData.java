/*
 * Stores cached photos keyed by creation time and prunes bad entries when normalized.
 */
package mivinor.pvt.api.data.camera;

import mivinor.pvt.App;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PhotoCacheData {

    /**
     * The ec token from the status cache.
     */
    public String cacheOwner = App.getStatusCache().memory.ecToken;

    /**
     * All the photos, keyed by localCreated, including those pending
     * deletion.
     */
    public HashMap<Long, Photo> photos = new HashMap<Long, Photo>();

    public void normalize() {
        // Null fields are replaced with empty values so the loop and later readers need no null
        // checks.
        cacheOwner = cacheOwner == null ? "" : cacheOwner;
        photos = photos == null ? new HashMap<Long, Photo>() : photos;

        Iterator<Map.Entry<Long, Photo>> it = photos.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, Photo> e = it.next();
            long key = e.getKey();
            Photo p = e.getValue();
            // Drops null photos, key mismatches, and photos failing cleanupAndReturnIsValid, which
            // also deletes hidden photos' files.
            if (p == null || key != p.localCreated
                    || !p.cleanupAndReturnIsValid())
                it.remove();
        }
    }

}
