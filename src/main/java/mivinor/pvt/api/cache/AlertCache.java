package mivinor.pvt.api.cache;

import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import mivinor.pvt.App;
import mivinor.pvt.api.data.AlertCacheData;
import mivinor.pvt.api.data.conference.AlertMessage;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.events.conference.AlertMessagesChanged;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Iterator;

/**
 * Alert messages that the user needs to see. The cache remembers which messages
 * have been seen. See AlertMessage for more details.
 */
public class AlertCache extends JsonFileCache<AlertCacheData> {
	/**
	 * Gson needs the anonymous TypeToken subclass to keep the generic type at runtime for
	 * deserialization.
	 */
	@Override protected Type getType() {
		return new TypeToken<AlertCacheData>() {}.getType();
	}

	@Override protected AlertCacheData initialValue() {
		return new AlertCacheData();
	}

	@Override public File getFile() {
		return new File(App.context.getFilesDir(), "alerts.json");
	}

	/**
	 * Runs after load; a null memory is skipped so a failed read leaves nothing to normalize.
	 */
	@Override protected void normalizeAndValidate() {
		// Normalize the seen alerts against the current conference.
		if (memory != null) {
			memory.normalize(App.getConferenceCache().memory);
		}
	}

	public synchronized boolean isAlreadySeen(int alertId) {
		return memory.seen.contains(alertId);
	}

	/**
	 * Marks an alert as seen.
	 * @param alertId
	 * @return The alert had already been seen before this call.
	 */
	public synchronized boolean markSeenReturnAlreadySeen(int alertId) {
		boolean alreadySeen = isAlreadySeen(alertId);
		if (!alreadySeen) {
			memory.seen.add(alertId);
			saveToFileIgnoreErrors();
		}
		return alreadySeen;
	}

	/**
	 * Returns the first match in list order, which pushGcmAlert keeps sorted by expiry; null when
	 * every alert is expired or seen.
	 */
	public synchronized AlertMessage getNextUnseenUnexpiredAlert(Conference conf) {
		AlertMessage result = null;
		for (AlertMessage alert : conf.alerts) {
			if (!alert.isExpired() && !memory.seen.contains(alert.id)) {
				result = alert;
				break;
			}
		}
		return result;
	}

	/**
	 * Ignored when the conference is invalid or already holds this id, so a repeated push adds no
	 * duplicate and posts no event.
	 */
	public synchronized void pushGcmAlert(Conference conf, int alertId, String title, String message, long expires) {
		if (conf.isValid()) {
			boolean haveAlertId = false;
			for (AlertMessage am : conf.alerts) {
				if (am.id == alertId) {
					haveAlertId = true;
					break;
				}
			}

			if (!haveAlertId) {
				conf.alerts.add(new AlertMessage(alertId, title, message, expires));
				// Keeps the list sorted by expiry after the append so getNextUnseenUnexpiredAlert
				// picks in that order.
				Collections.sort(conf.alerts, new AlertMessage.ByExpires());
				// The alert is stored in the conference data, so the conference cache is the one
				// saved, not this one.
				App.getConferenceCache().saveToFileIgnoreErrors();
				EventBus.getDefault().post(new AlertMessagesChanged());
			}
		}
	}
}
