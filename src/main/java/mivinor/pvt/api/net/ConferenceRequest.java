/*
 * Downloads conference data as JSON. It asks either for changes after the cached conference's
 * modifiedMicros, or for a conference by id with an optional invitation code. A 304 is allowed, so
 * run returns null in that case; any other parsed response must pass Conference.isValid.
 */
package mivinor.pvt.api.net;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import mivinor.pvt.App;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.utils.Version;
import mivinor.pvt.utils.invitationcode.InvitationCode;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ConferenceRequest extends JsonRequest<Conference> {
	
	private String confId;
	private long after;
	private String code;

	// Download a new Conference object for the currently cached conference.
	public ConferenceRequest() {
		// Without a valid cached conference, confId becomes empty so getUrl throws, and code stays
		// null.
		Conference conf = App.getConferenceCache().memory;
		if (conf.isValid()) {
			this.confId = conf.id;
			this.after = conf.modifiedMicros;
			this.code = App.getStatusCache().memory.invitationCode;
		}
		else {
			this.confId = "";
			this.after = 0;
		}
	}

	// Download a whole conference by ID, using the given invitation code if it is shared or personal.
	public ConferenceRequest(String confId, InvitationCode code) {
		this.confId = confId;
		this.after = 0;
		// An after value of 0 puts /after/0.json in the path; the code is kept only if it is
		// shared or personal.
		this.code = InvitationCode.getCodeIfSharedOrPersonal(code);
	}
	
	@Override
	protected Type getResponseType() {
		return new TypeToken<Conference>(){}.getType();
	}
	
	@Override
	protected boolean allowNotModified() {
		return true;
	}
	
	@Override
	protected URL getUrl() throws RequestException, MalformedURLException {
		if (TextUtils.isEmpty(confId)) {
			throw new RequestException("Invalid conference ID, cannot download data.");
		}
		// Example: tablet id T, confId "c1", after 0 and code "X" give
		// T/conferences/c1/after/0.json?code=X; an empty code adds no query.
		String path = String.format("%s/conferences/%s/after/%d.json", Version.tabletId(), confId, after);
		if (!TextUtils.isEmpty(code)) {
			path += "?code=" + code;
		}
		return new URL(App.getBaseUrl() + path);
	}
	
	@Override
	protected void prepareConnection(HttpURLConnection conn) throws IOException {
		// empty
	}
	
	@Override
	protected void checkResponseIsValid(int httpStatus, Conference resp) throws RequestException {
		if (!resp.isValid()) {
			throw new RequestException(httpStatus, "Invalid Conference response.");
		}
	}
}
