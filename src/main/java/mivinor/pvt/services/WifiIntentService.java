/*
 * Wraps the wake-locked work of WakefulIntentService in a wifi lock, so subclasses that implement
 * onHandleIntentWifilocked keep wifi awake while it is connected.
 */
package mivinor.pvt.services;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;

import mivinor.pvt.App;
import mivinor.pvt.utils.Network;

public abstract class WifiIntentService extends WakefulIntentService {
  public WifiIntentService(String name) {
    super(name);
  }

  @Override
  protected void onHandleIntentWakelocked(Intent intent) {
    // Hold a wifi lock for the work while connected to wifi.
    WifiLock wifiLock = ((WifiManager)getApplicationContext()
        .getSystemService(Context.WIFI_SERVICE)).createWifiLock(
        WifiManager.WIFI_MODE_FULL, "charlene");
    wifiLock.setReferenceCounted(false);
    try {
      if(Network.connectedToWifi()) {
        wifiLock.acquire();
        App.sleep(1000);
      }
      // The work runs even without wifi. The lock is acquired only when wifi is connected, and it
      // is released in finally after the work returns or throws.
      onHandleIntentWifilocked(intent);
    } finally {
      wifiLock.release();
    }
  }

  abstract protected void onHandleIntentWifilocked(Intent intent);
}
