/*
 * Keeps the speaker questions the user writes, keyed by local id and saved to askspeaker.json, and
 * tracks which of them still have to be uploaded. addAsk stores a question, saves the file and
 * posts AskSpeakerAdded. The upload path reads getPendingUploads and then passes the uploaded
 * items to markPendingUploaded, which clears their flags. On load the whole store is discarded
 * unless it belongs to the current token and the conference is valid.
 */
package mivinor.pvt.api.cache;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import mivinor.pvt.App;
import mivinor.pvt.api.data.askspeaker.AskSpeakerCacheData;
import mivinor.pvt.api.data.askspeaker.SpeakerQuestion;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.events.AskSpeakerAdded;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AskSpeakerCache extends JsonFileCache<AskSpeakerCacheData> {
	@Override protected Type getType() {
		return new TypeToken<AskSpeakerCacheData>() {}.getType();
	}

	@Override protected AskSpeakerCacheData initialValue() {
		return new AskSpeakerCacheData();
	}

	@Override public File getFile() {
		return new File(App.context.getFilesDir(), "askspeaker.json");
	}

	@Override protected void normalizeAndValidate() {
		Conference conf = App.getConferenceCache().memory;
		// Questions survive only if the conference is valid and cacheOwner is non-empty and equal
		// to the current ecToken; in any other case memory becomes null and every stored question
		// is dropped.
		if (conf.isValid() && !TextUtils.isEmpty(memory.cacheOwner) && memory.cacheOwner.equals(App.getStatusCache().memory.ecToken)) {
			memory.normalize(conf);
		} else {
			memory = null;
		}
	}

	public synchronized void addAsk(int sessionId, String text, boolean anonymous) {
		// Trimming first makes whitespace-only text empty so that it is rejected below; text must
		// not be null, since trim is called on it.
		text = text.trim();
		Conference conf = App.getConferenceCache().memory;
		// A question is accepted only for a session that exists in the current valid conference.
		if (conf.isValid() && conf.findSession(sessionId) != null) {
			if (!TextUtils.isEmpty(text)) {
				SpeakerQuestion sa = new SpeakerQuestion(sessionId, text, anonymous);
				memory.byLocalId.put(sa.localId, sa);
				saveToFileIgnoreErrors();
				EventBus.getDefault().post(new AskSpeakerAdded());
			}
		}
	}

	public synchronized boolean hasPendingUploads() {
		for (SpeakerQuestion sa : memory.byLocalId.values()) {
			if (sa.pendingUpload) {
				return true;
			}
		}
		return false;
	}

	public synchronized List<SpeakerQuestion> getPendingUploads() {
		ArrayList<SpeakerQuestion> pending = new ArrayList<>();
		for (SpeakerQuestion sa : memory.byLocalId.values()) {
			if (sa.pendingUpload) {
				pending.add(sa);
			}
		}
		return pending;
	}

	public synchronized void markPendingUploaded(List<SpeakerQuestion> uploaded) {
		for (SpeakerQuestion up : uploaded) {
			// Matching is by localId, so entries no longer in the map are skipped; the file is
			// saved even when nothing matched.
			SpeakerQuestion stored = memory.byLocalId.get(up.localId);
			if (stored != null) {
				stored.pendingUpload = false;
			}
		}
		saveToFileIgnoreErrors();
	}
}
