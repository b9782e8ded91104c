/*
 * A scheduled session on one conference day: title, description, local start and end times, room
 * id, optional sponsor, speakers and poll questions. normalize(conference, day) must run before
 * most other methods. It fills defaults, resolves the sponsor and speakers against the conference,
 * computes the two speaker-name strings, normalizes and filters questions, and links the day.
 * getTiming and the day strings read that linked day, while the room and logo helpers look values
 * up in the conference passed to them. Equality and hashing cover the stored fields but none of
 * the transient derived ones.
 */
package mivinor.pvt.api.data.conference;

import android.text.TextUtils;

import mivinor.pvt.api.data.Feature;
import mivinor.pvt.api.data.Timing;
import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.utils.Dates;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.joda.time.LocalTime;

public class Session {
    public int id;
    public String title;
    public String description;

    public LocalTime startTimeTz;
    public LocalTime endTimeTz;

    public Integer sponsorId; /* optional */
    public transient Sponsor sponsor;

    /**
     * Holds a room id, not a Room; getRoomName and roomNameVisible resolve it through
     * conference.roomById.
     */
    public int room;

    public List<SessionSpeaker> speakers;
    // Free text line appended to the speaker names.
    public String extraSpeakerInfo; // may be empty
    public transient String speakerNames; /* calculated, speaker names concatenated or extraSpeakerInfo */
    public transient String speakerNamesLines; /* calculated, speaker names concatenated or extraSpeakerInfo */

    public List<Question> questions;

    public int votingPin;
    public boolean enableAskSpeaker;

    public transient Day day;

    @Override
    public String toString() {
        return title;
    }

    public void normalize(Conference conference, Day day) {
        title = (title == null) ? "" : title;
        description = (description == null) ? "" : description;

        // Missing times default to the whole day, 00:00 to 23:59.
        startTimeTz = (startTimeTz == null) ? new LocalTime(0, 0) : startTimeTz;
        endTimeTz = (endTimeTz == null) ? new LocalTime(23, 59) : endTimeTz;
        // When start is after end, end is pulled back to start, so a 14:00-13:00 session becomes
        // 14:00-14:00 and the timing checks never see an inverted range.
        if (startTimeTz.compareTo(endTimeTz) > 0) {
            DLog.w("Session startTimeTz is after endTimeTz.");
            endTimeTz = startTimeTz;
        }

        // Only a positive id is looked up; if no sponsor is set afterwards, sponsorId is cleared
        // to null, so equality and hashing treat an unresolved sponsor as no sponsor.
        if (sponsorId != null && sponsorId > 0) {
            sponsor = conference.findSponsor(sponsorId);
        }
        if (sponsor == null) {
            sponsorId = null;
        }

        speakers = (speakers == null) ? new ArrayList<SessionSpeaker>() : speakers;
        extraSpeakerInfo = (extraSpeakerInfo == null) ? "" : extraSpeakerInfo;

        // Null entries are removed before speaker.normalize is called on them; speakers whose user
        // is not in the conference fail isValid after normalizing and are removed too.
        Iterator<SessionSpeaker> iter = speakers.iterator();
        while (iter.hasNext()) {
            SessionSpeaker speaker = iter.next();
            if (speaker == null) {
                iter.remove();
                continue;
            }

            speaker.normalize(conference, this);
            if (!speaker.isValid()) {
                iter.remove();
            }
        }
        // Main speakers come first, then speakers ordered by user sort key; both name strings
        // below follow this order.
        Collections.sort(speakers, new SessionSpeaker.ByMainAndUserSortKey(conference));

        // calculate speaker names, comma separated and one bulleted line each
        if (!speakers.isEmpty()) {
            // For example, speakers A and B with extraSpeakerInfo "guests" give speakerNames "A,
            // B, guests" and speakerNamesLines "• A\n• B\nguests"; the extra line gets no bullet.
            StringBuilder commas = new StringBuilder();
            StringBuilder lines = new StringBuilder();
            boolean first = true;
            for (SessionSpeaker speaker : speakers) {
                if (!first) {
                    commas.append(", ");
                    lines.append("\n");
                }
                first = false;
                commas.append(speaker.getUserName(conference));
                lines.append("•").append(" ").append(speaker.getUserName(conference));
            }
            if (!TextUtils.isEmpty(extraSpeakerInfo)) {
                commas.append(", ").append(extraSpeakerInfo);
                lines.append("\n").append(extraSpeakerInfo);
            }
            speakerNames = commas.toString();
            speakerNamesLines = lines.toString();

        } else {
            // With no speakers, both strings are just extraSpeakerInfo, which may be empty.
            speakerNames = extraSpeakerInfo;
            speakerNamesLines = extraSpeakerInfo;
        }

        questions = (questions == null) ? new ArrayList<Question>() : questions;
        Iterator<Question> qiter = questions.iterator();
        while (qiter.hasNext()) {
            Question question = qiter.next();
            // Each question is normalized with this session before it is validated, because
            // isValid reads the answer list that normalize creates.
            question.normalize(this);
            if (!question.isValid()) {
                qiter.remove();
            }
        }
        Collections.sort(questions, new Question.ByShortCode());

        // The day is linked last; until it is set, getTiming returns PAST and the day/time strings
        // cannot be built.
        this.day = day;
    }

