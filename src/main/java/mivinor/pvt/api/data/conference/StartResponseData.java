/*
 * Holds the start response: a gallery of public conferences and an optional single conference.
 * normalize replaces a null gallery, normalizes each entry, removes null and invalid entries and
 * then reverses the list. isValid requires a gallery, a valid single conference if one is present
 * and every gallery entry valid, and it normalizes each valid entry as it checks it.
 */
package mivinor.pvt.api.data.conference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Start response: a gallery of public conferences and, optionally, a single conference.
 *
 */
public class StartResponseData {
    public ArrayList<PublicConference> gallery;
    public SingleConference single;

    public boolean isValid() {
        if (gallery == null) {
            return false;
        }
        if (single != null && !single.isValid()) {
            return false;
        }
        // Stops at the first invalid entry, so entries before it have already been normalized when
        // false is returned.
        for (PublicConference conference : gallery) {
            if (conference.isValid()) {
                conference.normalize();
            } else {
                return false;
            }
        }
        return true;
    }

    public void normalize() {
        gallery = (gallery != null) ? gallery : new ArrayList<PublicConference>();

        Iterator<PublicConference> i = gallery.iterator();
        while (i.hasNext()) {
            PublicConference conference = i.next();
            if (conference != null) {
                conference.normalize();
            }
            // The null test comes first, so isValid is never called on a null entry.
            if (conference == null || !conference.isValid()) {
                i.remove();
            }
        }
        // Reversal flips the kept order: [A, B, C] becomes [C, B, A].
        Collections.reverse(gallery);
    }
}
