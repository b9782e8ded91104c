/*
 * Helpers for the home-screen launcher. One opens a system chooser over the apps that handle the
 * HOME intent. The other checks whether the app that would handle that intent by default is this
 * app.
 */
package mivinor.pvt.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import mivinor.pvt.R;
import mivinor.pvt.debuglog.DLog;

/** Launcher Utils.*/
public class Launcher {

    /** Launch a chooser intent to open the preferred launcher. */
    public static void startLauncherChooser(Activity activity) {

        // Launcher Chooser Intent.
        Intent selector = new Intent(Intent.ACTION_MAIN);
        selector.addCategory(Intent.CATEGORY_HOME);
        Intent chooser = Intent.createChooser(selector, "Open Launcher");

        // Activity To Launch.
        if(selector.resolveActivity(activity.getPackageManager()) != null) { // Ensure that there's an activity to handle the intent.
            activity.startActivity(chooser);
        }
        else Ui.toast(activity, R.string.launcher_error_toast);
    }

    public static boolean isCurrentDefaultLauncher(Context context) {
        boolean result = false;

        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        ComponentName resolved = homeIntent.resolveActivity(context.getPackageManager());

        if(resolved == null) DLog.e("No launchers installed!?");
        else {
            String pkgName = resolved.getPackageName();
            if(TextUtils.isEmpty(pkgName)) {
                DLog.e("Default launcher has no package!?");
            } else {
                DLog.e("My package %s, current launcher %s.", context.getPackageName(), pkgName);
                // This is true only when the resolved package name equals this app's own package;
                // every other path leaves the result false.
                result = pkgName.equals(context.getPackageName());
            }
        }

        return result;
    }
}
