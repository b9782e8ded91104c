/*
 * Posts a set of integer ids as JSON to the user's bookmarks upload URL and expects a JSON set of
 * integers back, following the JsonRequest template. It requires a valid cached conference and a
 * logged-in user, and it refuses a 304.
 */
package mivinor.pvt.api.net;

import com.google.gson.reflect.TypeToken;

import mivinor.pvt.App;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.utils.JodaTimeAwareGson;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.io.IOUtils;

public class BookmarksRequest extends JsonRequest<Set<Integer>> {

    /**
     * Serialized as a JSON array in prepareConnection; the element order follows HashSet iteration
     * and is not fixed.
     */
    HashSet<Integer> userIds;
    
    public BookmarksRequest(HashSet<Integer> userIds) {
        this.userIds = userIds;
    }

    @Override
    protected Type getResponseType() {
        return new TypeToken<Set<Integer>>(){}.getType();
    }

    @Override
    protected boolean allowNotModified() {
        return false;
    }

    @Override
    protected URL getUrl() throws RequestException, MalformedURLException {
        Conference conf = App.getConferenceCache().memory;
        if (!conf.isValid()) {
            throw new RequestException("No conference loaded, cannot make bookmarks URL.");
        }
        if (!App.getStatusCache().loggedIn()) {
            throw new RequestException("No user logged in, cannot make bookmarks URL.");
        }
        String url = String.format(
                "%s/bookmarks/upload.json",
                App.getStatusCache().memory.ecToken
        );
        return new URL(App.getBaseUrl() + url);
    }

    /**
     * setFixedLengthStreamingMode must come before getOutputStream. The body is written here, and
     * the request goes out when run calls getResponseCode.
     */
    @Override
    protected void prepareConnection(HttpURLConnection conn) throws IOException {
        byte[] body = JodaTimeAwareGson.getInstance().toJson(userIds).getBytes("UTF-8");
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setFixedLengthStreamingMode(body.length);
        OutputStream stream = conn.getOutputStream();
        IOUtils.write(body, stream);
        stream.flush();
    }

    @Override
    protected void checkResponseIsValid(int httpStatus, Set<Integer> resp) throws RequestException {
        if (resp == null) {
            throw new RequestException(httpStatus, "Invalid bookmarks response.",
                                       JodaTimeAwareGson.getInstance().toJson(resp));
        }
    }
}
