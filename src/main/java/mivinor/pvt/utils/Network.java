/*
 * Answers connectivity questions by asking the system ConnectivityManager through the application
 * context on every call, keeping no state between calls.
 */
package mivinor.pvt.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import mivinor.pvt.App;

public class Network {

    public static boolean connectedToWifi() {
        ConnectivityManager connManager = (ConnectivityManager) App.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A null result means the device reports no Wi-Fi network at all; only a connected network
        // counts, not one that is still connecting.
        return wifi != null && wifi.isConnected();
    }

    public static boolean connectedToNetwork() {
        ConnectivityManager connManager = (ConnectivityManager) App.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = connManager.getActiveNetworkInfo();
        return net != null && net.isConnected();
    }

    public static String activeNetworkType() {
        ConnectivityManager connManager = (ConnectivityManager) App.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = connManager.getActiveNetworkInfo();
        // Returns a fixed label instead of null when no network is active, so the result is never
        // null.
        return net != null ? net.getTypeName() : "UNKNOWN network";
    }

}
