/*
 * Uploads step data in a JSON POST to the user's <ecToken>/steps/upload.json and receives
 * StepsDownloadData in return. The StepsUploadData given to the constructor is held as is and
 * serialized only when the connection is prepared. The URL needs a valid conference and a
 * logged-in user, and the returned data must pass its own isValid check.
 */
package mivinor.pvt.api.net;

import com.google.gson.reflect.TypeToken;

import mivinor.pvt.App;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.steps.StepsDownloadData;
import mivinor.pvt.api.data.steps.StepsUploadData;
import mivinor.pvt.utils.JodaTimeAwareGson;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.io.IOUtils;

public class StepsRequest extends JsonRequest<StepsDownloadData> {

    /**
     * Kept by reference, so changes made to it before prepareConnection runs end up in the body.
     */
    StepsUploadData sud;

    public StepsRequest(StepsUploadData sud) {
        this.sud = sud;
    }

    @Override
    protected Type getResponseType() {
        return new TypeToken<StepsDownloadData>() {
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
                    "No conference loaded, cannot make steps URL.");
        }
        if (!App.getStatusCache().loggedIn()) {
            throw new RequestException(
                    "No user logged in, cannot make steps URL.");
        }
        String url = String.format("%s/steps/upload.json",
                App.getStatusCache().memory.ecToken);
        return new URL(App.getBaseUrl() + url);
    }

    @Override
    protected void prepareConnection(HttpURLConnection conn) throws IOException {
        byte[] body = JodaTimeAwareGson.getInstance().toJson(sud)
                .getBytes("UTF-8");
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        // Declaring the exact byte count lets the body stream without buffering; writing more or
        // fewer bytes than declared makes the request fail with an IOException.
        conn.setFixedLengthStreamingMode(body.length);
        OutputStream stream = conn.getOutputStream();
        IOUtils.write(body, stream);
        stream.flush();
    }

    @Override
    protected void checkResponseIsValid(int httpStatus, StepsDownloadData resp)
            throws RequestException {
        // The exception carries the serialized response so that a rejected reply can be inspected.
        if (!resp.isValid()) {
            throw new RequestException(httpStatus, "Invalid steps response.",
                    JodaTimeAwareGson.getInstance().toJson(resp));
        }
    }
}
