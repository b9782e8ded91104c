/*
 * Uploads a list of votes to the server as a JSON POST and expects an Ok reply. The overrides
 * supply the parts a JsonRequest needs. getUrl builds the address from the logged-in user's token,
 * prepareConnection writes the serialized vote list as the body, and checkResponseIsValid rejects
 * an Ok that reports itself invalid.
 */
package mivinor.pvt.api.net;

import com.google.gson.reflect.TypeToken;

import mivinor.pvt.App;
import mivinor.pvt.api.data.Ok;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.votes.Vote;
import mivinor.pvt.utils.JodaTimeAwareGson;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class VotesRequest extends JsonRequest<Ok> {
	List<Vote> votes;

	public VotesRequest(List<Vote> votes) {
		this.votes = votes;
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
		// Both checks throw RequestException before any URL is built. The conference check comes
		// first, so with neither a conference nor a user present the message names the conference.
		if (!conf.isValid()) {
			throw new RequestException("No conference loaded, cannot make votes URL.");
		}
		if (!App.getStatusCache().loggedIn()) {
			throw new RequestException("No user logged in, cannot make votes URL.");
		}

		// The path starts with the user's ecToken, so token abc gives abc/votes/upload.json. It is
		// appended to App.getBaseUrl() as is, and no separator is added here.
		String url = String.format("%s/votes/upload.json", App.getStatusCache().memory.ecToken);
		return new URL(App.getBaseUrl() + url);
	}

	@Override
	protected void prepareConnection(HttpURLConnection conn) throws IOException {
		// The body is serialized once up front so that its UTF-8 byte length, not its character
		// count, is known before streaming.
		byte[] body = JodaTimeAwareGson.getInstance().toJson(votes).getBytes("UTF-8");

		conn.setRequestProperty("Content-Type", "application/json");
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		// Fixed-length mode needs the exact byte count, and writing a different number of bytes
		// than body.length makes the stream fail.
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream stream = conn.getOutputStream();
		IOUtils.write(body, stream);
		stream.flush();
	}

	@Override
	protected void checkResponseIsValid(int httpStatus, Ok resp) throws RequestException {
		// An Ok that reports itself invalid becomes a RequestException carrying the HTTP status
		// and the reply serialized back to JSON.
		if (!resp.isValid()) {
			throw new RequestException(httpStatus, "Invalid OK response.", JodaTimeAwareGson.getInstance().toJson(resp));
		}
	}

}
