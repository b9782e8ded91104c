/*
 * Holds a conference id and shared code; it is valid only when both are non-empty.
 */
package mivinor.pvt.api.data.conference;

import android.text.TextUtils;

public class SingleConference {
    public String id;
    public String sharedCode;

    public boolean isValid() {
        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(sharedCode);
    }

}
