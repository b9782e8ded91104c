/*
 * Holds the app's status settings plus one RefreshTime per synced area; normalize repairs loaded
 * data that may hold nulls or an unlisted server, keeping baseUrl among App.SERVER_URLS. baseUrl,
 * appVersion and batteryLevel take their defaults when an instance is constructed, from the first
 * server URL, the version code and the last known battery level.
 */
package mivinor.pvt.api.data.status;

import android.text.TextUtils;

import mivinor.pvt.App;
import mivinor.pvt.services.BatteryService;
import mivinor.pvt.utils.Version;

public class Status {

    public String baseUrl = App.SERVER_URLS[0];
    public int appVersion = Version.versionCode();
    public int batteryLevel = BatteryService.getLastKnownLevel(App.context);

    public String gcmId = "";
    public String invitationCode = "";
    public String ecToken = "";
    public int userId = 0;

    public boolean tokenExipred = false;
    public String language = "";

    public RefreshTime status = new RefreshTime();
    public RefreshTime conference = new RefreshTime();

    public RefreshTime messaging = new RefreshTime();
    public RefreshTime bookmarks = new RefreshTime();
    public RefreshTime visitorBookmarks = new RefreshTime();
    public RefreshTime myprofile = new RefreshTime();

    public RefreshTime votes = new RefreshTime();
    public RefreshTime steps = new RefreshTime();
    public RefreshTime askspeaker = new RefreshTime();
    public RefreshTime files = new RefreshTime();
    public RefreshTime photos = new RefreshTime();

    public void normalize() {
        // An unlisted or null baseUrl falls back to the first server URL; with URLs {A, B}, B is
        // kept and X becomes A. appVersion, batteryLevel, userId and tokenExipred are left as they
        // are.
        baseUrl = (getBaseUrlIndex() < 0 ? App.SERVER_URLS[0] : baseUrl);
        gcmId = (gcmId == null ? "" : gcmId);
        invitationCode = (invitationCode == null ? "" : invitationCode);
        ecToken = (ecToken == null ? "" : ecToken);
        // Covers both null and empty, and stores empty in either case.
        language = (TextUtils.isEmpty(language) ? "" : language);

        status = (status == null ? new RefreshTime() : status);
        conference = (conference == null ? new RefreshTime() : conference);

        messaging = (messaging == null ? new RefreshTime() : messaging);
        bookmarks = (bookmarks == null ? new RefreshTime() : bookmarks);
        visitorBookmarks = (visitorBookmarks == null ? new RefreshTime()
                : visitorBookmarks);
        myprofile = (myprofile == null ? new RefreshTime() : myprofile);

        votes = (votes == null ? new RefreshTime() : votes);
        steps = (steps == null ? new RefreshTime() : steps);
        askspeaker = (askspeaker == null ? new RefreshTime() : askspeaker);
        files = (files == null ? new RefreshTime() : files);
        photos = (photos == null ? new RefreshTime() : photos);
    }

    public int getBaseUrlIndex() {
        int i;

        // Linear search that returns the first matching index, or -1; a null baseUrl never matches
        // because equals is called on the list entry.
        for (i = 0; i < App.SERVER_URLS.length; i++) {
            if (App.SERVER_URLS[i].equals(baseUrl)) {
                return i;
            }
        }

        return -1;
    }
}
