/*
 * Fetches the logged-in user's profile data with a request that carries no body. The URL combines
 * the user's ecToken with the bookmark cache's afterMicros value. What gets asked for therefore
 * depends on that cache's state when getUrl runs. It is the one request class here whose
 * allowNotModified returns true.
 */
package mivinor.pvt.api.net;

import com.google.gson.reflect.TypeToken;

import mivinor.pvt.App;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.visitor.MyProfileData;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class MyProfileRequest extends JsonRequest<MyProfileData> {

    @Override
    protected Type getResponseType() {
        return new TypeToken<MyProfileData>() {
        }.getType();
    }

    @Override
    protected boolean allowNotModified() {
        return true;
    }

    @Override
    protected URL getUrl() throws RequestException, MalformedURLException {
        Conference conf = App.getConferenceCache().memory;
        if (!conf.isValid()) {
            throw new RequestException(
                    "No conference loaded, cannot make myprofile URL.");
        }
        if (!App.getStatusCache().loggedIn()) {
            throw new RequestException(
                    "No user logged in, cannot make myprofile URL.");
        }
        // With afterMicros 0 the path is <ecToken>/myprofile/after/0.json; both values are read
        // from the caches at the moment the URL is built.
        String url = String.format("%s/myprofile/after/%d.json",
                App.getStatusCache().memory.ecToken,
                App.getBookmarkCache().memory.afterMicros);
        return new URL(App.getBaseUrl() + url);
    }

    @Override
    protected void prepareConnection(HttpURLConnection conn) throws IOException {
        // nothing to do
    }

    @Override
    protected void checkResponseIsValid(int httpStatus, MyProfileData resp)
            throws RequestException {
        if (!resp.isValid()) {
            throw new RequestException(httpStatus, "Invalid MyProfile response.");
        }
    }
}
