/*
 * Runs accelerometer step detection as an Android service and turns detected steps into saved
 * counting periods. Static helpers work out whether the service should run from the app flavor,
 * the cached conference, the tracker setting and the step periods, then start or stop it to match.
 * onCreate holds a partial wake lock, resets the pending tally and starts an AccelMagnitude
 * detector whose callback is onStep; onDestroy flushes the tally and tears everything down. The
 * pending tally lives in static volatile fields so static callers can read or flush it, and each
 * flush saves the span since the previous one.
 */
package mivinor.pvt.steps;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;

import de.greenrobot.event.EventBus;

import mivinor.pvt.App;
import mivinor.pvt.activities.StepsActivity;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.StepPeriod;
import mivinor.pvt.api.events.steps.StepDataRunningCountChanged;
import mivinor.pvt.api.events.steps.StepServiceStateChanged;
import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.steps.acceldetector.AccelMagnitude;
import mivinor.pvt.utils.Notifier;

public class StepService extends Service implements CumulativeStepCountListener {
    PowerManager.WakeLock wakeLock;
    Detector detector;

    public static final long SAVE_STEPS_EVERY_MILLIS = 5 * 60 * 1000; // 5 minutes
    /**
     * Steps since the last flush, each step adding the cache's multiplier; getPendingCount reads
     * it back truncated to int.
     */
    private static volatile double pendingCount;
    /**
     * Wall-clock start of the interval being accumulated; moved to the flush time on every save.
     */
    private static volatile long pendingStartMillis;
    /**
     * Set in onCreate and cleared in onDestroy; it gates both onStep and the save inside
     * savePendingSteps.
     */
    private static volatile boolean running;

    public static boolean isRunning() {
        return running;
    }

    public enum State {
        UNKNOWN,
        RUNNING,
        STOPPED_SETTING,
        STOPPED_PERIOD
    }

    /**
     * Checks in order: flavor support, conference usability, the user's tracker setting, then
     * whether any step period covers the current time. STOPPED_PERIOD results only when that last
     * check fails, and UNKNOWN is never returned here.
     */
    public static State expectedStateNow() {
        if (!App.getFlavor().stepCounterAvailable())
            return State.STOPPED_SETTING;
        Conference conf = App.getConferenceCache().memory;
        if (StepsActivity.stepsUsable(conf)) {
            if (App.getStepsCache().getTrackerEnabled()) {
                long nowMillis = System.currentTimeMillis();
                for (StepPeriod per: conf.steps.periods) {
                    if (per.activeAt(nowMillis)) // there may be multiple, but it doesn't matter
                        return State.RUNNING;
                }
                return State.STOPPED_PERIOD;
            }
            else
                return State.STOPPED_SETTING;
        }
        else
            return State.STOPPED_SETTING;
    }

    /**
     * Starts or stops the service only when the running flag disagrees with the expected state, so
     * repeated calls with an unchanged state do nothing.
     */
    public static State moveToExpectedStateNow(Context ctx) {
        State expectedState = expectedStateNow();
        if (isRunning() && expectedState != State.RUNNING)
            stop(ctx);
        else if (!isRunning() && expectedState == State.RUNNING)
            start(ctx);
        return expectedState;
    }

    public static void start(Context ctx) {
        ctx.startService(new Intent(ctx, StepService.class));
    }

    public static void stop(Context ctx) {
        ctx.stopService(new Intent(ctx, StepService.class));
    }

    public static int getPendingCount() {
        return (int)pendingCount;
    }

    public StepService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DLog.e("StepService onCreate");
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "StepService");
        // Not reference counted, so the single release in onDestroy frees it fully.
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();
        // The flag and tally are set before the detector starts, so the first onStep counts
        // against a fresh interval.
        running = true;
        pendingStartMillis = System.currentTimeMillis();
        pendingCount = 0;
        detector = new AccelMagnitude(this, this);
        detector.start();
        Notification notif = Notifier.getStepServiceNotificationBuilder().build();
        if (notif != null)
            startForeground(Notifier.ID_STEPS, notif);
        EventBus.getDefault().post(new StepServiceStateChanged());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DLog.e("StepService onDestroy");
        // Flushed while running is still true; clearing the flag first would make savePendingSteps
        // skip the save and lose the last partial interval.
        savePendingSteps();
        pendingStartMillis = 0;
        pendingCount = 0;
        running = false;
        stopForeground(true);
        detector.stop();
        detector = null;
        EventBus.getDefault().post(new StepServiceStateChanged());
        wakeLock.release();
        wakeLock = null;
    }

    /**
     * Moves the interval start and resets the tally before saving, so steps counted afterwards
     * fall into the next interval. Example: start 1000 ms with 37 pending, flush at 301000 saves
     * (1000, 301000, 37) and restarts at 301000 with 0. The change event is posted even when not
     * running and nothing was saved.
     */
    public static void savePendingSteps() {
        long nowMillis = System.currentTimeMillis();
        long tempStart = pendingStartMillis;
        int tempCount = getPendingCount();
        pendingStartMillis = nowMillis;
        pendingCount = 0;
        if (running)
            App.getStepsCache().saveStepCountPeriod(tempStart, nowMillis, tempCount);
        EventBus.getDefault().post(new StepDataRunningCountChanged());
    }

    /**
     * Only called from onStep, so a flush happens only when a step arrives; a quiet spell longer
     * than five minutes ends up inside the next saved interval.
     */
    private void savePendingStepsIfOverLimit() {
        long nowMillis = System.currentTimeMillis();
        if ((nowMillis - pendingStartMillis) > SAVE_STEPS_EVERY_MILLIS)
            savePendingSteps();
    }

    @Override
    public void onStep() {
        // Steps delivered after onDestroy clears the flag are ignored.
        if (running) {
            pendingCount += App.getStepsCache().getStepMultiplier();
            savePendingStepsIfOverLimit();
            EventBus.getDefault().post(new StepDataRunningCountChanged());
        }
    }
}
