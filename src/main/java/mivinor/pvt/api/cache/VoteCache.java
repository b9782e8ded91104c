/*
 * Stores the current user's question votes and session voting PINs as JSON in votes.json in the
 * app's files directory, on top of JsonFileCache, whose memory field holds the live VoteCacheData.
 * normalizeAndValidate drops loaded data unless the conference is valid and cacheOwner equals the
 * status cache's ecToken. setVote, markPendingUploaded and trySaveSessionPin write changes back to
 * the file, and setVote also posts VoteAdded. Uploading takes two steps: getPendingUploads hands
 * out the votes not flagged uploaded, and markPendingUploaded later flags only those whose letters
 * still match. Every public method is synchronized on the cache instance.
 */
package mivinor.pvt.api.cache;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import mivinor.pvt.App;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.Question;
import mivinor.pvt.api.data.conference.Session;
import mivinor.pvt.api.data.votes.Vote;
import mivinor.pvt.api.data.votes.VoteCacheData;
import mivinor.pvt.api.events.VoteAdded;
import mivinor.pvt.debuglog.DLog;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VoteCache extends JsonFileCache<VoteCacheData> {

    @Override
    protected Type getType() {
        // The anonymous TypeToken subclass keeps the generic type available at runtime, so Gson
        // can deserialize the file into VoteCacheData.
        return new TypeToken<VoteCacheData>() {
        }.getType();
    }

    @Override
    protected VoteCacheData initialValue() {
        return new VoteCacheData();
    }

    @Override
    public File getFile() {
        return new File(App.context.getFilesDir(), "votes.json");
    }

    @Override
    protected void normalizeAndValidate() {
        Conference conf = App.getConferenceCache().memory;
        // An empty owner also discards the data, so votes stored without an owner token are
        // dropped.
        if (!conf.isValid() || TextUtils.isEmpty(memory.cacheOwner) ||
                !memory.cacheOwner.equals(App.getStatusCache().memory.ecToken)) {
            // votes belong to another user or conference
            memory = null;
        } else {
            memory.normalize(conf);
        }
    }

    /**
     * This method only removes the vote and does not save or post an event, so a caller that gets
     * true must persist the change itself, as setVote does.
     */
    public synchronized boolean removeVoteIfInvalid(Question question) {
        boolean changed = false;
        Vote vote = memory.votes.get(question.id);
        if (vote != null && !vote.isValidForQuestion(question)) {
            DLog.w("Removing invalid vote %s for question %d.", vote.letters, question.id);
            memory.votes.remove(question.id);
            changed = true;
        }
        return changed;
    }

    public synchronized String getLetters(Question question) {
        String result = "";
        if (question != null) {
            Vote vote = memory.votes.get(question.id);
            if (vote != null) {
                result = vote.letters;
            }
        }
        return result;
    }

    public synchronized void setVote(Question question, String newLetters) {
        DLog.d("Setting votes for %s to %s", question, newLetters);
        if (question != null) {
            // Cleaning first makes the old letters reflect only a valid vote, and a removal alone
            // still counts as a change. With a stored invalid "AB" and a new "AB" that is also
            // invalid, the old vote is dropped and nothing is stored, yet the file is saved and
            // VoteAdded is posted.
            boolean changed = removeVoteIfInvalid(question);
            String oldLetters = getLetters(question);
            if (!oldLetters.equals(newLetters)) {
                Vote vote = new Vote(question.id, newLetters);
                if (vote.isValidForQuestion(question)) {
                    memory.votes.put(question.id, vote);
                    changed = true;
                } else {
                    DLog.e("Vote %s is invalid for question %d.", newLetters, question.id);
                }
            } else {
                DLog.d("Old is same as new: " + oldLetters);
            }
            if (changed) {
                DLog.d("Saving vote changes.");
                saveToFileIgnoreErrors();
                EventBus.getDefault().post(new VoteAdded());
            }
        }
    }

    public synchronized boolean hasPendingUploads() {
        for (Vote vote : memory.votes.values()) {
            if (!vote.uploaded) {
                return true;
            }
        }
        return false;
    }

    public synchronized List<Vote> getPendingUploads() {
        ArrayList<Vote> result = new ArrayList<Vote>();
        for (Vote vote : memory.votes.values()) {
            if (!vote.uploaded) {
                result.add(vote);
            }
        }
        return result;
    }

    public synchronized void markPendingUploaded(List<Vote> uploaded) {
        for (Vote up : uploaded) {
            Vote stored = memory.votes.get(up.questionId);
            // Comparing letters leaves a vote unflagged if it changed after getPendingUploads was
            // called. The file is saved even when nothing matched.
            if (stored != null && stored.letters.equals(up.letters)) {
                stored.uploaded = true;
            }
        }
        saveToFileIgnoreErrors();
    }

    public synchronized boolean sessionPinRequired(Session session) {
        boolean required = false;
        if (session != null) {
            Integer currentPin = memory.sessionPins.get(session.id);
            // currentPin is unboxed for the comparison. With votingPin 1234, a stored 1234 gives
            // false and a stored 99 or none gives true; a votingPin of 0 never requires a PIN.
            required = session.votingPin > 0 && (currentPin == null || currentPin != session.votingPin);
        }
        return required;
    }

    public synchronized boolean trySaveSessionPin(Session session, String pinStr) {
        boolean saved = false;

        int pin = 0;
        try {
            // A non-numeric or null string throws NumberFormatException and leaves pin at 0, which
            // the check below rejects; "0042" parses to 42.
            pin = Integer.parseInt(pinStr);
        } catch (NumberFormatException ex) {
        }

        if (pin > 0 && session.votingPin > 0 && pin == session.votingPin) {
            memory.sessionPins.put(session.id, pin);
            saveToFileIgnoreErrors();
            saved = true;
        } 

        return saved;
    }


}
