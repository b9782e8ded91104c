/*
 * Stand-in for Google Play Services' GoogleAuthUtil, a sign-in service that can't be had here.
 * getToken hands out a token made on this device from the account's email, "local-google:<email>",
 * which the replacement event server's google login takes together with that email; clearToken
 * forgets a token it handed out.
 */
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public final class GoogleAuthUtil {
    private static final String PREFIX = "local-google:";
    private static final Set<String> tokens = new HashSet<>();

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        if (accountName == null || !accountName.contains("@")) {
            throw new GoogleAuthException("BadUsername");
        }
        if (scope == null || !scope.startsWith("oauth2:")) {
            throw new GoogleAuthException("Unknown scope " + scope);
        }
        String token = PREFIX + accountName.trim().toLowerCase();
        synchronized (tokens) {
            tokens.add(token);
        }
        return token;
    }

    public static void clearToken(Context context, String token) throws GoogleAuthException, IOException {
        synchronized (tokens) {
            if (!tokens.remove(token)) {
                throw new GoogleAuthException("Unknown token");
            }
        }
    }
}
