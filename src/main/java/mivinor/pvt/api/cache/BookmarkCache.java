/*
 * Persists three kinds of bookmarks in bookmarks.json: bookmarked user ids, which share one
 * cache-wide pendingUpload flag, and session and interest-point bookmarks, which each carry their
 * own pendingUpload flag and deviceModifiedMicros timestamp. Removals are kept as entries with
 * deleted set rather than being removed from the map. Local changes save the file and post an
 * EventBus event. The sync path reads the pending items, uploads them, acknowledges them with the
 * markAsUploaded methods, and merges server data with the updateFromServer methods, where the
 * later timestamp wins.
 */
package mivinor.pvt.api.cache;

import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.api.data.bookmarks.BookmarkCacheData;
import mivinor.pvt.api.data.bookmarks.InterestPointBookmark;
import mivinor.pvt.api.data.bookmarks.SessionBookmark;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.visitor.MyProfileData;
import mivinor.pvt.api.events.bookmarks.BookmarksAdded;
import mivinor.pvt.api.events.bookmarks.BookmarksChanged;
import mivinor.pvt.api.events.bookmarks.InterestPointBookmarksChanged;
import mivinor.pvt.api.events.bookmarks.SessionBookmarksChanged;
import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.utils.Dates;
import mivinor.pvt.utils.Ui;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BookmarkCache extends JsonFileCache<BookmarkCacheData> {
	@Override protected Type getType() {
		return new TypeToken<BookmarkCacheData>() {}.getType();
	}

	@Override protected BookmarkCacheData initialValue() {
		return new BookmarkCacheData();
	}

	@Override public File getFile() {
		return new File(App.context.getFilesDir(), "bookmarks.json");
	}

	@Override protected void normalizeAndValidate() {
		// Data that fails the pre-normalization check is dropped entirely by setting memory to
		// null rather than being repaired.
		if (!memory.isValidBeforeNormalization()) {
			memory = null;
		} else {
			memory.normalize();
		}
	}

	public synchronized void bookmark(int userId) {
		Conference conf = App.getConferenceCache().memory;
		// Only users present in the current valid conference can be bookmarked; bookmarking an id
		// that is already stored changes nothing and leaves pendingUpload as it was.
		if (conf.isValid() && conf.userById.containsKey(userId)) {
			if (!memory.userIds.contains(userId)) {
				memory.userIds.add(userId);
				memory.pendingUpload = true;
				saveToFileIgnoreErrors();
				EventBus.getDefault().post(new BookmarksAdded());
			}
		}
	}

	public synchronized boolean isBookmarked(int userId) {
		return memory.userIds.contains(userId);
	}

	public synchronized boolean hasPendingUploads() {
		return memory.pendingUpload;
	}

	public synchronized HashSet<Integer> getPendingUploads() {
		// Returns a copy of every stored user id, not only the new ones, so the whole set is
		// uploaded and later bookmark calls do not change the caller's set.
		return new HashSet<>(memory.userIds);
	}

	public synchronized void addFromResponseAndMarkUploaded(Set<Integer> returned) {
		if (returned == null) {
			return;
		}

		// The flag is cleared only if the server returned every local id; with local {1,2} and
		// returned {1,3} the set stays pending, and 3 is merged in below.
		if (returned.containsAll(memory.userIds)) {
			memory.pendingUpload = false;
		}

		boolean changed = memory.userIds.addAll(returned);
		// Saved even when no id was added, because pendingUpload may have changed above.
		saveToFileIgnoreErrors();
		if (changed) {
			EventBus.getDefault().post(new BookmarksChanged());
		}
	}

	public synchronized void toggleSessionBookmark(int sessionId) {
		boolean changed = false;
		long micros = Dates.utcMicrosNow();

		SessionBookmark sb = memory.sessionBookmarks.get(sessionId);
		// An existing entry is replaced by a new SessionBookmark with the opposite deleted state
		// rather than being changed in place; a refused toggle saves nothing and posts no event.
		if (sb != null) {
			if (sb.deviceModifiedMicros < micros) {
				// Only update when the time has gone forward since the last change.
				memory.sessionBookmarks.put(sessionId, new SessionBookmark(sessionId, !sb.deleted));
				changed = true;
			} else {
				DLog.w("Refusing to update session bookmark on %d set at %d when current time is %d.", sessionId, sb.deviceModifiedMicros, micros);
			}
		} else {
			// The hint appears only while the map is completely empty; deleted entries stay in the
			// map, so removing every bookmark does not bring it back.
			if (memory.sessionBookmarks.isEmpty()) {
				Ui.toast(App.context, R.string.session_bookmark_first);
			}
			memory.sessionBookmarks.put(sessionId, new SessionBookmark(sessionId, false));
			changed = true;
		}

		if (changed) {
			saveToFileIgnoreErrors();
			EventBus.getDefault().post(new SessionBookmarksChanged());
		}
	}

	
	public synchronized boolean isSessionBookmarked(int sessionId) {
		SessionBookmark sb = memory.sessionBookmarks.get(sessionId);
		// Deleted entries remain in the map, so an entry being present does not by itself mean the
		// session is bookmarked.
		return sb != null && !sb.deleted;
	}

		
	public synchronized ArrayList<Integer> bookmarkedSessionIds() {
		ArrayList<Integer> ids = new ArrayList<>();
		for (SessionBookmark sb : memory.sessionBookmarks.values()) {
			if (!sb.deleted) {
				ids.add(sb.sessionId);
			}
		}
		return ids;
	}

	public synchronized boolean hasPendingSessionBookmarkUploads() {
		for (SessionBookmark sb : memory.sessionBookmarks.values()) {
			if (sb.pendingUpload) {
				return true;
			}
		}
		return false;
	}

	public synchronized ArrayList<SessionBookmark> pendingSessionBookmarkUploads() {
		ArrayList<SessionBookmark> pending = new ArrayList<>();
		for (SessionBookmark sb : memory.sessionBookmarks.values()) {
			if (sb.pendingUpload) {
				pending.add(sb);
			}
		}
		return pending;
	}

	public synchronized void markSessionBookmarksAsUploaded(List<SessionBookmark> uploaded) {
		for (SessionBookmark up : uploaded) {
			SessionBookmark sb = memory.sessionBookmarks.get(up.sessionId);
			// An upload is acknowledged only if the stored entry still has the uploaded timestamp;
			// an entry uploaded at 100 and toggled again at 150 stays pending for the next upload.
			if (sb != null && sb.deviceModifiedMicros == up.deviceModifiedMicros) {
				sb.pendingUpload = false;
			}
		}
		saveToFileIgnoreErrors();
	}
	
	public synchronized void updateSessionBookmarksFromServer(MyProfileData responseData) {
		if (responseData == null) {
			return;
		}

		// afterMicros is taken from every non-null response, even one with no session bookmarks.
		memory.afterMicros = responseData.afterMicros;

		boolean changed = false;
		if (responseData.sessionBookmarks != null) {
			for (SessionBookmark down : responseData.sessionBookmarks) {
				// Server entries are marked not pending before they may be stored, so they are not
				// uploaded back.
				down.pendingUpload = false;
				SessionBookmark sb = memory.sessionBookmarks.get(down.sessionId);
				// The server entry wins if there is no local entry, if it is newer, or if the
				// timestamps are equal but deleted differs; a local entry at 200 keeps priority
				// over a server entry at 150.
				if (sb == null || sb.deviceModifiedMicros < down.deviceModifiedMicros
					|| (sb.deviceModifiedMicros == down.deviceModifiedMicros && sb.deleted != down.deleted))
				{
					memory.sessionBookmarks.put(down.sessionId, down);
					changed = true;
				}
			}
		}
		saveToFileIgnoreErrors();

		if (changed) {
			EventBus.getDefault().post(new SessionBookmarksChanged());
		}
	}
		
	/**
	 * Only sets a bookmark and never removes one: any existing entry, even one that is already
	 * bookmarked, is replaced with a new not-deleted entry once the clock has passed its
	 * timestamp. Returns whether an entry was stored.
	 */
	public synchronized boolean setInterestPointBookmark(int pointId) {
		boolean changed = false;
		long micros = Dates.utcMicrosNow();
		InterestPointBookmark bm = memory.interestpointBookmarks.get(pointId);
		if (bm != null) {
			if (bm.deviceModifiedMicros < micros) {
				memory.interestpointBookmarks.put(pointId, new InterestPointBookmark(pointId, false));
				changed = true;
			} else {
				DLog.w("Refusing to update interestpoint bookmark on %d set at %d when current time is %d.", pointId, bm.deviceModifiedMicros, micros);
			}
		} else {
			memory.interestpointBookmarks.put(pointId, new InterestPointBookmark(pointId, false));
			changed = true;
		}

		if (changed) {
			saveToFileIgnoreErrors();
			EventBus.getDefault().post(new InterestPointBookmarksChanged());
		}
		return changed;
	}

	public synchronized boolean isInterestPointBookmarked(int pointId) {
		InterestPointBookmark bm = memory.interestpointBookmarks.get(pointId);
		return bm != null && !bm.deleted;
	}

	public synchronized boolean hasPendingInterestPointBookmarkUploads() {
		for (InterestPointBookmark bm : memory.interestpointBookmarks.values()) {
			if (bm.pendingUpload) {
				return true;
			}
		}
		return false;
	}

	public synchronized ArrayList<InterestPointBookmark> pendingInterestPointBookmarkUploads() {
		ArrayList<InterestPointBookmark> pending = new ArrayList<>();
		for (InterestPointBookmark bm : memory.interestpointBookmarks.values()) {
			if (bm.pendingUpload) {
				pending.add(bm);
			}
		}
		return pending;
	}

	public synchronized void markInterestPointBookmarksAsUploaded(List<InterestPointBookmark> uploaded) {
		for (InterestPointBookmark up : uploaded) {
			InterestPointBookmark bm = memory.interestpointBookmarks.get(up.interestpointId);
			// Uses the same timestamp check as for sessions, so an entry changed after the upload
			// started stays pending.
			if (bm != null && bm.deviceModifiedMicros == up.deviceModifiedMicros) {
				bm.pendingUpload = false;
			}
		}
		saveToFileIgnoreErrors();
	}
	
	public synchronized void updateInterestPointBookmarksFromServer(MyProfileData responseData) {
		if (responseData == null) {
			return;
		}

		// This writes the same afterMicros field as the session update, so whichever update runs
		// last sets it.
		memory.afterMicros = responseData.afterMicros;

		boolean changed = false;
		if (responseData.interestpointBookmarks != null) {
			for (InterestPointBookmark down : responseData.interestpointBookmarks) {
				down.pendingUpload = false;
				InterestPointBookmark bm = memory.interestpointBookmarks.get(down.interestpointId);
				// Uses the same merge rule as for session bookmarks: the entry with the newer
				// timestamp wins, and when the timestamps are equal the server's deleted state is
				// taken.
				if (bm == null || bm.deviceModifiedMicros < down.deviceModifiedMicros
					|| (bm.deviceModifiedMicros == down.deviceModifiedMicros && bm.deleted != down.deleted))
				{
					memory.interestpointBookmarks.put(down.interestpointId, down);
					changed = true;
				}
			}
		}
		saveToFileIgnoreErrors();

		if (changed) {
			EventBus.getDefault().post(new InterestPointBookmarksChanged());
		}
	}
}
