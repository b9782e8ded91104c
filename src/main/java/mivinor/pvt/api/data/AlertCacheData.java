/*
 * Remembers which popup alerts were already shown; normalize prunes ids that are no longer in the
 * conference's alert list.
 */
package mivinor.pvt.api.data;

import mivinor.pvt.api.data.conference.AlertMessage;
import mivinor.pvt.api.data.conference.Conference;

import java.util.HashSet;
import java.util.Iterator;

public class AlertCacheData {

    /** Id's of the popup alerts that have been shown. */
    public HashSet<Integer> seen = new HashSet<Integer>();

    public void normalize(Conference conf) {

        // Removal goes through the iterator so the set can shrink while it is walked; each id is
        // matched by a linear scan of conf.alerts.
        Iterator<Integer> iter = seen.iterator();
        while (iter.hasNext()) {
            int alertId = iter.next();
            boolean exists = false;
            for (AlertMessage alert : conf.alerts) {
                if (alert.id == alertId) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                iter.remove();
            }
        }
    }
}
