package mivinor.pvt.api.data.askspeaker;

import mivinor.pvt.App;
import mivinor.pvt.api.data.conference.Conference;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AskSpeakerCacheData {

    /**
     * The ec token from the status cache.
     */
    public String cacheOwner = App.getStatusCache().memory.ecToken;

    /**
     * All the questions, keyed by their local id.
     */
    public HashMap<Long, SpeakerQuestion> byLocalId = new HashMap<Long, SpeakerQuestion>();

    /**
     * Removes entries whose key differs from the question's localId or whose contents fail isValid
     * against the given conference. A null key or null value is removed as well.
     */
    public void normalize(Conference conf) {
        Iterator<Map.Entry<Long, SpeakerQuestion>> iter = byLocalId.entrySet()
                .iterator();
        while (iter.hasNext()) {
            Map.Entry<Long, SpeakerQuestion> entry = iter.next();
            Long id = entry.getKey();
            SpeakerQuestion ask = entry.getValue();
            if (id == null || ask == null || id.longValue() != ask.localId
                    || !ask.isValid(conf)) {
                // Drop entries with a mismatched key or invalid contents.
                iter.remove();
            }
        }
    }

}
