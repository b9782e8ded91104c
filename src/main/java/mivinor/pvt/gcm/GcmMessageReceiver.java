/*
 * Turns Google Cloud Messaging pushes into app actions. onReceive sorts each push by message type:
 * it logs send errors, posts GcmMessagesDiscarded when the server dropped messages, and passes
 * data messages to dispatchMessage. That method picks a handler by collapse_key, or by msg_type
 * when the key is empty or "do_not_collapse". The handlers update the conference, alert and
 * navigate caches, post EventBus events or show notifications. The Handler field is bound to the
 * thread that created the receiver and lets a conference refresh be posted later.
 */
package mivinor.pvt.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import de.greenrobot.event.EventBus;

import mivinor.pvt.App;
import mivinor.pvt.activities.BaseActivity;
import mivinor.pvt.activities.SplashActivity;
import mivinor.pvt.api.cache.Erase;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.navigate.NavigateMessage;
import mivinor.pvt.api.events.gcm.GcmMessagesDiscarded;
import mivinor.pvt.api.events.gcm.GcmRefreshConference;
import mivinor.pvt.api.events.gcm.GcmRefreshMessages;
import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.utils.Dates;
import mivinor.pvt.utils.Notifier;
import mivinor.pvt.utils.Pretty;
import mivinor.pvt.utils.SeededRandom;

import org.joda.time.DateTime;

public class GcmMessageReceiver extends BroadcastReceiver {
  Handler handler = new Handler();

  @Override
  public void onReceive(Context context, Intent intent) {
    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
    String type = gcm.getMessageType(intent);
    Bundle extras = intent.getExtras();
    // A push with no extras is treated as an empty Bundle, so the later getString calls and the
    // logging need no null checks.
    if(extras == null) {
      extras = Bundle.EMPTY;
    }
    boolean empty = extras.isEmpty();
    DLog.d("Received GCM message of type %s %s extras %s.", type,
        (empty ? "without" : "with"), extras.toString());

    if(GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(type)) {
      DLog.e("Error sending GCM message: %s", extras.toString());
    } else if(GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(type)) {
      DLog.w("GCM messages discarded on server.");
      EventBus.getDefault().post(new GcmMessagesDiscarded());
    } else if(GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(type)) {
      dispatchMessage(type, extras);
    } else {
      DLog.w("Received GCM message of unknown type %s and extras %s", type,
          extras.toString());
    }
  }

