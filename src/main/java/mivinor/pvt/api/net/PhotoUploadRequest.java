/*
 * Uploads one photo file as raw JPEG bytes in a POST, addressed by the photo's localCreated value
 * and the user's ecToken. The constructor keeps only the file reference and localCreated from the
 * Photo. The file itself is read only when the connection is prepared, so it must still exist at
 * that point. The URL needs a valid conference and a logged-in user, and the reply must be a valid
 * Ok.
 */
package mivinor.pvt.api.net;

import com.google.gson.reflect.TypeToken;

import mivinor.pvt.App;
import mivinor.pvt.api.data.Ok;
import mivinor.pvt.api.data.camera.Photo;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.utils.JodaTimeAwareGson;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.io.FileUtils;

public class PhotoUploadRequest extends JsonRequest<Ok> {

    private long localCreated;
    private File file;

    public PhotoUploadRequest(Photo p) {
        this.localCreated = p.localCreated;
        // Only the reference is kept; the file's length and contents are read later, in
        // prepareConnection.
        this.file = p.file;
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
                    "No conference loaded, cannot make photo upload URL.");
        }
        if (!App.getStatusCache().loggedIn()) {
            throw new RequestException(
                    "No user logged in, cannot make photo upload URL.");
        }
        // Same shape as the delete path, ending in upload.json, for example
        // <ecToken>/photos/1700/upload.json.
        String url = String.format("%s/photos/%d/upload.json",
                App.getStatusCache().memory.ecToken, localCreated);
        return new URL(App.getBaseUrl() + url);
    }

    @Override
    protected void prepareConnection(HttpURLConnection conn) throws IOException {
        conn.setRequestProperty("Content-Type", "image/jpeg");
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        // The declared length is the file size at this moment, and the bytes copyFile writes must
        // match it exactly, so the file must not change size until the copy ends.
        conn.setFixedLengthStreamingMode((int) file.length());
        OutputStream stream = conn.getOutputStream();
        // copyFile streams the file into the connection rather than loading it whole into memory
        // first.
        FileUtils.copyFile(file, stream);
        stream.flush();
    }

    @Override
    protected void checkResponseIsValid(int httpStatus, Ok resp)
            throws RequestException {
        if (!resp.isValid()) {
            throw new RequestException(httpStatus, "Invalid OK response.",
                    JodaTimeAwareGson.getInstance().toJson(resp));
        }
    }
}
