/*
 * Plays a server connection's audio through an Android AudioTrack on its own thread. A custom mono
 * 48 kHz device is registered with ClientLib. The thread opens that device on the given
 * connection, then repeatedly pulls 50 ms blocks of 16-bit samples and writes them to the track.
 * The track is paused while no audio arrives and resumed when audio returns. quit() sets a
 * volatile flag; the loop then releases the track, closes the device and runs an optional callback
 * on this thread.
 */
package mivinor.pvt.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.torlavan.ClientLib;

import mivinor.pvt.App;
import mivinor.pvt.debuglog.DLog;

import java.nio.ShortBuffer;

public class PlaybackThread extends Thread {

    public static String DEVICE_NAME = "Android";
    public static int SAMPLE_RATE = 48000;
    public static int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    public static int CHANNEL_CONF_PLAY = AudioFormat.CHANNEL_OUT_MONO;
    /**
     * Uses the platform's minimum buffer size for 48 kHz mono 16-bit output as the track's buffer
     * size.
     */
    public static int BUFFER_BYTES_PLAY= AudioTrack.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONF_PLAY, AUDIO_FORMAT);
    public static int SINGLE_CALL_MILLIS = 50;
    /**
     * 48000 × 50 / 1000 = 2400 samples per pull, the size of the buffer handed to ClientLib.
     */
    public static int SINGLE_CALL_SAMPLES = SAMPLE_RATE * SINGLE_CALL_MILLIS / 1000;

    public static boolean registerCustomDevice() {
        // mono playback and mono capture
        return ClientLib.registerCustomDevice(DEVICE_NAME, DEVICE_NAME, SAMPLE_RATE, 1, SAMPLE_RATE, 1);
    }

    private Context context;
    private Runnable afterQuit;
    private long connHandler;

    /**
     * Written by quit() from another thread and read by the playback loop. volatile makes the
     * change visible without locking.
     */
    private volatile boolean quit = false;

    public PlaybackThread(Context context, long connHandler) {
        this.context = context;
        this.connHandler = connHandler;
    }

    public void run() {
        AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        am.setSpeakerphoneOn(false);

        AudioTrack audioTrack = new AudioTrack(
                AudioManager.STREAM_MUSIC,
                SAMPLE_RATE, CHANNEL_CONF_PLAY, AUDIO_FORMAT,
                BUFFER_BYTES_PLAY, AudioTrack.MODE_STREAM);

        ShortBuffer buffer = ShortBuffer.allocate(SINGLE_CALL_SAMPLES);
        boolean playing = false;

        ClientLib.openCustomPlaybackDevice(connHandler, DEVICE_NAME);

        DLog.d("Starting playback loop");

        while (!quit) {
            // Fills the buffer with one 50 ms block. A false result means no audio is available
            // right now.
            boolean gotAudio = ClientLib.acquireCustomPlaybackData(DEVICE_NAME, buffer, SINGLE_CALL_SAMPLES);
            if (gotAudio) {
                if (!playing) {
                    DLog.d("Resuming playback.");
                    audioTrack.play();
                    playing = true;
                }

                // ShortBuffer.allocate creates a backing array, so array() gives ready samples. In
                // stream mode, write blocks until the data is queued, which paces the loop.
                audioTrack.write(buffer.array(), 0, SINGLE_CALL_SAMPLES);
            }
            else {
                if (playing) {
                    DLog.d("Pausing playback.");
                    audioTrack.stop();
                    playing = false;
                }

                // Waits one block length while silent, so the loop does not spin on ClientLib.
                App.sleep(SINGLE_CALL_MILLIS);
            }
        }

        DLog.d("Stopping playback");

        audioTrack.stop();
        audioTrack.release();
        ClientLib.closePlaybackDevice(connHandler);

        // The callback runs on this thread only after the track is released and the device closed.
        // It is cleared afterwards, so it runs at most once.
        if (afterQuit != null) {
            afterQuit.run();
            afterQuit = null;
        }
    }

    public void quit(Runnable afterQuit) {
        // The callback is stored before the volatile flag is written. So once the loop sees quit
        // as true, it also sees this callback.
        this.afterQuit = afterQuit;
        quit = true;
    }
}
