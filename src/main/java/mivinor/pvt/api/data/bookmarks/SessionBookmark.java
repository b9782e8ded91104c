/*
 * Holds one local bookmark change for a session; the constructor stamps it with the current UTC
 * microseconds and marks it pending upload.
 */
package mivinor.pvt.api.data.bookmarks;

import mivinor.pvt.utils.Dates;

public class SessionBookmark {

    public int sessionId;

    public boolean deleted;

    public long deviceModifiedMicros;

    public boolean pendingUpload;

    public SessionBookmark(int sessionId, boolean deleted) {
        this.sessionId = sessionId;
        this.deleted = deleted;
        this.deviceModifiedMicros = Dates.utcMicrosNow();
        this.pendingUpload = true;
    }

}
