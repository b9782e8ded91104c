/*
 * Uploads a list of speaker questions as a JSON POST through the JsonRequest flow. getUrl builds
 * the address from the logged-in user's ecToken, prepareConnection writes the body, and run parses
 * an Ok that must pass isValid. A 304 answer is treated as an error.
 */
package mivinor.pvt.api.net;

import com.google.gson.reflect.TypeToken;

import mivinor.pvt.App;
import mivinor.pvt.api.data.Ok;
import mivinor.pvt.api.data.askspeaker.SpeakerQuestion;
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

public class AskSpeakerRequest extends JsonRequest<Ok> {
	
	List<SpeakerQuestion> asks;

	public AskSpeakerRequest(List<SpeakerQuestion> asks) {
		this.asks = asks;
	}
	
	@Override
	protected Type getResponseType() {
		return new TypeToken<Ok>(){}.getType();
	}
	
	@Override
	protected boolean allowNotModified() {
		return false;
	}

	/**
	 * Both checks throw before any connection opens. The path is the ecToken followed by
	 * /askspeaker/upload.json, appended to App.getBaseUrl().
	 */
	@Override
	protected URL getUrl() throws RequestException, MalformedURLException {
		Conference conf = App.getConferenceCache().memory;
		if (!conf.isValid()) {
			throw new RequestException("No conference loaded, cannot make askspeaker URL.");
		}
		if (!App.getStatusCache().loggedIn()) {
			throw new RequestException("No user logged in, cannot make messaging URL.");
		}
		String url = String.format(
			"%s/askspeaker/upload.json",
			App.getStatusCache().memory.ecToken
		);
		return new URL(App.getBaseUrl() + url);
	}

	@Override
	protected void prepareConnection(HttpURLConnection conn)
			throws IOException {
		
		// The length is taken from the UTF-8 bytes rather than the string, so non-ASCII text such
		// as "é" (one char, two bytes) still matches the fixed streaming length set below.
		byte[] body = JodaTimeAwareGson.getInstance()
				.toJson(asks).getBytes("UTF-8");

		conn.setRequestProperty("Content-Type", "application/json");
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setFixedLengthStreamingMode(body.length);

		OutputStream stream = conn.getOutputStream();
		IOUtils.write(body, stream);
		stream.flush();
	}

	@Override
	protected void checkResponseIsValid(int httpStatus, Ok resp) throws RequestException {
		if (!resp.isValid()) {
			throw new RequestException(httpStatus, "Invalid OK response.",
					JodaTimeAwareGson.getInstance().toJson(resp));
		}
	}
	
	
}
