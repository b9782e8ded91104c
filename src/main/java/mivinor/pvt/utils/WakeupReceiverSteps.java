/*
 * Schedules a device-waking alarm every five minutes. On each alarm it starts the refresh queue
 * service and asks StepService to move to its expected state at once.
 */
package mivinor.pvt.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import mivinor.pvt.App;
import mivinor.pvt.api.refresh.RefreshQueueService;
import mivinor.pvt.steps.StepService;

public class WakeupReceiverSteps extends BroadcastReceiver {

    public static void startRepeating() {
        Intent intent = new Intent(App.context, WakeupReceiverSteps.class);
        // Its own receiver class and action keep this PendingIntent apart from WakeupReceiver's,
        // so both alarms coexist even though both use request code 0.
        intent.setAction("mivinor.pvt.intent.action.WAKEUP_STEPS");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(App.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) App.context.getSystemService(Context.ALARM_SERVICE);
        // The interval is 5 × 60 × 1000 = 300,000 ms. The trailing L keeps the product a long.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 5 * 60 * 1000L, pendingIntent); // every 5 mins
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, RefreshQueueService.class));
        StepService.moveToExpectedStateNow(context);
    }

}
