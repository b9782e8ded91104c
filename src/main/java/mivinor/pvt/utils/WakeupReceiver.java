/*
 * Sets up an hourly alarm that wakes the device and broadcasts to this receiver. Each broadcast
 * starts the refresh queue service. It then posts a RefreshPing on the default EventBus only if
 * the flavor allows background reports or a valid conference is held in memory.
 */
package mivinor.pvt.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import de.greenrobot.event.EventBus;

import mivinor.pvt.App;
import mivinor.pvt.api.events.RefreshPing;
import mivinor.pvt.api.refresh.RefreshQueueService;
import mivinor.pvt.debuglog.DLog;

public class WakeupReceiver extends BroadcastReceiver {

    public static void startRepeating() {
        Intent intent = new Intent(App.context, WakeupReceiver.class);
        intent.setAction("mivinor.pvt.intent.action.WAKEUP");
        // The same request code, action and flags on each call yield the same PendingIntent, so a
        // second call replaces the alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(App.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) App.context.getSystemService(Context.ALARM_SERVICE);
        // The first trigger is the current elapsed time, so it fires at once and then roughly
        // every hour.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), AlarmManager.INTERVAL_HOUR, pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This runs before the conference check, so the queue service starts even when no ping is
        // posted.
        context.startService(new Intent(context, RefreshQueueService.class));

        if (App.getFlavor().reportStatusInBackgroundWithNoConferenceLoaded()
                || App.getConferenceCache().memory.isValid()) {
            EventBus.getDefault().post(new RefreshPing(this));
        } else {
            DLog.d("No conference loaded, not running background refresh tasks.");
        }
    }

}
