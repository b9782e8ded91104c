/*
 * Stand-in for Google Play Services' connection result codes, a service that can't be had here:
 * only the code that GoogleApiAvailability's stand-in answers.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
