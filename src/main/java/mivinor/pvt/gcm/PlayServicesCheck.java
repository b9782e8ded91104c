package mivinor.pvt.gcm;

import android.app.Activity;

/**
 * Checks that push messaging can be used before GCM registration starts. Push messaging goes
 * through the GoogleCloudMessaging stand-in, which needs no Play Services app, so the check
 * passes and no error dialog is needed.
 */
public class PlayServicesCheck {

    public static boolean checkAndShowErrorDialogIfPlayServicesNotInstalled(Activity activity) {
        return true;
    }
}
