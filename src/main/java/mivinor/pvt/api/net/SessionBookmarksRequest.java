/*
 * Uploads the user's session bookmarks and interest point bookmarks together in one JSON POST and
 * expects a valid Ok. The constructor wraps both lists in a private RequestData holder, so the
 * body is a single JSON object with one member per list. The URL needs a valid conference and a
 * logged-in user. It points at the sessions upload path even though the interest point bookmarks
 * travel in the same body. The reply is checked for null before isValid is called.
 */
package mivinor.pvt.api.net;

import com.google.gson.reflect.TypeToken;

import mivinor.pvt.App;
import mivinor.pvt.api.data.Ok;
import mivinor.pvt.api.data.bookmarks.InterestPointBookmark;
import mivinor.pvt.api.data.bookmarks.SessionBookmark;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.utils.JodaTimeAwareGson;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class SessionBookmarksRequest extends JsonRequest<Ok> {

    /**
     * Built once in the constructor and holding the caller's list references, so the lists'
     * contents at the time prepareConnection runs are what get sent.
     */
    RequestData requestData;

    public SessionBookmarksRequest(List<SessionBookmark> sessionBookmarks,
            List<InterestPointBookmark> interestpointBookmarks) {
        this.requestData = new RequestData(sessionBookmarks, interestpointBookmarks);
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
                    "No conference loaded, cannot make bookmarks URL.");
        }
        if (!App.getStatusCache().loggedIn()) {
            throw new RequestException(
                    "No user logged in, cannot make bookmarks URL.");
        }
        // The path is <ecToken>/bookmarks/sessions/upload.json, appended to the base URL.
        String url = String.format("%s/bookmarks/sessions/upload.json",
                App.getStatusCache().memory.ecToken);
        return new URL(App.getBaseUrl() + url);
    }

    @Override
    protected void prepareConnection(HttpURLConnection conn) throws IOException {
        byte[] body = JodaTimeAwareGson.getInstance().toJson(requestData)
                .getBytes("UTF-8");
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setFixedLengthStreamingMode(body.length);
        OutputStream stream = conn.getOutputStream();
        IOUtils.write(body, stream);
        stream.flush();
    }

    @Override
    protected void checkResponseIsValid(int httpStatus, Ok resp)
            throws RequestException {
        // The null test guards the isValid call, and the rejected response is serialized into the
        // exception's content.
        if (!(resp != null && resp.isValid())) {
            throw new RequestException(httpStatus, "Invalid OK response.",
                    JodaTimeAwareGson.getInstance().toJson(resp));
        }
    }

    /**
     * Gives the body its shape: its two fields become the two members of the JSON object Gson
     * writes.
     */
    private static class RequestData {
        List<SessionBookmark> sessionBookmarks;
        List<InterestPointBookmark> interestpointBookmarks;

        RequestData(List<SessionBookmark> sessionBookmarks,
                List<InterestPointBookmark> interestpointBookmarks) {
            this.sessionBookmarks = sessionBookmarks;
            this.interestpointBookmarks = interestpointBookmarks;
        }
    }


}
