/*
 * Fetches this tablet's start data from <tabletId>/start.json with a body-less request that needs
 * no conference or login. The reply must be non-null and valid, and it is then normalized in
 * place.
 */
package mivinor.pvt.api.net;

import com.google.gson.reflect.TypeToken;

import mivinor.pvt.App;
import mivinor.pvt.api.data.conference.StartResponseData;
import mivinor.pvt.utils.JodaTimeAwareGson;
import mivinor.pvt.utils.Version;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class StartRequest extends JsonRequest<StartResponseData> {

    @Override
    protected Type getResponseType() {
        return new TypeToken<StartResponseData>() {
        }.getType();
    }

    @Override
    protected boolean allowNotModified() {
        return false;
    }

    @Override
    protected URL getUrl() throws RequestException, MalformedURLException {
        return new URL(App.getBaseUrl()
                + String.format("%s/start.json", Version.tabletId()));
    }

    @Override
    protected void prepareConnection(HttpURLConnection conn) throws IOException {
        // nothing to do
    }

    @Override
    protected void checkResponseIsValid(int httpStatus, StartResponseData resp)
            throws RequestException {
        if (resp == null) {
            // A null reply yields an exception without content, since there is nothing to
            // serialize.
            throw new RequestException(httpStatus, "NULL Start response.");
        }
        if (!resp.isValid()) {
            throw new RequestException(httpStatus, "Invalid Start response.",
                    JodaTimeAwareGson.getInstance().toJson(resp));
        }
        // Normalizing runs only after the validity check passes, so isValid sees the data as
        // received and a rejected response is never normalized.
        resp.normalize();
    }

}
