/*
 * Classifies an input string as an invitation code. A URL is checked against a fixed erase address
 * or the app's login-code pattern, and the extracted code text is normalised and classed as shared
 * or personal, or left invalid. Shared and personal codes can then be checked against the server,
 * which must report the same type. The outcome is posted on the default EventBus, carrying the
 * caller's tag.
 */
package mivinor.pvt.utils.invitationcode;

import android.content.Context;
import android.text.TextUtils;

import de.greenrobot.event.EventBus;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.api.data.CodeCheckResult;
import mivinor.pvt.api.events.InvitationCodeBad;
import mivinor.pvt.api.events.InvitationCodeCorrect;
import mivinor.pvt.utils.ApiErrorParser;
import mivinor.pvt.utils.Ui;
import mivinor.pvt.utils.Version;

import java.util.regex.Matcher;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InvitationCode {

    public static final String CODE_LETTERS = "0123456789abcdefghijklmnopqrstuvwxyz";

    /**
     * Stays INVALID, with an empty code, unless parsing recognises the input.
     */
    public Type type = Type.INVALID;

    public String code = "";

    public InvitationCode(String s) {
        if (!TextUtils.isEmpty(s)) {
            if (s.startsWith("http://") || s.startsWith("https://")) {
                parseUri(s);
            } else {
                parseCode(s);
            }
        }
    }

    public boolean isSharedOrPersonal() {
        return type == Type.SHARED || type == Type.PERSONAL;
    }

    public static String getCodeIfSharedOrPersonal(InvitationCode invitationCode) {
        return invitationCode != null && invitationCode.isSharedOrPersonal() ? invitationCode.code : "";
    }

    /**
     * No request is made unless the type is shared or personal. postFailure gates only the
     * bad-code event, since a correct result is always posted.
     */
    public void runServerSideCodeCheck(final Context context, final boolean postFailure, final String tag) {
        if (isSharedOrPersonal()) {

            App.getApiService().codeCheck(Version.tabletId(), code, new Callback<CodeCheckResult>() {
                @Override
                public void success(CodeCheckResult codeCheckResult, Response response) {
                    // A code classed SHARED locally but reported PERSONAL by the server is
                    // rejected here.
                    if (codeCheckResult.type != type) {
                        Ui.toast(context, R.string.invitation_code_invalid_type);
                        if (postFailure) {
                            EventBus.getDefault().post(new InvitationCodeBad(InvitationCode.this, tag));
                        }
                    } else {
                        EventBus.getDefault().post(new InvitationCodeCorrect(InvitationCode.this, codeCheckResult.conferenceId, tag));
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    ApiErrorParser.toastError(context, error);
                    if (postFailure) {
                        EventBus.getDefault().post(new InvitationCodeBad(InvitationCode.this, tag));
                    }
                }
            });
        } else {
            Ui.toast(context, R.string.invitation_code_invalid);
            if (postFailure) {
                EventBus.getDefault().post(new InvitationCodeBad(this, tag));
            }
        }
    }

    private void parseUri(String s) {
        if (s == null) {
            s = "";
        }
        s = StringUtils.deleteWhitespace(StringUtils.stripEnd(s.toLowerCase(), "/"));
        s = StringUtils.remove(s, "%20");

        if ("http://companion.invite.example/ic/erase".equals(s)) {
            type = Type.ERASE;
        } else {
            Matcher codeMatcher = App.LOGIN_CODE_PATTERN.matcher(s);
            // When the pattern does not match, nothing is parsed and the type stays INVALID.
            if (codeMatcher.matches()) {
                s = codeMatcher.group(2);
                parseCode(s);
            }
        }
    }

    private void parseCode(String s) {
        if (!TextUtils.isEmpty(s)) {
            s = s.toLowerCase();
            // "7AB-CD 123" becomes "7abcd123": eight characters starting with '7', hence SHARED.
            s = s.replaceAll("[^0-9a-z]", "");

            // shared codes are 8-9 chars long and start with '7' or 's'
            if (8 <= s.length() && s.length() <= 9 && (s.startsWith("7") || s.startsWith("s"))) {
                type = Type.SHARED;
                code = s;
            } else if (!s.isEmpty()) {
                // Any other non-empty result counts as personal; one left empty by the filter
                // stays INVALID.
                type = Type.PERSONAL;
                code = s;
            }
        }
    }

    /**
     * Matches case-insensitively against the same digits and letters that parseCode keeps.
     */
    public static boolean validChar(char c) {
        return CODE_LETTERS.indexOf(Character.toLowerCase(c)) >= 0;
    }

    public enum Type {
        INVALID,
        ERASE,
        SHARED,
        PERSONAL
    }
}
