/*
 * Template for JSON HTTP calls. run asks the subclass for the URL, response type and extra
 * connection setup, then opens the connection with shared headers and 30-second timeouts. It turns
 * the status into a parsed object, a null or a RequestException. Subclasses decide whether a 304
 * is acceptable and how to validate a parsed response.
 */
package mivinor.pvt.api.net;

import com.google.gson.Gson;

import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.utils.JodaTimeAwareGson;
import mivinor.pvt.utils.Version;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.io.IOUtils;

/**
 * @param <T> Response payload data object type.
 */
public abstract class JsonRequest<T> {
	protected abstract URL getUrl() throws RequestException, MalformedURLException;
	protected abstract Type getResponseType();
	protected abstract boolean allowNotModified();
	protected abstract void checkResponseIsValid(int httpStatus, T resp) throws RequestException;
	protected abstract void prepareConnection(HttpURLConnection conn) throws IOException;
	
	public T run() throws RequestException {
		URL url;
		Type type;
		try {
			url = getUrl();
			type = getResponseType();
			// A null URL goes through the same catch as a malformed one. RequestExceptions thrown
			// by getUrl are not caught here and reach the caller as they are.
			if (url == null) {
				throw new MalformedURLException("URL is null");
			}
		}
		catch (MalformedURLException e) {
			throw new RequestException("Download URL is invalid.");
		}
		
		int status = RequestException.UNKNOWN_STATUS;
		try {
			DLog.d("Loading " + url);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			try {
				conn.setUseCaches(false);
				conn.setRequestProperty("User-Agent", Version.fullVersionString());
				conn.setRequestProperty("Accept-Charset", "UTF-8");
				conn.setConnectTimeout(30000);  // 30 seconds
				conn.setReadTimeout(30000);
				// Runs after the shared headers and before getResponseCode, which sends the
				// request, so subclasses can still set the method and write a body.
				prepareConnection(conn);

				status = conn.getResponseCode();

				if (status == HttpURLConnection.HTTP_OK) {
					DLog.d("HTTP 200 OK.");
					Gson gson = JodaTimeAwareGson.getInstance();
					
					BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
					T o = gson.fromJson(reader, type);
					// Gson yields null for a body such as the JSON literal null, which is refused
					// before checkResponseIsValid sees it.
					if (o == null) {
						throw new RequestException(status, "Response is null for status 200 OK.");
					}
					this.checkResponseIsValid(status, o);
					DLog.d("Response is valid.");
					return o;
				}
				else if (status == HttpURLConnection.HTTP_NOT_MODIFIED) {
					DLog.d("HTTP 304 Not Modified.");
					// This is the only path that returns null, so callers of a request that allows
					// 304 must handle a null result.
					if (allowNotModified()) {
						return null;
					}
					else {
						throw new RequestException(status, "Status 304 Not Modified is not allowed for " + this.getClass().getSimpleName());
					}
				}
				else {
					DLog.d("Unexpected HTTP %d.", status);
					// Request failed.
					String content = IOUtils.toString(
						status >= 400
						? conn.getErrorStream()
						: conn.getInputStream(),
						"UTF-8"
					);
					String error = "Unexpected status code.";
					// Example: a 404 throws with the message "Not found." and the error body as
					// content.
					if (status == HttpURLConnection.HTTP_FORBIDDEN) error = "Permission denied.";
					if (status == HttpURLConnection.HTTP_NOT_FOUND) error = "Not found.";
					if (status == HttpURLConnection.HTTP_INTERNAL_ERROR) error = "Server error.";
					if (status == HttpURLConnection.HTTP_BAD_GATEWAY) error = "Temporary server error.";
					throw new RequestException(status, error, content);
				}
			}
			finally {
				conn.disconnect();
			}
		}
		catch (RequestException e) {
			throw e;
		}
		catch (Exception e) {
			// Status stays UNKNOWN_STATUS if the failure came before a response code was read,
			// e.g. on a connect timeout; RequestExceptions are rethrown above so they are not
			// wrapped twice.
			throw new RequestException(status, "HTTP request failed.", null, e);
		}
	}
}
