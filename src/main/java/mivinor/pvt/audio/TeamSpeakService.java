/*
 * Bound Android service that joins the conference's audio server through ClientLib and plays the
 * channel it is moved into. onCreate registers callbacks, initialises the library, spawns a
 * connection handler, registers the custom playback device and starts connecting if audio is
 * enabled. Library callbacks track the client id and react to this client being moved. A channel
 * id above 1 starts a PlaybackThread and a foreground notification; any other channel stops both.
 * Every state change overwrites the static current channel and is posted on the default EventBus
 * as StateChanged. onDestroy stops playback before the library is destroyed.
 */
package mivinor.pvt.audio;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.torlavan.ClientLib;
import com.torlavan.enums.ConnectStatus;
import com.torlavan.enums.Errors;
import com.torlavan.enums.LogLevel;
import com.torlavan.structs.ClientUiFunctions;

import de.greenrobot.event.EventBus;

import mivinor.pvt.App;
import mivinor.pvt.activities.AudioActivity;
import mivinor.pvt.api.data.conference.Audio;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.utils.Notifier;
import mivinor.pvt.utils.Version;

import java.util.Random;

public class TeamSpeakService extends Service {
    public static final String ACTION_STOP_FOREGROUND = "mivinor.pvt.audio.TeamSpeakService.STOP_FOREGROUND";

    public static Intent getStopForegroundIntent(Context context) {
        Intent ret = new Intent(context, TeamSpeakService.class);
        ret.setAction(ACTION_STOP_FOREGROUND);
        return ret;
    }

    private LocalBinder binder = new LocalBinder();

    ClientUiFunctions callbacks = null;
    SimpleState state = SimpleState.DISCONNECTED;
    long connHandler = 0L;
    short clientId = 0;
    PlaybackThread playbackThread = null;

    /**
     * Static so getCurrentChannel works without a bound instance. Every setState call overwrites
     * it, including with 0 on disconnect.
     */
    static long currentChannelId = 0L;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public SimpleState getState() {
        return state;
    }

    public static long getCurrentChannel() {
        return currentChannelId;
    }

    public boolean requestChannel(long channelId) {
        DLog.e("Requesting channel %d. Conn %d, clientId %d, current chan %d.", channelId, connHandler, clientId, getCurrentChannel());
        // The client id is nonzero only after CONNECTION_ESTABLISHED, so move requests are refused
        // while connecting or disconnected.
        if (connHandler > 0 && clientId > 0) {
            return ClientLib.requestMoveToChannel(connHandler, channelId);
        }
        else {
            return false;
        }
    }

    public void mute() {
    }

    public void unmute() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        DLog.e("TeamSpeakService.onCreate()");

        setState(SimpleState.DISCONNECTED, 0, "");

        setupCallbacks();
        // Callbacks must exist before init, and the handler must exist before startConnecting uses
        // it.
        ClientLib.initClientLib(callbacks);
        connHandler = ClientLib.spawnServerConnectionHandler();
        PlaybackThread.registerCustomDevice();

