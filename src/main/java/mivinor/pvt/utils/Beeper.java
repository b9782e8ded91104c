/*
 * Plays short 100 ms high or low DTMF beeps at full volume on the alarm stream; call release when
 * finished to free the tone generator.
 */
package mivinor.pvt.utils;

import android.media.AudioManager;
import android.media.ToneGenerator;

public class Beeper {
    ToneGenerator toneGen = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);

    public void beepUp() {
        toneGen.startTone(ToneGenerator.TONE_DTMF_9, 100);
    }

    public void beepDown() {
        toneGen.startTone(ToneGenerator.TONE_DTMF_1, 100);
    }

    public void release() {
        toneGen.release();
    }
}
