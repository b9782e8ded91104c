/*
 * Reads and caches identifiers for this install: a device ID built from the flavor's prefix and
 * the Android ID, the app's version code, and a "package/code/name" string. Each value is read
 * from system services through the shared App context and kept in a static field after the first
 * lookup, except the numeric ID, which is read on each call.
 */
package mivinor.pvt.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import mivinor.pvt.App;

import java.math.BigInteger;

public class Version {

    private static String tabletId = null;
    private static int versionCode = 0;
    private static String fullVersionString = null;

    /** Returns the device's Android ID (a hexadecimal string) with a device name prefix */
    public static String tabletId() {
        // The cached string keeps the prefix that was current on the first call, so later changes
        // to the flavor are not reflected.
        if (tabletId == null) {
            tabletId = App.getFlavor().getDeviceIdPrefix()
                    + Settings.Secure.getString(App.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return tabletId;
    }

    /** Returns the device's Android ID parsed as hexadecimal, keeping the low 64 bits; 0 if unavailable */
    public static long numericTabletId() {
        String androidId = Settings.Secure.getString(App.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // longValue keeps only the low 64 bits, so an ID of "ffffffffffffffff" yields -1, and
        // longer IDs lose their high digits.
        return !TextUtils.isEmpty(androidId) ? new BigInteger(androidId, 16).longValue() : 0;
    }

    /** Returns the version code of the app */
    public static int versionCode() {
        // Zero doubles as the "not read yet" marker, so if the lookup fails or finds no package
        // info, every later call repeats the lookup.
        if (versionCode == 0) {
            try {
                PackageInfo info = App.context.getPackageManager().getPackageInfo(App.getFlavor().pkgName(), 0);
                if (info != null) {
                    versionCode = info.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return versionCode;
    }

    /** Returns the package string pkgName/versionCode/versionName */
    public static String fullVersionString() {
        if (fullVersionString == null) {
            String name = App.getFlavor().pkgName();
            try {
                PackageInfo info = App.context.getPackageManager().getPackageInfo(name, 0);
                // Unlike versionCode, a failed lookup is cached here too, so "name/0/UNKNOWN"
                // stays for the life of the process.
                if (info == null) {
                    fullVersionString = name + "/0/UNKNOWN";
                } else {
                    fullVersionString = String.format("%s/%d/%s", name, info.versionCode, info.versionName);
                }
            } catch (PackageManager.NameNotFoundException e) {
                fullVersionString = name + "/0/UNKNOWN";
            }
        }
        return fullVersionString;
    }

}
