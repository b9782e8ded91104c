/*
 * Builds a status snapshot from a Status: the OS release, the manufacturer and model, and the app
 * version code are read at construction, while battery level, gcm id and token are copied from the
 * given Status.
 */
package mivinor.pvt.api.data.status;

import android.os.Build;

import mivinor.pvt.App;
import mivinor.pvt.utils.Version;

public class WireStatus {

    private boolean android_2 = true;
    private String osVersion = Build.VERSION.RELEASE;
    private String model = Build.MANUFACTURER + " " + Build.MODEL;
    private int appVersion = Version.versionCode();

    private int batteryLevel;
    private String gcmId;
    private String conferenceId;
    private String ecToken;

    public WireStatus(Status s) {
        batteryLevel = s.batteryLevel;
        gcmId = s.gcmId;
        // Reads the conference from the global cache at construction.
        conferenceId = App.getConferenceCache().memory.id;
        ecToken = s.ecToken;
    }
}
