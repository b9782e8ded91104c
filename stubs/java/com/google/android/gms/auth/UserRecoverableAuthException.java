/*
 * Stand-in for Google Play Services' auth failure the user can resolve on a consent screen, part
 * of a sign-in service that can't be had here; getIntent is the screen to start.
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
