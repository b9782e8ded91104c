/*
 * Holds one local bookmark change for an interest point, time-stamped and flagged for upload when
 * built.
 */
package mivinor.pvt.api.data.bookmarks;

import mivinor.pvt.utils.Dates;

public class InterestPointBookmark {

    public int interestpointId;

    /**
     * Set for a removed bookmark, which stays cached with this flag.
     */
    public boolean deleted;

    public long deviceModifiedMicros;

    public boolean pendingUpload;

    public InterestPointBookmark(int interestpointId, boolean deleted) {
        this.interestpointId = interestpointId;
        this.deleted = deleted;
        this.deviceModifiedMicros = Dates.utcMicrosNow();
        this.pendingUpload = true;
    }

}
