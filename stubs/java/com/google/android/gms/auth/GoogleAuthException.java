/*
 * Stand-in for Google Play Services' auth failure, part of a sign-in service that can't be had
 * here; thrown by the GoogleAuthUtil stand-in.
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
