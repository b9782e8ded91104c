package mivinor.pvt.api.cache;

import com.google.gson.reflect.TypeToken;

import mivinor.pvt.App;
import mivinor.pvt.api.data.navigate.NavigateCacheData;
import mivinor.pvt.api.data.navigate.NavigateMessage;

import java.io.File;
import java.lang.reflect.Type;

public class NavigateCache extends JsonFileCache<NavigateCacheData> {
	@Override
	protected Type getType() {
		return new TypeToken<NavigateCacheData>() {
		}.getType();
	}
	
	@Override
	protected NavigateCacheData initialValue() {
		return new NavigateCacheData();
	}
	
	@Override
	public File getFile() {
		return new File(App.context.getFilesDir(), "navigate.json");
	}
	
	@Override
	protected void normalizeAndValidate() {
		if (memory != null) {
			memory.normalize();
		}
	}
	
	public synchronized NavigateMessage getLast() {
		// An expired message is treated like no message at all, so callers never act on stale
		// navigation.
		return memory.last != null && !memory.last.isExpired() ? memory.last
				: null;
	}
	
	/**
	 * @return Returns the message if it's newer than the cached one and not
	 * expired. When no valid navMsg exists, or if we already know about the
	 * message, returns null.
	 */
	public synchronized NavigateMessage setLastAndReturnIfActionable(NavigateMessage navMsg) {
		NavigateMessage last = null;
		// Only a strictly newer sentMillis replaces the cached message; an equal or older one is
		// ignored, so a duplicate delivery returns null.
		if (navMsg != null
				&& (memory.last == null || memory.last.sentMillis < navMsg.sentMillis)) {
			memory.last = navMsg;
			saveToFileIgnoreErrors();
			// The new message is stored even if already expired, so null is returned for it while
			// it still blocks older ones.
			last = getLast();
		}
		return last;
	}
}
