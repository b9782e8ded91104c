package mivinor.pvt.api.cache;

import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import mivinor.pvt.App;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.Question;
import mivinor.pvt.api.data.conference.User;
import mivinor.pvt.api.events.conference.ConferenceDataChanged;
import mivinor.pvt.api.events.conference.ConferenceIdChanged;
import mivinor.pvt.api.events.conference.QuestionClosedAtChanged;
import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.steps.StepService;
import mivinor.pvt.utils.Notifier;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.joda.time.DateTime;

/**
 * Cached conference data.
 *
 * There are two levels of API calls that modify this data:
 * <ol>
 * <li>First, a conference can be entirely replaced via {@link #setConference}.
 * <li>Second, users and questions can be updated in place.
 * </ol>
 */
public class ConferenceCache extends JsonFileCache<Conference> {

	@Override protected Type getType() {
		return new TypeToken<Conference>() {}.getType();
	}

	@Override protected Conference initialValue() {
		return new Conference();
	}

	@Override public File getFile() {
		return new File(App.context.getFilesDir(), "conference.json");
	}

	@Override protected void normalizeAndValidate() {
		memory.normalize();
	}

	/**
	 * Posts an id change so listeners treat the cleared state as a different conference.
	 */
	@Override public synchronized void clear() {
		super.clear();
		EventBus.getDefault().post(new ConferenceIdChanged());
	}

	/**
	 * Null or invalid input is only logged and leaves the cached conference as it was.
	 */
	public synchronized void setConference(Conference conf, boolean keepLoginUser) {
		if (conf == null) {
			DLog.ass(false, "New conference is null.");
		} else if (!conf.isValid()) {
			DLog.ass(false, "New conference is not valid.");
		} else {
			conf.normalize();
			// A different id replaces everything without copying the user, applying room limits or
			// comparing session times, since the old data belongs to another conference.
			if (!conf.id.equals(memory.id)) {
				memory = conf;
				saveToFileIgnoreErrors();
				App.getDownloadCache().refreshUrlsFromConference(conf);
				EventBus.getDefault().post(new ConferenceIdChanged());
			} else {
				if (conf.equals(memory)) {
					DLog.w("Received identical conference %s data from server, why no HTTP 304 Not Modified?", conf.id);
				}

				Conference old = memory;
				// Carry the logged-in user over to the new conference if it is missing there.
				if (keepLoginUser) {
					// Copying happens before the swap so the user is added to the new conference
					// object that becomes memory.
					copyUserIfNotExists(old, conf, App.getStatusCache().memory.userId);
				}
				memory = conf;
				saveToFileIgnoreErrors();
				App.getDownloadCache().refreshUrlsFromConference(conf);
				EventBus.getDefault().post(new ConferenceDataChanged());

				App.getHiddenRoomsCache().limitAvailableRooms(conf);
				// Compares old against new, so it must run after the swap while old still holds
				// the previous data.
				Notifier.notifyIfSessionTimesChanged(old, memory);
				StepService.moveToExpectedStateNow(App.context);
			}

			// Called on both paths so the login status is checked against whichever conference is
			// now current.
			App.getStatusCache().getValidLoggedInUser();
		}
	}

	/**
	 * Insert or update a particular user by ID. Does nothing unless both the
	 * conference and the user are valid.
	 * @param user
	 */
	public synchronized void addOrUpdateUser(User user) {
		// New list and map are built and then assigned, so readers holding the old collections
		// never see a half-updated state; an existing user with the same id is replaced.
		if (memory.isValid() && user.isValid()) {
			ArrayList<User> newUsers = new ArrayList<>();

			for (User u : memory.users) {
				if (u.id != user.id) {
					newUsers.add(u);
				}
			}

			newUsers.add(user);
			Collections.sort(newUsers, new User.BySortKey());
			HashMap<Integer, User> newUserById = new HashMap<>(memory.userById);
			newUserById.put(user.id, user);

			memory.users = newUsers;
			memory.userById = newUserById;
			saveToFileIgnoreErrors();
			App.getDownloadCache().refreshUrlsFromConference(memory);
			EventBus.getDefault().post(new ConferenceDataChanged());
		}
	}

	/**
	 * Copies the user from fromConf to toConf if toConf does not contain it yet.
	 *
	 * @param fromConf
	 * @param toConf
	 * @param userId
	 */
	private void copyUserIfNotExists(Conference fromConf, Conference toConf, int userId) {
		// Logs and returns when the user is not in the old conference, leaving toConf unchanged.
		User fromUser = fromConf.userById.get(userId);
		if (fromUser == null) {
			DLog.e("User %d does not exist in fromConf, cannot copy", userId);
			return;
		}
		if (!toConf.userById.containsKey(userId)) {
			DLog.e("User %d not in toConf, copying over.", userId);
			toConf.users.add(fromUser);
			Collections.sort(toConf.users, new User.BySortKey());
			toConf.userById.put(userId, fromUser);
		} else {
			DLog.e("User %d already exists in toConf, not copying.", userId);
		}
	}

	/**
	 * The change is only in memory and is not saved to file; unknown ids are logged and ignored.
	 */
	public synchronized void setQuestionClosedAt(int questionId, DateTime newClosedAt) {
		if (memory.isValid()) {
			Question question = memory.findQuestion(questionId);
			if (question != null) {
				question.closedAt = newClosedAt;
				EventBus.getDefault().post(new QuestionClosedAtChanged(question.session.id, questionId));
			} else {
				DLog.w("Received GCM update for closing question %d that does not exist.", questionId);
			}
		}
	}
}
