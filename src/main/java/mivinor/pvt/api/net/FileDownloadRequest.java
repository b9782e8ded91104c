/*
 * Downloads a URL into a local file with HttpURLConnection, outside the JSON layer. The
 * constructor rejects malformed URLs up front. run saves the body on a 200; otherwise it deletes
 * the file and throws a RequestException carrying the status and the response text.
 */
package mivinor.pvt.api.net;

import mivinor.pvt.App;
import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.utils.Version;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class FileDownloadRequest {
	
	private File file;
	private URL url;

	public FileDownloadRequest(String url, File file) throws RequestException {
		this.file = file;
		try {
			this.url = new URL(url);
		}
		catch (MalformedURLException e) {
			throw new RequestException("Invalid URL " + url);
		}
	}
	
	public void run() throws RequestException {
		int status = RequestException.UNKNOWN_STATUS;
		try {
			DLog.d("Loading " + url);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			try {
				conn.setUseCaches(false);
				conn.setRequestProperty("User-Agent", Version.fullVersionString());
				conn.setRequestProperty("Accept-Encoding", "identity");  // prevent GZIP on the data
				conn.setConnectTimeout(30000);  // 30 seconds
				conn.setReadTimeout(30000);

				status = conn.getResponseCode();

				if (status == HttpURLConnection.HTTP_OK) {
					DLog.d("HTTP 200 OK.");
					// The existing file is removed before the new body is copied in, so the file
					// holds only the downloaded content.
					FileUtils.deleteQuietly(file);
					DLog.d("Content length is " + conn.getContentLength());
					FileUtils.copyInputStreamToFile(conn.getInputStream(), file);
					DLog.d("After download, file size is " + file.length());
				}
				else {
					DLog.d("Unexpected HTTP %d.", status);
					// Request failed.
					FileUtils.deleteQuietly(file);
					// Error bodies (status 400 and up) come from getErrorStream and others from
					// getInputStream; the text becomes the exception detail.
					String content = IOUtils.toString(
						status >= 400
						? conn.getErrorStream()
						: conn.getInputStream(),
						"UTF-8"
					);
					throw new RequestException(status, "Unexpected status code.", content);
				}
			}
			finally {
				// Pauses 100 ms before and after disconnecting, then logs the file size; this runs
				// on success and failure alike.
				App.sleep(100);
				conn.disconnect();
				App.sleep(100);
				DLog.d("After download and waiting, file size is " + file.length());
			}
			return;
		}
		catch (RequestException e) {
			throw e;
		}
		catch (Exception e) {
			// RequestExceptions pass through unchanged. Anything else is wrapped with the last
			// known status, which stays UNKNOWN_STATUS if no response code was read.
			throw new RequestException(status, "HTTP request failed.", null, e);
		}
	}
}
