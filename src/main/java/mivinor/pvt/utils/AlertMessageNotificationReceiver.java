/*
 * Handles taps on and dismissals of alert message notifications, using the intent's "alertId" and
 * "deleted" extras. In both cases the notification is cancelled by tag and id. A tap then opens
 * HomeActivity, while a dismissal marks the alert as seen in the app's alert cache.
 */
package mivinor.pvt.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import mivinor.pvt.App;
import mivinor.pvt.activities.HomeActivity;
import mivinor.pvt.debuglog.DLog;

public class AlertMessageNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null) {
            Bundle b = intent.getExtras();
            if(b != null) {
                // A missing "alertId" reads as 0 and a missing "deleted" reads as false, so such
                // an intent is handled as a click.
                int alertId = b.getInt("alertId");
                boolean deleted = b.getBoolean("deleted");

                DLog.e("%s AlertMessage %d notification.", deleted ? "Deleted" : "Clicked", alertId);
                Notifier.cancelTagId(Notifier.TAG_ALERT_MESSAGE, alertId);

                if(!deleted) {
                    Intent i = new Intent(context, HomeActivity.class);
                    // NEW_TASK is needed to start an activity from a receiver's context, and
                    // CLEAR_TASK makes HomeActivity the root of a fresh task.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(i);
                } else {
                    // now we consider it seen.
                    App.getAlertCache().markSeenReturnAlreadySeen(alertId);
                }
                return;
            }
        }
        DLog.w("Unable to parse notification to cancel from intent:\n%s", Pretty.prettyPrintIntent(intent));
    }
}
