/*
 * Asks the server to delete one photo, which the URL names only by the photo's localCreated value.
 * It needs a valid conference and a logged-in user, and it sends a POST with no body. It accepts
 * only a non-null Ok whose isValid is true. Only the localCreated value is copied from the Photo
 * at construction, so later changes to that Photo do not affect the request.
 */
package mivinor.pvt.api.net;

import com.google.gson.reflect.TypeToken;

import mivinor.pvt.App;
import mivinor.pvt.api.data.Ok;
import mivinor.pvt.api.data.camera.Photo;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.utils.JodaTimeAwareGson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class PhotoDeleteRequest extends JsonRequest<Ok> {
    private long localCreated;

    public PhotoDeleteRequest(Photo p) {
        this.localCreated = p.localCreated;
    }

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
    protected URL getUrl() throws RequestException, MalformedURLException {
        Conference conf = App.getConferenceCache().memory;
        if (!conf.isValid()) {
            throw new RequestException(
                    "No conference loaded, cannot make photo delete URL.");
        }
        if (!App.getStatusCache().loggedIn()) {
            throw new RequestException(
                    "No user logged in, cannot make photo delete URL.");
        }
        // With localCreated 1700 the path is <ecToken>/photos/1700/delete.json.
        String url = String.format("%s/photos/%d/delete.json",
                App.getStatusCache().memory.ecToken, localCreated);
        return new URL(App.getBaseUrl() + url);
    }

    @Override
    protected void prepareConnection(HttpURLConnection conn) throws IOException {
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestMethod("POST");
        // With output disabled no body is written, so the URL alone identifies the photo.
        conn.setDoOutput(false);
    }

    @Override
    protected void checkResponseIsValid(int httpStatus, Ok resp)
            throws RequestException {
        // The null test comes first so isValid is never called on a null response; a rejected
        // response is serialized into the exception's content.
        if (!(resp != null && resp.isValid())) {
            throw new RequestException(httpStatus, "Invalid OK response.",
                    JodaTimeAwareGson.getInstance().toJson(resp));
        }
    }
}
