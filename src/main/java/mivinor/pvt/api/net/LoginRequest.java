/*
 * Sends a login attempt to the server as a JSON POST and returns the parsed LoginResponseData. The
 * URL is built from the tablet id, the loaded conference's id and the login kind in params.type.
 * It is refused when no valid conference is loaded or when a user is already logged in. Each
 * Params subclass fixes that kind in its constructor and adds its own credential fields, and the
 * whole Params object, type included, becomes the request body. The response is normalized before
 * it is checked, so its validity is judged on the normalized data.
 */
package mivinor.pvt.api.net;

import com.google.gson.reflect.TypeToken;

import mivinor.pvt.App;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.login.LoginResponseData;
import mivinor.pvt.utils.JodaTimeAwareGson;
import mivinor.pvt.utils.Version;
import mivinor.pvt.utils.invitationcode.InvitationCode;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.io.IOUtils;

public class LoginRequest extends JsonRequest<LoginResponseData> {

    Params params;

    public LoginRequest(Params params) {
        this.params = params;
    }

    @Override
    protected Type getResponseType() {
        // The anonymous TypeToken subclass lets Gson recover the full response type at runtime,
        // which a plain class literal cannot give for generic types.
        return new TypeToken<LoginResponseData>() {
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
                    "No conference loaded, cannot make login URL.");
        }
        // Login is refused once a user is logged in, while the token-based requests in this
        // package require a login, so a login must succeed before they can build their URLs.
        if (App.getStatusCache().loggedIn()) {
            throw new RequestException(
                    "Already logged in, cannot make login URL.");
        }
        // For tablet id T, conference id 12 and AdminParams, the path is
        // T/conferences/12/login/admin.json, appended directly to the base URL, so the base must
        // supply any separating slash.
        return new URL(App.getBaseUrl()
                + String.format("%s/conferences/%s/login/%s.json",
                        Version.tabletId(), conf.id, params.type));
    }

    @Override
    protected void prepareConnection(HttpURLConnection conn) throws IOException {
        // Gson also writes the superclass field type, so the body repeats the login kind that
        // already appears in the URL.
        byte[] body = JodaTimeAwareGson.getInstance().toJson(params)
                .getBytes("UTF-8");
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        // The fixed length is the byte count of the UTF-8 body, not the character count of the
        // JSON string; the two differ when credentials hold non-ASCII characters.
        conn.setFixedLengthStreamingMode(body.length);
        OutputStream stream = conn.getOutputStream();
        IOUtils.write(body, stream);
        stream.flush();
    }

    @Override
    protected void checkResponseIsValid(int httpStatus, LoginResponseData resp)
            throws RequestException {
        if (resp == null) {
            throw new RequestException(httpStatus,
                    "Invalid Login response, is null.");
        }
        // normalize changes resp in place before isValid runs, the reverse of the order used in
        // StartRequest.
        resp.normalize();
        if (!resp.isValid()) {
            throw new RequestException(httpStatus,
                    "Invalid Login response, is invalid.");
        }
    }

    /**
     * Base for every login kind; the type string becomes both the last URL segment and a field of
     * the body.
     */
    public static abstract class Params {
        public String type;

        public Params(String type) {
            this.type = type;
        }
    }

    public static class AdminParams extends Params {
        public int userId;
        public int authPin;

        public AdminParams(int userId, int authPin) {
            super("admin");
            this.userId = userId;
            this.authPin = authPin;
        }
    }

    public static class CodeParams extends Params {
        /**
         * Package-private, but Gson still serializes it, since Gson reads fields regardless of
         * access.
         */
        String code;

        public CodeParams(InvitationCode code) {
            super("code");
            // Stores whatever getCodeIfSharedOrPersonal returns for the invitation code, not the
            // InvitationCode object itself.
            this.code = InvitationCode.getCodeIfSharedOrPersonal(code);
        }
    }

    public static class EmailParams extends Params {
        public String email;
        public String password;

        public EmailParams(String email, String password) {
            super("email");
            this.email = email;
            this.password = password;
        }
    }

    public static class GoogleParams extends Params {
        public String email;
        public String authCode;

        public GoogleParams(String email, String authCode) {
            super("google");
            this.email = email;
            this.authCode = authCode;
        }
    }
}
