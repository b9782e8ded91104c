/*
 * Checks that the server is reachable for this tablet by sending a body-less request to
 * <tabletId>/ping.json and expecting a valid Ok back. It needs neither a loaded conference nor a
 * logged-in user, so it can run before login.
 */
package mivinor.pvt.api.net;

import com.google.gson.reflect.TypeToken;

import mivinor.pvt.App;
import mivinor.pvt.api.data.Ok;
import mivinor.pvt.utils.JodaTimeAwareGson;
import mivinor.pvt.utils.Version;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class PingRequest extends JsonRequest<Ok> {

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
        // The path uses the tablet id, not the user's ecToken, which is why no conference or login
        // check comes before it.
        return new URL(App.getBaseUrl()
                + String.format("%s/ping.json", Version.tabletId()));
    }

    @Override
    protected void prepareConnection(HttpURLConnection conn) throws IOException {
        // nothing to do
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
