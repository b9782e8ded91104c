/*
 * Keeps a receiver for battery-change broadcasts registered while the service lives, and pushes
 * each changed percentage into the status cache. getLastKnownLevel reads the last sticky battery
 * broadcast on demand and does not need the service.
 */
package mivinor.pvt.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;

import mivinor.pvt.App;

public class BatteryService extends Service {
  private BatteryReceiver batteryReceiver;

  @Override
  public IBinder onBind(Intent intent) {
    // No binding.
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // Make this a sticky service so it is resurrected on low memory.
    return START_STICKY;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    batteryReceiver = new BatteryReceiver();
    // The receiver is registered here and unregistered in onDestroy, so it lives exactly as long
    // as the service.
    registerReceiver(batteryReceiver, new IntentFilter(
        Intent.ACTION_BATTERY_CHANGED));
  }

  @Override
  public void onDestroy() {
    unregisterReceiver(batteryReceiver);
    super.onDestroy();
  }

  public static int getLastKnownLevel(Context context) {
    // Passing a null receiver registers nothing and just returns the sticky ACTION_BATTERY_CHANGED
    // intent, or null, which parses to 0.
    final Intent batteryIntent = context.registerReceiver(null,
        new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    return parseLevelFromIntent(batteryIntent);
  }

  private static int parseLevelFromIntent(final Intent intent) {
    int level = 0;

    // Get the battery level as an int in [0,100].
    if(intent != null) {
      int rawLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
      int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
      if(scale > 0 && rawLevel > 0) {
        // The percentage is rounded down: level 3 on scale 7 gives 300 / 7 = 42. A missing or zero
        // scale or level gives 0.
        level = (rawLevel * 100 / scale);
      }
    }

    return level;
  }

  private static class BatteryReceiver extends BroadcastReceiver {
    /**
     * This field is static, so it starts at 0 and is shared by every receiver instance; only
     * changed levels are written to the cache.
     */
    private static int lastLevel = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
      int level = parseLevelFromIntent(intent);
      if(level != lastLevel) {
        App.getStatusCache().setBatteryLevel(level);
        lastLevel = level;
      }
    }
  }
}
