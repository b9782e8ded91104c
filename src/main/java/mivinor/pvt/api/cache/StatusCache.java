/*
 * Holds the app-wide Status (base URL, app version, GCM id, battery level, user id and ecToken,
 * language, token-expired flag) persisted as status.json. Each setter updates memory, saves, and
 * posts events: UserChanged, AppVersionChanged or GcmIdChanged with StatusChanged for the larger
 * fields, SmallStatusChanged for battery, token expiry and refresh time. Login state is derived in
 * getValidLoggedInUser by cross-checking the conference cache, and the photo and steps caches
 * compare their cacheOwner with the ecToken kept here. The getters and setters are synchronized on
 * this instance.
 */
package mivinor.pvt.api.cache;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import mivinor.pvt.App;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.User;
import mivinor.pvt.api.data.status.Status;
import mivinor.pvt.api.events.status.AppVersionChanged;
import mivinor.pvt.api.events.status.GcmIdChanged;
import mivinor.pvt.api.events.status.SmallStatusChanged;
import mivinor.pvt.api.events.status.StatusChanged;
import mivinor.pvt.api.events.status.UserChanged;
import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.utils.Str;

import java.io.File;
import java.lang.reflect.Type;

/**
 * Do proper locking locally. As proper locking is done here, methods can be
 * called from any thread.
 */
public class StatusCache extends JsonFileCache<Status> {
	@Override
	protected Type getType() {
		return new TypeToken<Status>() {
		}.getType();
	}
	
	@Override
	protected Status initialValue() {
		return new Status();
	}
	
	@Override
	public File getFile() {
		return new File(App.context.getFilesDir(), "status.json");
	}
	
	@Override
	protected void normalizeAndValidate() {
		memory.normalize();
	}
	
	@Override
	public synchronized void clear() {
		// Posts every event type after the reset so all listeners reload from the initial Status.
		super.clear();
		EventBus.getDefault().post(new AppVersionChanged());
		EventBus.getDefault().post(new UserChanged());
		EventBus.getDefault().post(new GcmIdChanged());
		EventBus.getDefault().post(new StatusChanged());
		EventBus.getDefault().post(new SmallStatusChanged());
	}
	
	public synchronized String getBaseUrl() {
		return memory.baseUrl;
	}
	
	public synchronized int getBaseUrlIndex() {
		return memory.getBaseUrlIndex();
	}
	
	/**
	 * Sets gcmId to the empty string in the same save, yet posts only AppVersionChanged and
	 * StatusChanged.
	 */
	public synchronized void setAppVersionAndClearGcmId(int versionCode) {
		memory.appVersion = versionCode;
		memory.gcmId = "";
		saveToFileIgnoreErrors();
		EventBus.getDefault().post(new AppVersionChanged());
		EventBus.getDefault().post(new StatusChanged());
	}
	
	public synchronized void setBatteryLevel(int level) {
		memory.batteryLevel = level;
		saveToFileIgnoreErrors();
		EventBus.getDefault().post(new SmallStatusChanged());
	}
	
	public synchronized void setUserIdAndEcToken(int userId,
			String ecToken) {
		// Both fields are written before one save, so loggedIn never sees a new id with an old
		// token.
		memory.userId = userId;
		memory.ecToken = ecToken;
		saveToFileIgnoreErrors();
		EventBus.getDefault().post(new UserChanged());
		EventBus.getDefault().post(new StatusChanged());
	}
	
	/**
	 * Calling this can erase all data, because getValidLoggedInUser does so on an inconsistent
	 * login state.
	 */
	public synchronized boolean loggedIn() {
		return getValidLoggedInUser() != null;
	}
	
	public synchronized User getValidLoggedInUser() {
		// Logged out only when userId is 0 and ecToken is empty; any other mix, such as userId 5
		// with an empty token, or a token whose user is absent from a valid conference's userById,
		// falls through to the full erase below.
		if (memory.userId == 0 && TextUtils.isEmpty(memory.ecToken)) {
			// Logged out.
			return null;
		} else {
			/* Logged in as user in Status, verify we have the user from
			 * Conference cache (now). */
			if (!TextUtils.isEmpty(memory.ecToken)) {
				Conference conf = App.getConferenceCache().memory;
				if (conf.isValid()) {
					User user = conf.userById.get(memory.userId);
					if (user != null) {
						return user;
					}
				}
			}
			// Invalid login state, wipe out everything.
			DLog.e("Invalid login state: userId = %d, ecToken = %s, confId = %s. ERASING ALL DATA.",
					memory.userId,
					TextUtils.isEmpty(memory.ecToken) ? "" : "***",
					App.getConferenceCache().memory.id);
			// The log line above masks a non-empty token as "***" and never prints its value.
			Erase.eraseAllData();
			return null;
		}
	}
	
	public synchronized void setGcmId(String gcmId) {
		// A null id is stored as the empty string, so readers of gcmId need not check for null.
		memory.gcmId = Str.emptyIfNull(gcmId);
		saveToFileIgnoreErrors();
		EventBus.getDefault().post(new GcmIdChanged());
		EventBus.getDefault().post(new StatusChanged());
	}
	
	public synchronized boolean getTokenExpired() {
		return memory.tokenExipred;
	}
	
	public synchronized void setTokenExpired() {
		memory.tokenExipred = true;
		saveToFileIgnoreErrors();
		EventBus.getDefault().post(new SmallStatusChanged());
	}
	
	public synchronized void setLanguage(String code) {
		memory.language = code;
		saveToFileIgnoreErrors();
		EventBus.getDefault().post(new StatusChanged());
	}
	
	/**
	 * For callers that changed a refresh time in memory directly; this only persists and notifies.
	 */
	public synchronized void saveRefreshTimeChanged() {
		saveToFileIgnoreErrors();
		EventBus.getDefault().post(new SmallStatusChanged());
	}
}
