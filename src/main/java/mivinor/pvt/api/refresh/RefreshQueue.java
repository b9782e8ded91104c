package mivinor.pvt.api.refresh;

import mivinor.pvt.App;
import mivinor.pvt.debuglog.DLog;

import java.util.HashMap;

/**
 * For queueing refresh requests.
 *
 * This prevents the possibility of two refresh requests happening at the same time.
 * Refresh requests should go via {@link RefreshQueueService}.
 */
public class RefreshQueue {

	private HashMap<RefreshApi, Boolean> queued = new HashMap<>();

	public RefreshQueue() {
		for (RefreshApi type : RefreshApi.values()) {
			queued.put(type, false);
		}
	}

	/**
	 * Returns true only when the type was newly queued. This sets lastRequested, which throttles
	 * shouldRefresh, and callers use it to avoid starting a second service run.
	 */
	public boolean push(RefreshApi type) {
		boolean retval = false;
		boolean saveRefreshTime = false;

		// Save the refresh time outside the synchronized block
		synchronized (this) {
			if (type.handledByCommonQueue()) {
				// If not already queued, queue it.
				// The job isn't done until we poll it and execute it.
				if (!queued.get(type)) {
					queued.put(type, true);
					type.getRefreshTime().lastRequested = System.currentTimeMillis();
					saveRefreshTime = true;
					retval = true;
				}
			} else {
				DLog.e("Tried to push type not handled by common queue: " + type);
			}
		}

		if (saveRefreshTime) {
			App.getStatusCache().saveRefreshTimeChanged();
		}

		return retval;
	}

	/**
	 * Returns the first queued type in enum order and clears its flag, or null when nothing is
	 * queued.
	 */
	public synchronized RefreshApi poll() {
		for (RefreshApi type : RefreshApi.values()) {
			if (queued.get(type)) {
				queued.put(type, false);
				return type;
			}
		}
		return null;
	}
}
