/*
 * Builds and posts the app's status-bar notifications through the system NotificationManager:
 * unread-message summaries, per-session schedule changes, server alerts and navigate prompts. It
 * also builds ongoing notifications that it hands back to the audio and step services. Most
 * builders go through setCommonSettings and setCommonIcon first, so later calls can override
 * auto-cancel; those helpers read the in-memory conference, which must already be loaded. Most
 * taps open a back stack rooted at HomeActivity with CLEAR_TOP. Each notification is keyed either
 * by a fixed id or by a tag plus an id, and the cancel helpers must be given that same key to
 * remove it.
 */
package mivinor.pvt.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.AudioActivity;
import mivinor.pvt.activities.BaseActivity;
import mivinor.pvt.activities.ContactsActivity;
import mivinor.pvt.activities.HomeActivity;
import mivinor.pvt.activities.MessagesActivity;
import mivinor.pvt.activities.SessionsActivity;
import mivinor.pvt.activities.StepsActivity;
import mivinor.pvt.api.data.Timing;
import mivinor.pvt.api.data.conference.Audio;
import mivinor.pvt.api.data.conference.AudioChannel;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.Day;
import mivinor.pvt.api.data.conference.Session;
import mivinor.pvt.api.data.messaging.UserMessageUnread;
import mivinor.pvt.api.data.navigate.NavigateMessage;
import mivinor.pvt.audio.TeamSpeakService;
import mivinor.pvt.debuglog.DLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class Notifier {

    /**
     * Ids for notifications posted without a tag; a tagged notification with the same number is a
     * separate entry, so cancelId cannot remove it.
     */
    public static final int ID_MESSAGE = 2;
    public static final int ID_AUDIO = 3;
    public static final int ID_STEPS = 4;
    public static final int ID_NAVIGATE = 5;

    private static final int MESSAGE_EXPANDED_MAX_LINES = 4;

    /**
     * Tags that, paired with an item id such as an alert id or session id, give each item its own
     * notification entry.
     */
    public static final String TAG_ALERT_MESSAGE = "alert-message";
    public static final String TAG_SESSION_STARTING = "session-starting";
    public static final String TAG_SESSION_CHANGED = "session-changed";

    /**
     * The default notification sound URI, looked up once when the class loads and applied by
     * setCommonSettings.
     */
    private static final Uri NOTIFICATION_SOUND = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

    /**
     * Shows one summary notification under ID_MESSAGE and takes the first list element as the
     * latest message. It cancels that notification instead when the user is on the messages or
     * contacts screen, is logged out, or the list is null or empty. When the flavor disables
     * notifications, nothing is posted or cancelled.
     */
    public static void notifyIfUnreadMessagesAndNotLookingAtMessages(ArrayList<UserMessageUnread> unreadUserMessages) {
        if (App.getFlavor().showNotifications()) {
            boolean lookingAtMessages = BaseActivity.visibleActivityClass() == MessagesActivity.class ||
                    BaseActivity.visibleActivityClass() == ContactsActivity.class;
            boolean haveUnreadMessages = !lookingAtMessages && App.getStatusCache().loggedIn() &&
                    unreadUserMessages != null && !unreadUserMessages.isEmpty();

            if (haveUnreadMessages) {
                Resources res = App.context.getResources();
                NotificationCompat.Builder builder = new NotificationCompat.Builder(App.context);
                setCommonSettings(builder);
                setCommonIcon(res, builder);
                UserMessageUnread latestMessage = unreadUserMessages.get(0);

                // A single sender is named in the title; otherwise the count is shown. For
                // example, six unread gives a count title and badge number 6, while the inbox
                // below lists only the first four.
                if (unreadUserMessages.size() == 1) {
                    builder.setContentTitle(res.getString(R.string.notif_one_unread_message, latestMessage.user.name, App.getConferenceCache().memory.shortTitle));
                } else {
                    builder.setContentTitle(res.getString(R.string.notif_num_unread_messages, unreadUserMessages.size(), App.getConferenceCache().memory.shortTitle));
                }
                builder.setContentText(latestMessage.latestMessage.text);
                builder.setNumber(unreadUserMessages.size());

                // Add inbox of unread messages
                android.support.v4.app.NotificationCompat.InboxStyle inboxStyle = new android.support.v4.app.NotificationCompat.InboxStyle();
                // Stops after MESSAGE_EXPANDED_MAX_LINES entries, each one a line of the form
                // "name: text" for one unread conversation.
                int linesAdded = 0;
                for (UserMessageUnread umsg : unreadUserMessages) {
                    if (linesAdded < MESSAGE_EXPANDED_MAX_LINES) {
                        inboxStyle.addLine(umsg.user.name + ": " + umsg.latestMessage.text);
                        linesAdded++;
                    } else {
                        break;
                    }
                }
                builder.setStyle(inboxStyle);

                // Intent that opens main contact list/message thread list
                TaskStackBuilder tsb = TaskStackBuilder.create(App.context);
                // The back stack is Home, then the contact list, then the thread itself when there
                // is one sender, so Back from the opened screen walks towards Home.
                Intent homeIntent = new Intent(App.context, HomeActivity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                tsb.addNextIntent(homeIntent);
                tsb.addNextIntent(ContactsActivity.messagingStartIntent(App.context));

                if (unreadUserMessages.size() == 1) {
                    // We have just one message, so add the message thread intent as most recent
                    tsb.addNextIntent(MessagesActivity.startIntentWithUserId(App.context, latestMessage.user.id));
                }
                PendingIntent pendingIntent = tsb.getPendingIntent(0x01, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pendingIntent);

                // Notify
                notificationManager().notify(ID_MESSAGE, builder.build());
            } else {
                // No unread messages, cancel the notification (if any)
                cancelMessagesNotification();
            }
        }
    }

    public static void cancelMessagesNotification() {
        notificationManager().cancel(ID_MESSAGE);
    }

    /**
     * Posts one notification per change that sessionChanges finds between the previous and the new
     * conference; nothing is posted or cancelled when nothing changed. Titles carry the session's
     * start time in hours and minutes, except for a move off today, which uses the day title.
     */
    public static void notifyIfSessionTimesChanged(Conference old, Conference conf) {
        Resources res = App.context.getResources();

        List<SessionChange> changes = sessionChanges(old, conf);
        for (SessionChange change : changes) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(App.context);
            setCommonSettings(builder);
            setCommonIcon(res, builder);
            // This fallback title survives only if the switch matches no case; every current
            // Change value replaces it.
            String title = "Session Changed";
            switch (change.change) {
                case ADDED:
                    title = res.getString(R.string.notif_session_added, Dates.FORMAT_HM.print(change.session.startTimeTz));
                    break;
                case REMOVED:
                    title = res.getString(R.string.notif_session_removed, Dates.FORMAT_HM.print(change.session.startTimeTz));
                    break;
                case MOVED_TIME:
                    title = res.getString(R.string.notif_session_moved, Dates.FORMAT_HM.print(change.session.startTimeTz));
                    break;
                case MOVED_TO_TODAY:
                    title = res.getString(R.string.notif_session_moved_today, Dates.FORMAT_HM.print(change.session.startTimeTz));
                    break;
                case MOVED_FROM_TODAY:
                    title = res.getString(R.string.notif_session_moved, change.session.day.title);
                    break;
            }
            builder.setContentTitle(title);
            builder.setContentText(change.session.title);

            // Intent that opens sessions
            TaskStackBuilder tsb = TaskStackBuilder.create(App.context);
            Intent homeIntent = new Intent(App.context, HomeActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            tsb.addNextIntent(homeIntent);
            tsb.addNextIntent(SessionsActivity.sessionsStartIntent(App.context));
            PendingIntent pendingIntent = tsb.getPendingIntent(0x02, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);

            // Notify
            notificationManager().notify(TAG_SESSION_CHANGED, change.session.id, builder.build());
        }
    }

    /**
     * Posts an alert whose tap and whose dismissal are both reported to
     * AlertMessageNotificationReceiver with the alert id and a deleted flag. An empty title falls
     * back to the flavor package name, and an empty body to a fixed prompt.
     */
    public static void notifyAlertMessage(int alertId, String title, String body) {
        String notificationTitle = TextUtils.isEmpty(title) ? App.getFlavor().pkgName() : title;
        String notificationText = TextUtils.isEmpty(body) ? "Please see app" : body;

        Resources res = App.context.getResources();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(App.context);
        setCommonSettings(builder);
        setCommonIcon(res, builder);
        builder.setContentTitle(notificationTitle);
        builder.setContentText(notificationText);

        Intent clickIntent = new Intent(App.context, AlertMessageNotificationReceiver.class);
        clickIntent.putExtra("alertId", alertId);
        clickIntent.putExtra("deleted", false);
        // Distinct request codes 3 and 4 keep the tap and delete PendingIntents apart. Intents
        // that differ only in extras would otherwise match, and FLAG_UPDATE_CURRENT would
        // overwrite one deleted flag with the other.
        PendingIntent clickPendingIntent = PendingIntent.getBroadcast(App.context, 3, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(clickPendingIntent);

        Intent deleteIntent = new Intent(App.context, AlertMessageNotificationReceiver.class);
        deleteIntent.putExtra("alertId", alertId);
        deleteIntent.putExtra("deleted", true);
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(App.context, 4, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setDeleteIntent(deletePendingIntent);

        // Notify
        builder.setAutoCancel(false);
        // Auto-cancel is switched off only after setCommonSettings switched it on, so tapping
        // leaves the alert in place until the user dismisses it; the alert id serves as the
        // notification id under the alert tag.
        notificationManager().notify(TAG_ALERT_MESSAGE, alertId, builder.build());
    }

    /**
     * Posts a single navigate prompt under ID_NAVIGATE, replacing any earlier one. The title is
     * the screen name lower-cased and then capitalised, so "SESSIONS" becomes "Sessions"; screen
     * must therefore be non-null.
     */
    public static void notifyNavigate(NavigateMessage navMsg) {
        Resources res = App.context.getResources();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(App.context);
        setCommonSettings(builder);
        setCommonIcon(res, builder);
        builder.setContentTitle(StringUtils.capitalize(navMsg.screen.toLowerCase()));
        builder.setContentText(navMsg.message);

        // Intent that opens home with the navigate flag set
        Intent homeIntent = new Intent(App.context, HomeActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing HomeActivity on top is reused and receives
        // the intent through onNewIntent instead of being recreated.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        homeIntent.putExtra("navigate", true);

        PendingIntent pendingIntent = PendingIntent.getActivity(App.context, ID_NAVIGATE, homeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        // Notify
        notificationManager().notify(ID_NAVIGATE, builder.build());
    }

    /**
     * Returns null when audio is disabled for the conference, the conference has no audio, the id
     * is 1 or below, or no channel has that id. It skips setCommonSettings, so the notification
     * has no sound, vibration or lights and is not auto-cancelled.
     */
    public static Notification getTeamSpeakServiceNotification(long channelId) {
        // Return null unless audio is enabled and the channel is known
        Conference conf = App.getConferenceCache().memory;
        Audio audio = conf.audio;
        if (AudioActivity.audioEnabled(conf) && audio != null && channelId > 1) {
            AudioChannel channel = audio.channelById.get(channelId);
            if (channel != null) {

                Resources res = App.context.getResources();
                NotificationCompat.Builder builder = new NotificationCompat.Builder(App.context);
                setCommonIcon(res, builder);

                builder.setContentTitle("Live Interpretation");
                builder.setContentText("Streaming " + channel.toString());
                builder.setOngoing(true); // Mark as service notification
                builder.setAutoCancel(false);

                TaskStackBuilder tsb = TaskStackBuilder.create(App.context);
                Intent homeIntent = new Intent(App.context, HomeActivity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                tsb.addNextIntent(homeIntent);
                tsb.addNextIntent(AudioActivity.getStartIntent(App.context));
                builder.setContentIntent(tsb.getPendingIntent(0x06, PendingIntent.FLAG_UPDATE_CURRENT));

                // Add stop action
                PendingIntent pendingIntent = PendingIntent.getService(App.context, 0x07, TeamSpeakService.getStopForegroundIntent(App.context), PendingIntent.FLAG_UPDATE_CURRENT);
                // The Stop action sends TeamSpeakService its stop-foreground intent through a
                // service PendingIntent rather than opening an activity.
                builder.addAction(R.drawable.nav_audio, "Stop", pendingIntent);

                return builder.build();
            }
        }
        return null;
    }

    /**
     * Returns the builder unbuilt so the caller can change its text before building. It uses its
     * own step icons and none of the common sound, vibration or light settings.
     */
    public static NotificationCompat.Builder getStepServiceNotificationBuilder() {
        Resources res = App.context.getResources();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(App.context);

        builder.setSmallIcon(R.drawable.nav_steps_small);
        builder.setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.nav_steps));

        builder.setContentTitle("Step Counter");
        builder.setContentText("Active");
        builder.setOngoing(true); // Mark as service notification
        builder.setAutoCancel(false);

        TaskStackBuilder tsb = TaskStackBuilder.create(App.context);
        Intent homeIntent = new Intent(App.context, HomeActivity.class);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        tsb.addNextIntent(homeIntent);
        tsb.addNextIntent(StepsActivity.getStartIntent(App.context));
        builder.setContentIntent(tsb.getPendingIntent(0x08, PendingIntent.FLAG_UPDATE_CURRENT));

        return builder;
    }

    /**
     * Removes every notification this app has posted, tagged or not.
     */
    public static void cancelAll() {
        notificationManager().cancelAll();
    }

    /**
     * Must be given the same tag and id used to post, for example TAG_ALERT_MESSAGE with the alert
     * id.
     */
    public static void cancelTagId(String tag, int id) {
        notificationManager().cancel(tag, id);
    }

    public static void cancelId(int id) {
        notificationManager().cancel(id);
    }

    /**
     * The small icon is the launcher icon before Lollipop and a separate notification drawable
     * from Lollipop on. The large icon is always the launcher bitmap, decoded again on each call.
     */
    private static void setCommonIcon(Resources res, NotificationCompat.Builder builder) {
        // We have any literally TWO requirements: SmallIcon and LargeIcon
        builder.setSmallIcon((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) ? R.drawable.ic_launcher : R.drawable.ic_notification);
        builder.setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.ic_launcher));
    }

    /**
     * Tapping dismisses the notification, and the LED flashes in the conference's action-bar
     * colour, 500 ms on and 500 ms off. The vibration pattern waits 500 ms and then vibrates for
     * 500 ms, and the default sound plays. Fails if no conference is loaded in memory.
     */
    private static void setCommonSettings(NotificationCompat.Builder builder) {
        builder.setAutoCancel(true);

        int color = App.getConferenceCache().memory.assets.actionbar_color_int;
        builder.setLights(color, 500, 500);
        builder.setVibrate(new long[]{500, 500});
        builder.setSound(NOTIFICATION_SOUND);
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) App.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Pairs a session with the kind of change found; for REMOVED the session is the old copy, and
     * for every other kind it is the new one.
     */
    static class SessionChange {

        public Session session;

        public Change change;

        public SessionChange(Session session, Change change) {
            this.session = session;
            this.change = change;
        }

        enum Change {
            ADDED,
            REMOVED,
            MOVED_TIME,
            MOVED_TO_TODAY,
            MOVED_FROM_TODAY,
        }
    }

    /**
     * Looks only at days marked today, matching sessions by id. A forward pass over the new
     * conference finds added, moved-to-today and retimed sessions; a backward pass over the old
     * one finds removed sessions and sessions moved to another day. Past sessions are skipped
     * throughout, and when both arguments are the same object it logs and returns an empty list.
     */
    private static List<SessionChange> sessionChanges(Conference oldConf, Conference newConf) {
        List<SessionChange> changes = new ArrayList<SessionChange>();

        // This is a reference comparison: the same object cannot differ from itself, while
        // distinct copies, even equal ones, are compared in full.
        if (oldConf != newConf) {
            // Look forwards
            for (Day newDay : newConf.days) {
                if (newDay.isToday()) {
                    DLog.e("%s is today", newDay);

                    for (Session newSession : newDay.sessions) {
                        Session oldSession = oldConf.findSession(newSession.id);
                        if (oldSession == null) {
                            // Session added.  But don't bother if already past
                            if (newSession.getTiming() != Timing.PAST) {
                                changes.add(new SessionChange(newSession, SessionChange.Change.ADDED));
                            }
                        } else {
                            // Session may have been moved to today
                            if (!oldSession.day.isToday() && newSession.getTiming() != Timing.PAST) {
                                changes.add(new SessionChange(newSession, SessionChange.Change.MOVED_TO_TODAY));
                            } else {
                                // Session may have changed time.  Ignore daily events that are over
                                if (!oldSession.startTimeTz.equals(newSession.startTimeTz) &&
                                        !(oldSession.getTiming() == Timing.PAST && newSession.getTiming() == Timing.PAST)) {
                                    // For example, a session today moved from 10:00 to 11:00 is
                                    // reported as MOVED_TIME and titled with 11:00. It is skipped
                                    // only when both the old and the new time are already past.
                                    changes.add(new SessionChange(newSession, SessionChange.Change.MOVED_TIME));
                                }
                            }
                        }
                    }
                }
            }

            // Look backwards
            for (Day oldDay : oldConf.days) {
                if (oldDay.isToday()) {
                    for (Session oldSession : oldDay.sessions) {
                        Session newSession = newConf.findSession(oldSession.id);
                        if (newSession == null) {
                            if (oldSession.getTiming() != Timing.PAST) {
                                // Session removed.  But don't bother for past (maybe should?)
                                changes.add(new SessionChange(oldSession, SessionChange.Change.REMOVED));
                            }
                        } else {
                            // A session present in both but now on another day is reported with
                            // its new copy, so the notification title shows the new day's title.
                            if (!newSession.day.isToday() && oldSession.getTiming() != Timing.PAST) {
                                // Session may have been moved off today.  But don't bother if past
                                changes.add(new SessionChange(newSession, SessionChange.Change.MOVED_FROM_TODAY));
                            }
                        }
                    }
                }
            }
        } else {
            DLog.e("Unexpected identical objects for session changes.");
        }

        return changes;
    }
}
