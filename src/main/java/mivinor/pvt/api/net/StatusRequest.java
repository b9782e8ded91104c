/*
 * Reports the tablet's current status by POSTing a WireStatus, built from the status cache, to
 * <tabletId>/status.json. It needs no loaded conference and no login. The body is built inside
 * prepareConnection rather than in a constructor, so it reflects the status cache when the
 * connection is prepared.
 */
package mivinor.pvt.api.net;

import com.google.gson.reflect.TypeToken;

import mivinor.pvt.App;
import mivinor.pvt.api.data.Ok;
import mivinor.pvt.api.data.status.WireStatus;
import mivinor.pvt.utils.JodaTimeAwareGson;
import mivinor.pvt.utils.Version;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.io.IOUtils;

public class StatusRequest extends JsonRequest<Ok> {

    @Override
    protected Type getResponseType() {
        return new TypeToken<Ok>() {
        }.getType();
    }

    @Override
    protected boolean allowNotModified() {
        return false;
    }

    @Override
    protected URL getUrl() throws MalformedURLException {
        return new URL(App.getBaseUrl()
                + String.format("%s/status.json", Version.tabletId()));
    }

    @Override
    protected void prepareConnection(HttpURLConnection conn) throws IOException {
        // Because the cache is read here, a StatusRequest created earlier still sends the latest
        // status.
        WireStatus data = new WireStatus(App.getStatusCache().memory);
        byte[] body = JodaTimeAwareGson.getInstance().toJson(data)
                .getBytes("UTF-8");
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        // The declared length is the UTF-8 byte count of the JSON, which is exactly what
        // IOUtils.write puts on the stream.
        conn.setFixedLengthStreamingMode(body.length);
        OutputStream stream = conn.getOutputStream();
        IOUtils.write(body, stream);
        stream.flush();
    }

    @Override
    protected void checkResponseIsValid(int httpStatus, Ok resp)
            throws RequestException {
        if (!resp.isValid()) {
            throw new RequestException(httpStatus, "Invalid OK response.",
                    JodaTimeAwareGson.getInstance().toJson(resp));
        }
    }
}
