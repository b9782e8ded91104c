/*
 * Registers the device with Google Cloud Messaging from a background service and stores the
 * returned registration ID in the status cache.
 */
package mivinor.pvt.gcm;

import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import mivinor.pvt.App;
import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.services.WakefulIntentService;

import java.io.IOException;

public class GcmRegistrationService extends WakefulIntentService {
  /**
   * Starts the service only while no ID is stored. After a failed registration the ID stays empty,
   * so a later call tries again.
   */
  public static void startRegistrationIfNoGcmId() {
    if(TextUtils.isEmpty(App.getStatusCache().memory.gcmId)) {
      startWakeful(App.context, new Intent(App.context,
          GcmRegistrationService.class));
    }
  }

  public GcmRegistrationService() {
    super("GcmRegistrationService");
  }

  @Override
  protected void onHandleIntentWakelocked(Intent intent) {
    DLog.d("Starting GCM registration.");
    try {
      GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
      if(gcm != null) {
        // register() blocks until the ID arrives, so it runs here on the service's worker thread
        // while the base class holds a wake lock.
        String gcmId = gcm.register("YOUR_GCM_SENDER_ID");
        DLog.d("Registered with GCM, ID %s", gcmId);
        App.getStatusCache().setGcmId(gcmId);
      } else {
        DLog.e("Error registering for GCM: instance is null.");
      }
    } catch(IOException e) {
      DLog.e("Error registering for GCM.", e);
    }
  }
}
