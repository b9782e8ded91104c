package mivinor.pvt.api.data.askspeaker;

import android.text.TextUtils;

import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.utils.Dates;
import mivinor.pvt.utils.SeededRandom;

import org.joda.time.DateTime;

public class SpeakerQuestion {

    public int sessionId;
    public String text;
    public boolean anonymous;

    /**
     * The local id of the SpeakerQuestion: uniquely identifies an speaker
     * question. Set to a positive random number on creation.
     */
    public long localId;

    /**
     * When this SpeakerQuestion was created the first time.
     */
    public DateTime localTime;

    /**
     * Set true when a create operation is performed by the user, later set
     * false when the operation is confirmed on the server.
     */
    public boolean pendingUpload;

    // GSON constructor.
    public SpeakerQuestion() {
    }

    public SpeakerQuestion(int sessionId, String text, boolean anonymous) {
        this.sessionId = sessionId;
        this.text = text;
        this.anonymous = anonymous;
        // A positive random id keeps it distinct from zero, the default a GSON-built instance gets
        // when the field is absent.
        this.localId = SeededRandom.nextPositiveLong();
        this.localTime = Dates.utcNow();
        // New questions start pending so the create is sent to the server once.
        this.pendingUpload = true;
    }

    /**
     * A question is kept only while its session still exists in the conference, its text is
     * non-empty and its localTime is set.
     */
    public boolean isValid(Conference conf) {
        return
        // the stored session exists
        conf.findSession(sessionId) != null
        // the text is not empty
                && !TextUtils.isEmpty(text)
                // and the local time is not null
                && localTime != null;
    }

}
