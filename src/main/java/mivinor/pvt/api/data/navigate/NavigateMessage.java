/*
 * Models a timed navigation request that arrives in push extras. fromGcmExtras parses the strings,
 * normalize replaces null text with empty and maps screen to a Feature, and isValid decides
 * whether the result is kept. doNavigate then acts on the resolved feature for a conference: it
 * either asks home to start the internet screen or opens a voting question, and it shows the
 * message as a long toast unless that action declined. A stored message must be normalized before
 * isValid or doNavigate, because feature is transient and starts null.
 */
package mivinor.pvt.api.data.navigate;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import mivinor.pvt.activities.InternetActivity;
import mivinor.pvt.activities.VotingSessionsActivity;
import mivinor.pvt.api.data.Feature;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.utils.Str;

public class NavigateMessage {

    public long sentMillis;
    public long timeoutMillis;

    public String message;
    public String screen;
    public String screenParam;

    /**
     * Derived from screen by normalize rather than read from extras or stored data; null when
     * screen is empty or names no Feature constant.
     */
    public transient Feature feature;

    public static NavigateMessage fromGcmExtras(Bundle extras) {

        NavigateMessage nav = new NavigateMessage();

        // A missing or non-numeric time makes parseLong throw; the catch keeps the zero default,
        // so isValid fails and null is returned. For example, a bad timeout_millis leaves
        // timeoutMillis at 0, which is below any positive sentMillis.
        try {
            nav.sentMillis = Long.parseLong(extras.getString("sent_millis"));
            nav.timeoutMillis = Long.parseLong(extras
                    .getString("timeout_millis"));

            nav.message = extras.getString("message");
            nav.screen = extras.getString("screen");
            nav.screenParam = extras.getString("screen_param");

            nav.normalize();

        } catch (NumberFormatException e) {
            // bad numbers not valid
        }

        return (nav.isValid() ? nav : null);
    }

    @Override
    public String toString() {
        return String.format("%s:%s:%s", screen, screenParam, message);
    }

    public void normalize() {
        message = Str.emptyIfNull(message);
        screen = Str.emptyIfNull(screen);
        screenParam = Str.emptyIfNull(screenParam);

        feature = null;

        if (!TextUtils.isEmpty(screen)) {
            try {
                feature = Feature.valueOf(screen);

            } catch (IllegalArgumentException e) {
                DLog.e("Unknown feature for navigate message %s.", this);
            }
        }
    }

    public boolean isValid() {
        // Requires a positive send time and a timeout not before it, with equal values allowed; a
        // VOTING message also needs a positive numeric screen param, so "abc" or "0" rejects it
        // while "7" passes.
        return sentMillis > 0 && timeoutMillis >= sentMillis
                && (feature != Feature.VOTING || screenParamAsInt() > 0);
    }

    public boolean isExpired() {
        // The message counts as expired from the exact timeout millisecond onward.
        return System.currentTimeMillis() >= timeoutMillis;
    }

    public int screenParamAsInt() {
        // Returns 0 for empty or non-numeric text and for numbers outside the int range.
        int i = 0;

        try {
            i = Integer.parseInt(screenParam);
        } catch (NumberFormatException e) {
            // invalid int is just 0
        }

        return i;
    }

    public void doNavigate(Activity activity, Conference conf) {

        // Nothing happens, not even the toast, when the conference is invalid.
        if (conf.isValid()) {
            // Cleared only when the matching feature action could not proceed, so an unknown or
            // missing feature still lets the message toast.
            boolean allowToast = true;

            if (feature != null) {
                switch (feature) {

                    case INTERNET:
                        if (InternetActivity.internetEnabled(conf)) {
                            Feature.INTERNET.notifyHomeToStart(activity, true);

                        } else {
                            allowToast = false;
                        }
                        break;

                    case VOTING:
                        if (!VotingSessionsActivity
                                .startQuestionIfUsableAndVisible(activity,
                                        conf, screenParamAsInt()))
                        {
                            allowToast = false;
                        }
                        break;

                    default:
                        DLog.e("Unknown feature in navigate message %s.",
                                this.toString());
                        break;
                }

            } else {
                DLog.e("Navigate message with no feature %s.", this.toString());
            }

            if (allowToast && !TextUtils.isEmpty(message)) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        }
    }
}
