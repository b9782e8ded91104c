/*
 * Exchanges chat messages with the server in a single POST. The pending outgoing messages go up as
 * a JSON array, and the URL asks for messages after a given point. Both come from one Pair handed
 * to the constructor: first is the after value, second is the list to upload. The URL needs a
 * valid conference and a logged-in user, whose ecToken leads the path. A response passes only if
 * both it and its messages list are non-null.
 */
package mivinor.pvt.api.net;

import android.util.Pair;

import com.google.gson.reflect.TypeToken;

import mivinor.pvt.App;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.messaging.MessagesResponseData;
import mivinor.pvt.api.data.messaging.WireUploadMessage;
import mivinor.pvt.utils.JodaTimeAwareGson;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class MessageRequest extends JsonRequest<MessagesResponseData> {

    private long after;
    private List<WireUploadMessage> wires;

    /**
     * pending.first is unboxed into the long field, so it must not be null.
     */
    public MessageRequest(Pair<Long, List<WireUploadMessage>> pending) {
        after = pending.first;
        wires = pending.second;
    }

    @Override
    protected Type getResponseType() {
        return new TypeToken<MessagesResponseData>() {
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
                    "No conference loaded, cannot make messaging URL.");
        }
        if (!App.getStatusCache().loggedIn()) {
            throw new RequestException(
                    "No user logged in, cannot make messaging URL.");
        }

        // With after 1500 the path is <ecToken>/messages/after/1500.json, appended to the base
        // URL.
        String url = String.format("%s/messages/after/%d.json",
                App.getStatusCache().memory.ecToken, after);
        return new URL(App.getBaseUrl() + url);
    }

    @Override
    protected void prepareConnection(HttpURLConnection conn) throws IOException {
        // The list is serialized as a JSON array, so an empty list still sends a body of [].
        byte[] body = JodaTimeAwareGson.getInstance().toJson(wires)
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
    protected void checkResponseIsValid(int httpStatus,
            MessagesResponseData resp) throws RequestException {
        if (resp == null) {
            throw new RequestException(httpStatus,
                    "Message response is null.", JodaTimeAwareGson.getInstance()
                            .toJson(resp));
        }
        // Only a null list is rejected, so a response that passes always carries a list, though it
        // may be empty.
        if (resp.messages == null) {
            throw new RequestException(httpStatus,
                    "Message response list is null.", JodaTimeAwareGson
                            .getInstance().toJson(resp));
        }

    }
}