  private void dispatchMessage(String type, Bundle extras) {
    // First, try and dispatch the message based on the collapse_key...
    String collapseKey = extras.getString("collapse_key", null);
    if(TextUtils.isEmpty(collapseKey)
        || "do_not_collapse".equals(collapseKey)) {
      // ...but sometimes the collapse_key is "do_not_collapse", in this case
      // rely on the "msg_type" extra.
      String msgType = extras.getString("msg_type", null);
      if("question_closed_at".equals(msgType)) {
        dispatchQuestionClosedAt(extras);
      } else if("alertmessage".equals(msgType)) {
        dispatchAlertMessage(extras);
      } else {
        DLog.w("Received GCM message with collapse_key %s and unknown msg_type %s. Type %s and extras %s",
            collapseKey, msgType, type, extras.toString());
      }
    } else {
      // Keys are matched exactly. Any other non-empty key is only logged.
      if("refresh_conference".equals(collapseKey)) {
        dispatchRefreshConference(extras);
      } else if("refresh_messages"
          .equals(collapseKey)) {
        // No payload is read here; listeners of the event decide how to refresh.
        EventBus.getDefault().post(new GcmRefreshMessages());
      } else if("erase_all_data"
          .equals(collapseKey)) {
        Erase.eraseAllData();
        // An open screen ends on the event list, as after a logout.
        if(BaseActivity.anyActivityVisible()) App.context.startActivity(new Intent(App.context, SplashActivity.class)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
      } else if("navigate".equals(collapseKey)) {
        dispatchNavigate(extras);
      } else {
        DLog.w("Received GCM message with unknown collapse_key %s. Type %s and extras %s",
            collapseKey, type, extras.toString());
      }
    }
  }

  private void dispatchRefreshConference(Bundle extras) {
    boolean scheduled = false;
    // Without a usable max_delay_millis the refresh is not dropped: scheduled stays false and the
    // refresh runs at once below.
    String maxDelayStr = extras.getString("max_delay_millis", null);
    if(!TextUtils.isEmpty(maxDelayStr)) {
      try {
        int maxDelayMillis = Integer.parseInt(maxDelayStr);
        // Spreads refreshes randomly over [0, maxDelayMillis); for example max 60000 and a random
        // value of 130000 give a delay of 10000 ms. A max of 0 refreshes now, as below.
        final long delayMillis = SeededRandom.nextPositiveLong()
            % maxDelayMillis;
        DLog.d("GCM conference refresh max in %d, scheduled in %d.",
            maxDelayMillis, delayMillis);
        // The delayed post goes through the receiver's Handler, so the event can fire after
        // onReceive has returned.
        handler.postDelayed(new Runnable() {
          public void run() {
            DLog.d("GCM conference refresh now running.");
            EventBus.getDefault().post(new GcmRefreshConference());
          }
        }, delayMillis);
        scheduled = true;
      } catch(NumberFormatException | ArithmeticException e) {
        // fall-through
      }
    }
    if(!scheduled) {
      DLog.e("GCM conference refresh cannot be scheduled in the future, running it now. GCM Message Extras are "
          + Pretty.prettyPrintBundle(extras));
      EventBus.getDefault().post(new GcmRefreshConference());
    }
  }

  private void dispatchQuestionClosedAt(Bundle extras) {
    String questionIdStr = extras.getString("question_id", null);
    String closedAtStr = extras.getString("closed_at_millis", null);
    // Both extras are required. If either is missing, the handler logs and leaves the cache
    // unchanged.
    if(TextUtils.isEmpty(questionIdStr) || TextUtils.isEmpty(closedAtStr)) {
      DLog.e("Missing GCM question_closed_at extras, got %s and %s.",
          questionIdStr, closedAtStr);
    } else {
      try {
        int questionId = Integer.parseInt(questionIdStr);
        // The literal "open" passes null as the close time. Any other value must be epoch
        // milliseconds, which Dates.utcAt turns into a DateTime.
        DateTime closedAt = "open".equals(closedAtStr) ? null : Dates
            .utcAt(Long.parseLong(closedAtStr));
        App.getConferenceCache().setQuestionClosedAt(questionId, closedAt);
      } catch(NumberFormatException e) {
        // The exception is the last argument after the two placeholders, so LogMessage strips it
        // and appends its stack trace.
        DLog.e("Error parsing GCM question_closed_at extras %s and %s.",
            questionIdStr, closedAtStr, e);
      }
    }
  }

  private void dispatchNavigate(Bundle extras) {
    NavigateMessage navMsg = NavigateMessage.fromGcmExtras(extras);
    if(navMsg != null) {
      // The cache stores the message as the latest one and returns it only when it is actionable.
      // A null result means the message is just logged.
      NavigateMessage actionableMsg = App.getNavigateCache()
          .setLastAndReturnIfActionable(navMsg);
      if(actionableMsg != null) {
        DLog.i("Received actionable navigate message %s.", actionableMsg);
        // An actionable message raises a notification and is also posted on the EventBus itself.
        Notifier.notifyNavigate(actionableMsg);
        EventBus.getDefault().post(actionableMsg);
      } else {
        DLog.w("Received non-actionable navigate message %s.", navMsg);
      }
    } else {
      DLog.e("Received invalid navigate extras: %s",
          Pretty.prettyPrintBundle(extras));
    }
  }

  private void dispatchAlertMessage(Bundle extras) {
    String confId = extras.getString("conf_id", null);
    String alertIdStr = extras.getString("alert_id", null);
    String title = extras.getString("title", null);
    String body = extras.getString("body", null);
    String expiresStr = extras.getString("expires_millis", null);
    // conf_id, alert_id and expires_millis are required, plus at least one of title or body. For
    // example, a title with an empty body passes.
    if(TextUtils.isEmpty(confId) || TextUtils.isEmpty(alertIdStr) ||
      (TextUtils.isEmpty(title) && TextUtils.isEmpty(body)) ||
      TextUtils.isEmpty(expiresStr)) {
      DLog.e("Missing GCM alertmessage extras, got %s.",
          Pretty.prettyPrintBundle(extras));
    } else {
      try {
        int alertId = Integer.parseInt(alertIdStr);
        long expiresMillis = Long.parseLong(expiresStr);

        // Alerts apply only to the conference held in memory. If that conference is invalid, or
        // its id differs from conf_id, the alert is ignored.
        Conference conf = App.getConferenceCache().memory;
        if(!conf.isValid()) {
          DLog.w("Received GCM alertmessage when no conference is loaded. Ignoring.");
        } else {
          if(confId.equals(conf.id)) {
            // Alerts already seen, or whose expiry time has passed, are dropped without logging.
            // An expiry equal to the current time still counts as live.
            if(!App.getAlertCache().isAlreadySeen(alertId)) {
              if(expiresMillis >= System.currentTimeMillis()) {
                // Whether a notification is shown depends on the build flavor, but the alert goes
                // into the alert cache either way.
                if(App.getFlavor().showNotifications()) {
                  Notifier.notifyAlertMessage(alertId, title, body);
                }
                App.getAlertCache().pushGcmAlert(conf, alertId, title, body,
                    expiresMillis);
              }
            }
          } else {
            DLog.w("Received GCM alertmessage for conf %s when conf %s is loaded. Ignoring.",
                confId, conf.id);
          }
        }
      } catch(NumberFormatException e) {
        // Only parse errors reach this catch. Unlike the question handler, this one does not log
        // the exception itself.
        DLog.e(
            "Error parsing GCM alertmessage alert_id %s or expires_millis %s.",
            alertIdStr, expiresStr);
      }
    }
  }
}
