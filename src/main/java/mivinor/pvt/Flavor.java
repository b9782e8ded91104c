/*
 * Holds fixed build-time answers to feature questions, read through App.getFlavor(). Every method
 * returns a constant, so each branch elsewhere that depends on these answers always takes the same
 * path.
 */
package mivinor.pvt;

import android.text.InputType;

/**
 * Build settings of this app, read through App.getFlavor(). The values leave every feature
 * reachable.
 */
public class Flavor {

    public boolean stepCounterAvailable() {
        return true;
    }

    public boolean nonVipCannotMessageVips() {
        return false;
    }

    public boolean showSettingsFeature() {
        return true;
    }

    public boolean showUiLanguageFeature() {
        return true;
    }

    public boolean logoutRequiresPin() {
        return false;
    }

    public boolean showNotifications() {
        return true;
    }

    public boolean showSplashVersion() {
        return true;
    }

    public boolean allowBackFromSplashHomeAndEventList() {
        return true;
    }

    public boolean emailRegisterCccwFields() {
        return true;
    }

    public boolean showAdminLogin() {
        return true;
    }

    /**
     * Plain text with suggestions turned off, so typed codes are not replaced by keyboard
     * corrections.
     */
    public int codeInputType() {
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
    }

    /** The Twitter client's consumer key and secret; null hides the Twitter feature. */
    public String[] twitterCredentials() {
        // A new array is built on each call, so a caller that changes it does not affect later
        // callers.
        return new String[] { "consumer-key", "consumer-secret" };
    }

    public String getDeviceIdPrefix() {
        return "android-";
    }

    public String pkgName() {
        return "mivinor.pvt";
    }

    /**
     * Status is not reported in the background while no conference is loaded.
     */
    public boolean reportStatusInBackgroundWithNoConferenceLoaded() {
        return false;
    }
}
