/*
 * Exception for failed requests that carries the HTTP status and an optional, shortened copy of
 * the response content. Every constructor delegates to the four-argument one, passing defaults for
 * the values it lacks.
 */
package mivinor.pvt.api.net;

import android.text.TextUtils;

import mivinor.pvt.utils.Str;

import org.apache.commons.lang3.StringUtils;

public class RequestException extends Exception {
    /**
     * Status used when a failure happens before any HTTP status exists, as in the URL checks of
     * the request classes.
     */
    public static final int UNKNOWN_STATUS = -1;

    private int httpStatus;
    private String content;

    public RequestException(String message) {
        this(UNKNOWN_STATUS, message);
    }

    public RequestException(int httpStatus, String message) {
        this(httpStatus, message, null);
    }

    public RequestException(int httpStatus, String message, String content) {
        this(httpStatus, message, content, null);
    }

    public RequestException(int httpStatus, String message, String content,
            Throwable cause) {
        super(Str.emptyIfNull(message), cause);
        this.httpStatus = httpStatus;
        // abbreviate caps the stored text at 500 characters: a 600-character body is kept as its
        // first 497 characters followed by "...".
        this.content = StringUtils.abbreviate(Str.emptyIfNull(content), 500);
    }

    public int getStatus() {
        return httpStatus;
    }

    @Override
    public String toString() {
        // When no content is stored, the content part is left out; status 401 with message Bad
        // prints as RequestException(401): Bad.
        if (TextUtils.isEmpty(content)) {
            return String.format("RequestException(%d): %s", httpStatus,
                    getMessage());
        } else {
            return String.format(
                    "RequestException(%d): %s, content:\n%s",
                    httpStatus, getMessage(), content);
        }
    }
}