        startConnecting();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ACTION_STOP_FOREGROUND.equals(intent.getAction())) {
            // Channel 1 is not above 1, so the resulting move event quits playback and leaves
            // foreground through movedToChannel as well.
            requestChannel(1); // move to the default channel first
            stopSticky();
        }

        // START_NOT_STICKY tells the system not to recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        DLog.e("TeamSpeakService.onDestroy()");

        setState(SimpleState.DISCONNECTED, 0, "");

        // destroy the client lib once playback has stopped
        Runnable shutdown = new Runnable() {
            @Override
            public void run() {
                ClientLib.destroyClientLib();
            }
        };

        if (playbackThread != null) {
            playbackThread.quit(shutdown);
            playbackThread = null;
        }
        else {
            shutdown.run();
        }
    }

    public void startConnecting() {
        Conference conf = App.getConferenceCache().memory;
        // When audio is disabled, no connection is attempted and the state stays DISCONNECTED.
        if (!AudioActivity.audioEnabled(conf)) {
            return;
        }

        Audio audio = conf.audio;

        setState(SimpleState.CONNECTING, 0, "");

        // Appends a random suffix from 0 to 999 to the tablet id, so two sessions from the same
        // tablet are less likely to share a name.
        String clientName = Version.tabletId() + "-" + new Random().nextInt(1000);
        ClientLib.startConnection(this, connHandler, audio.server.ip, audio.server.port, audio.server.password, clientName);
    }

    private void setupCallbacks() {
        callbacks = new ClientUiFunctions();

        callbacks.onUserLoggingMessageEvent = new ClientUiFunctions.OnUserLoggingMessageEventCallback() {
            public void invoke(String logmessage, int logLevel, String logChannel, long logID, String logTime, String completeLogString) {
                DLog.d("TS %s: %s", LogLevel.name(logLevel), logmessage);
            }
        };

        callbacks.onConnectStatusChangeEvent = new ClientUiFunctions.OnConnectStatusChangeEventCallback() {
            @Override
            public void invoke(long serverConnectionHandlerID, int newStatus, int errorNumber) {
                DLog.e("TS connection status: %s, error %s", ConnectStatus.name(newStatus), Errors.name(errorNumber));

                // Cleared on every status change and re-read only when the connection is
                // established, which keeps requestChannel and the move filters from acting on a
                // stale id.
                clientId = 0;

                switch (newStatus) {
                    case ConnectStatus.DISCONNECTED:
                        setState(SimpleState.DISCONNECTED, 0L, errorNumber == Errors.OK ? "" : Errors.name(errorNumber));
                        break;
                    case ConnectStatus.CONNECTING:
                        setState(SimpleState.CONNECTING, 0L, errorNumber == Errors.OK ? "" : Errors.name(errorNumber));
                        break;
                    case ConnectStatus.CONNECTION_ESTABLISHED:
                        clientId = ClientLib.getClientId(connHandler);
                        // Reports the channel id already stored, which the preceding CONNECTING or
                        // DISCONNECTED state set to 0.
                        setState(SimpleState.CONNECTED, currentChannelId, errorNumber == Errors.OK ? "" : Errors.name(errorNumber));
                        break;
                }
            }
        };

        callbacks.onClientMoveEvent = new ClientUiFunctions.OnClientMoveEventCallback() {
            public void invoke(long serverConnectionHandlerID, short clientID, long oldChannelID, long newChannelID, int visibility, String moveMessage) {
                // Moves of other clients are ignored; only this client's own moves change
                // playback.
                if (clientID == clientId) {
                    movedToChannel(newChannelID);
                }
            }
        };

        callbacks.onClientMoveMovedEvent = new ClientUiFunctions.OnClientMoveMovedEventCallback() {
            public void invoke(long serverConnectionHandlerID, short clientID, long oldChannelID, long newChannelID, int visibility, short moverID, String moverName, String moverUniqueIdentifier, String moveMessage) {
                if (clientID == clientId) {
                    movedToChannel(newChannelID);
                }
            }
        };
    }

    private void movedToChannel(long channelId) {
        // For example, a move to channel 5 starts the thread, sets PLAYING and goes foreground. A
        // move to channel 1 or 0 quits the thread and drops back to CONNECTED.
        if (channelId > 1) {
            if (playbackThread == null) {
                playbackThread = new PlaybackThread(this, connHandler);
                playbackThread.start();
            }

            // The state is set first because startSticky builds its notification from
            // currentChannelId.
            setState(SimpleState.PLAYING, channelId, "");
            startSticky();
        }
        else {
            if (playbackThread != null) {
                playbackThread.quit(null);
                playbackThread = null;
            }

            setState(SimpleState.CONNECTED, channelId, "");
            stopSticky();
        }
    }

    private void startSticky() {
        Notification notif = Notifier.getTeamSpeakServiceNotification(currentChannelId);
        // If no notification is available, the service stays bound-only and does not go
        // foreground.
        if (notif != null) {
            // Starting the service as well keeps it alive when all clients unbind, while
            // startForeground shows the notification.
            startService(new Intent(this, TeamSpeakService.class));
            startForeground(Notifier.ID_AUDIO, notif);
        }
    }

    private void stopSticky() {
        // Ends the started state; a bound service keeps running until its clients unbind.
        stopService(new Intent(this, TeamSpeakService.class));
        stopForeground(true);
    }

    private void setState(SimpleState state, long channelId, String msg) {
        this.state = state;

        currentChannelId = channelId;

        EventBus.getDefault().post(new StateChanged(state, channelId, msg));
    }

    public class LocalBinder extends Binder {
        public TeamSpeakService getService() {
            // Return this instance of TeamSpeakService so clients can call public methods
            return TeamSpeakService.this;
        }
    }

    public enum SimpleState {
        DISCONNECTED,
        CONNECTING,
        CONNECTED,
        PLAYING,
        DISCONNECTING,
    }

    public static class StateChanged {
        /**
         * Immutable snapshot posted to subscribers; msg is empty unless a connection error name is
         * being reported.
         */
        public final SimpleState state;
        public final long channelId;
        public final String msg;

        public StateChanged(SimpleState state, long channelId, String msg) {
            this.state = state;
            this.channelId = channelId;
            this.msg = msg;
        }
    }
}