    /**
     * Timing of the session compared to the current time, with the end extended by endGraceMillis.
     */
    public Timing getTiming(int endGraceMillis) {
        if (day == null) {
            return Timing.PAST; // default if the session isn't fully initialized
        }

        // Time of day is compared only for today's sessions; for any other day, the day's own
        // timing decides.
        if (day.isToday()) {
            LocalTime now = Dates.localTimeNowWithZone();
            // Example with 09:00-10:00 and a 30 minute grace: at 08:59 the result is FUTURE, at
            // 10:20 NOW, and at 10:31 PAST.
            if (now.compareTo(startTimeTz) < 0) {
                return Timing.FUTURE;
            }
            // The grace period extends the end time, so a session still counts as NOW for that
            // long after it ends; counted in milliseconds of the day so it does not wrap at
            // midnight.
            if (endTimeTz.getMillisOfDay() + endGraceMillis < now.getMillisOfDay()) {
                return Timing.PAST;
            }
            return Timing.NOW;
        } else {
            return day.getTiming();
        }
    }

    /** Timing of event comparing time-of-day against current time-of-day */
    public Timing getTiming() {
        return getTiming(0);
    }

    /** Like getTiming, with a 30 minute grace period after the end */
    public Timing getTimingGraceDelayAfterEnd() {
        // The argument is in milliseconds: 30 × 60 × 1000.
        return getTiming(1800000);
    }

    public boolean askSpeakerEnabledNow(Conference conference) {
        // All three must hold: a valid conference, the ASK_SPEAKER feature enabled for it, and
        // this session's own flag.
        return conference.isValid() && conference.featureEnabled(Feature.ASK_SPEAKER)
                && enableAskSpeaker;
    }

    /**
     * A null user sees no questions, so the count is 0; the result always equals the size of
     * visibleQuestions for the same user.
     */
    public int numVisibleQuestions(User user) {
        int num = 0;
        for (Question question : this.questions) {
            if (question.visibleToUser(user)) {
                num++;
            }
        }
        return num;
    }

    public ArrayList<Question> visibleQuestions(User user) {
        // Returns a new list in the questions' short-code order.
        ArrayList<Question> vquestions = new ArrayList<>();
        for (Question question : this.questions) {
            if (question.visibleToUser(user)) {
                vquestions.add(question);
            }
        }
        return vquestions;
    }

    public String getTimeRangeString() {
        // Start and end times are each printed with Dates.FORMAT_HM and joined by a hyphen with no
        // spaces.
        return String
                .format("%s-%s",
                        Dates.FORMAT_HM.print(startTimeTz),
                        Dates.FORMAT_HM.print(endTimeTz));
    }

    public String getDayTimeRangeString() {
        // Needs day to have been linked by normalize; puts the day title on one line and the time
        // range on the next.
        return day.title + "\n" + getTimeRangeString();
    }

    /**
     * Like getDayTimeRangeString but concatenated in one line.
     */
    public String getDayTimeRangeStringSingleLine() {
        return day.title + " " + getTimeRangeString();
    }

    public boolean someSpeakerHasBio(Conference conference) {
        for (SessionSpeaker speaker : speakers) {
            if (speaker.userHasBio(conference)) {
                return true;
            }
        }
        return false;
    }

    public boolean someSpeakerHasSlides() {
        for (SessionSpeaker speaker : speakers) {
            // An empty slidesPdf means no slides; SessionSpeaker.normalize turns null into empty,
            // so isEmpty alone is enough.
            if (!TextUtils.isEmpty(speaker.slidesPdf)) {
                return true;
            }
        }
        return false;
    }

    public String getRoomName(Conference conference) {
        Room foundRoom = conference.roomById.get(room);
        // A room id missing from the conference gives the fixed text "NO ROOM" instead of null.
        return foundRoom == null ? "NO ROOM" : foundRoom.name;
    }

    public boolean roomNameVisible(Conference conference) {
        Room foundRoom = conference.roomById.get(room);
        // A missing room counts as a hidden name.
        return foundRoom != null && foundRoom.nameVisible;
    }

    public SizedImage getLogoOrPlaceholder(Conference conference) {
        // The sponsor's logo is used only when both the sponsor and its logo exist; otherwise the
        // conference's default session logo is returned.
        return (sponsor != null && sponsor.logo != null) ? sponsor.logo : conference.assets.default_session_logo;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(id).append(title)
                .append(description).append(startTimeTz).append(endTimeTz).append(room)
                .append(sponsorId).append(speakers).append(extraSpeakerInfo)
                .append(questions).append(votingPin).append(enableAskSpeaker).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (null == obj) {
            // if the other object is null return false
            result = false;
        } else if (obj == this) {
            result = true;
        } else if (obj.getClass() != this.getClass()) {
            result = false;
        } else {
            Session rhs = (Session)obj;
            result =
                    new EqualsBuilder().append(this.id, rhs.id).append(this.title, rhs.title)
                            .append(this.description, rhs.description)
                            .append(this.startTimeTz, rhs.startTimeTz)
                            .append(this.endTimeTz, rhs.endTimeTz)
                            .append(this.room, rhs.room)
                            .append(this.sponsorId, rhs.sponsorId)
                            .append(this.speakers, rhs.speakers)
                            .append(this.extraSpeakerInfo, rhs.extraSpeakerInfo)
                            .append(this.questions, rhs.questions)
                            .append(this.votingPin, rhs.votingPin)
                            .append(this.enableAskSpeaker, rhs.enableAskSpeaker).isEquals();
        }

        return result;
    }

    /**
     * Order by ascending start time.
     */
    public static class ByStartTime implements Comparator<Session> {
        @Override
        public int compare(Session lhs, Session rhs) {
            // Null start times sort first; after normalize none are null.
            return (lhs.startTimeTz == null) && (rhs.startTimeTz == null)
                    ? 0
                    : (lhs.startTimeTz == null) ? -1
                            : (rhs.startTimeTz == null) ? 1 : lhs.startTimeTz
                                    .compareTo(rhs.startTimeTz);
        }
    }
}
