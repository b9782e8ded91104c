/*
 * Stand-in for the Splunk MINT crash reporter, a service that can't be had here: breadcrumbs and
 * exceptions go to the Android log.
 */
package com.splunk.mint;

import android.util.Log;

public class Mint {
    private static final String TAG = "Mint";

    public static void leaveBreadcrumb(String crumb) {
        Log.d(TAG, "breadcrumb: " + crumb);
    }

    public static void logException(Exception e) {
        Log.e(TAG, "exception", e);
    }
}
