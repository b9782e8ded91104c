package mivinor.pvt.api.data;

import android.text.TextUtils;

import org.joda.time.DateTime;

/**
 * This is just a status object that's returned by the API.
 */
public class Ok {

    /**
     * Valid only when ok is exactly "OK", errorCode is 0, serverTime is present and error is empty
     * or null.
     */
    public String ok;
    public int errorCode;
    public String error;

    public DateTime serverTime;

    public boolean isValid() {
        return "OK".equals(ok) &&
                errorCode == 0 &&
                serverTime != null &&
                TextUtils.isEmpty(error);
    }
}
