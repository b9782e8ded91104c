package mivinor.pvt.api.data.status;

import mivinor.pvt.utils.Dates;

/**
 * Tracks four timestamps for one kind of refresh, each zero until set; toString renders every
 * value through Dates.neverOrHms.
 */
public class RefreshTime {

    public long lastRequested = 0;
    public long lastStarted = 0;
    public long lastFinished = 0;
    public long lastSucceeded = 0;

    @Override
    public String toString() {
        return String.format("requested=%s, started=%s, finished=%s, succeeded=%s",
                Dates.neverOrHms(lastRequested), Dates.neverOrHms(lastStarted),
                Dates.neverOrHms(lastFinished), Dates.neverOrHms(lastSucceeded));
    }
}
