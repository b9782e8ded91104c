package mivinor.pvt.services;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;
import android.util.SparseArray;

import com.splunk.mint.Mint;

import mivinor.pvt.debuglog.DLog;

/*
 * An IntentService that ensures a Wake Lock is held from startService()
 * to the end of onHandleIntent().  Never construct the base class directly.
 */
public abstract class WakefulIntentService extends IntentService {
  private static final String EXTRA_WAKE_LOCK_ID = "mivinor.pvt.wakelockid";
  private static final SparseArray<WakeLock> activeWakeLocks = new SparseArray<WakeLock>();
  private static int nextId = 1;

  /**
   * Starts a Wake Lock and passes the Intent to startService().
   * 
   * @param context
   *          the Context to use when acquiring the
   *          PowerManager and the potential WakeLock
   * @param intent
   *          the Intent describing the task and any supporting
   *          data
   */
  public static void startWakeful(Context context, Intent intent) {

    synchronized(activeWakeLocks) {
      // Ids run from 1 and wrap back to 1 on overflow, since 0 means "no id" in releaseWakelock.
      int id = nextId;
      ++nextId;
      if(nextId <= 0) {
        nextId = 1;
      }

      // The id is put on the intent before startService so the handler can find the lock.
      intent.putExtra(EXTRA_WAKE_LOCK_ID, id);
      ComponentName comp = context.startService(intent);

      if(comp == null) {
        Log.e("charlene", "Service does not exist " + intent);
      } else {
        PowerManager pm = (PowerManager)context
            .getSystemService(Context.POWER_SERVICE);
        String tag = "wake:" + comp.flattenToShortString();
        WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
        // Not reference counted, so a single release frees it however often it was acquired.
        wakeLock.setReferenceCounted(false);
        // Acquired with a 60 s timeout, so a lost release cannot hold the device awake forever.
        wakeLock.acquire(60000);
        activeWakeLocks.put(id, wakeLock);
      }
    }
  }

  /**
   * Constructor matching superclass
   * 
   * @param name
   *          what to call the background thread
   */
  public WakefulIntentService(String name) {
    super(name);
  }

  /**
   * Subclasses should place their work here. This method is invoked on a
   * background thread; it is free to do anything it wants.
   * 
   * @param intent
   *          the Intent describing the task to
   *          be done, same as anything passed to onHandleIntent()
   *          for an IntentService
   */
  abstract protected void onHandleIntentWakelocked(Intent intent);

  /**
   * Callback in the base class that wraps the normal IntentService logic
   * to also call releaseWakelock() for us.
   * 
   * @param intent
   *          as received by IntentService, the Intent
   *          you passed to startWakeful()
   */
  @Override
  final protected void onHandleIntent(Intent intent) {
    // finally releases the lock even if the subclass work throws.
    try {
      onHandleIntentWakelocked(intent);
    } finally {
      releaseWakelock(intent);
    }
  }

  private void releaseWakelock(Intent intent) {
    if(intent != null) {
      // 0 is never handed out as an id, so it marks an intent not started through startWakeful.
      int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);

      if(id == 0) {
        Log.e("charlene", "WakeLock id not found in Intent " + intent);
      } else {
        releaseWakelock(id);
      }
    } else {
      // With a null intent the wakelock id is lost, so release all the
      // wakelocks.
      String err = String.format(
          "WakefulIntentService %s got null intent, releasing all wakelocks!",
          getClass().getSimpleName());
      DLog.e(err);
      try {
        // Thrown and caught only to give Mint an exception with a stack trace.
        throw new RuntimeException(err);
      } catch(RuntimeException e) {
        Mint.logException(e);
        releaseAllWakelocks();
      }
    }
  }

  private void releaseWakelock(int id) {
    synchronized(activeWakeLocks) {
      WakeLock wakeLock = activeWakeLocks.get(id);

      if(wakeLock != null) {
        wakeLock.release();
        activeWakeLocks.remove(id);
      } else {
        // Already released, e.g. by releaseAllWakelocks().
        Log.w("charlene",
            String.format("WakeLock with id %d not found", id));
      }
    }
  }

  private void releaseAllWakelocks() {
    synchronized(activeWakeLocks) {
      for(int i = 0; i < activeWakeLocks.size(); i++) {
        int id = activeWakeLocks.keyAt(i);
        WakeLock wakeLock = activeWakeLocks.get(id);
        if(wakeLock != null) {
          wakeLock.release();
        }
      }
      // Locks are released in the loop first; clear() drops the ids so later releases only log a
      // warning.
      activeWakeLocks.clear();
    }
  }
}
