/*
 * Connection details for the audio server. normalize turns a null ip and password into empty
 * strings so that isValid can test them with TextUtils.isEmpty. Audio calls normalize before
 * isValid.
 */
package mivinor.pvt.api.data.conference;

import android.text.TextUtils;

import mivinor.pvt.utils.Str;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class AudioServer {
    public String ip;
    public String password;
    public int port;

    public void normalize() {
        ip = Str.emptyIfNull(ip);
        password = Str.emptyIfNull(password);
    }

    public boolean isValid() {
        // Needs a non-empty ip, a non-empty password and a port from 1 to 64999; port 0 or 65000
        // fails.
        return !(TextUtils.isEmpty(ip) || TextUtils.isEmpty(password) || port <= 0 || port >= 65000);
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(ip)
                .append(password)
                .append(port)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null) {
            if (obj == this) {
                result = true;
            } else if (obj.getClass() == this.getClass()) {
                final AudioServer o = (AudioServer)obj;
                result = new EqualsBuilder()
                        .append(this.ip, o.ip)
                        .append(this.password, o.password)
                        .append(this.port, o.port)
                        .isEquals();
            }
        }
        return result;
    }
}
