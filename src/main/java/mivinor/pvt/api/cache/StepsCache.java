/*
 * Stores step tracking for the logged-in user in steps.json: tracking and name-format settings,
 * locally counted intervals waiting for upload, and the latest per-user totals downloaded from the
 * server. Intervals enter through saveStepCountPeriod, leave through getUploadData, and are pruned
 * in setDownloadData once the server's totals cover them. getTotalStepCounts and getTopStepCounts
 * merge downloaded totals, pending local intervals and an extra count for today. Changes post
 * StepDataLocalSaved or StepDataDownloaded, and changes to the tracking setting also call
 * StepService.moveToExpectedStateNow.
 */
package mivinor.pvt.api.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import mivinor.pvt.App;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.User;
import mivinor.pvt.api.data.steps.StepCount;
import mivinor.pvt.api.data.steps.StepUserTotal;
import mivinor.pvt.api.data.steps.StepsCacheData;
import mivinor.pvt.api.data.steps.StepsDownloadData;
import mivinor.pvt.api.data.steps.StepsNameFormat;
import mivinor.pvt.api.data.steps.StepsTrackingState;
import mivinor.pvt.api.data.steps.StepsUploadData;
import mivinor.pvt.api.events.steps.StepDataDownloaded;
import mivinor.pvt.api.events.steps.StepDataLocalSaved;
import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.steps.StepService;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class StepsCache extends JsonFileCache<StepsCacheData> {
	@Override
	protected Type getType() {
		return new TypeToken<StepsCacheData>() {
		}.getType();
	}
	
	@Override
	protected StepsCacheData initialValue() {
		return new StepsCacheData();
	}
	
	@Override
	public File getFile() {
		return new File(App.context.getFilesDir(), "steps.json");
	}
	
	@Override
	protected void normalizeAndValidate() {
		// Loaded data is kept only when the conference is valid and cacheOwner equals the current
		// ecToken; an empty owner never matches, and otherwise memory is set to null.
		Conference conf = App.getConferenceCache().memory;
		if (conf.isValid()
				&& !TextUtils.isEmpty(memory.cacheOwner)
				&& memory.cacheOwner.equals(App.getStatusCache().memory.ecToken)) {
			memory.normalize(conf);
		} else {
			memory = null;
		}
	}
	
	public boolean getTrackerEnabled() {
		return memory.trackingState == StepsTrackingState.ENABLED;
	}
	
	/**
	 * The service is told to move to its expected state only after the new tracking state is
	 * stored and saved.
	 */
	public synchronized void setTrackerEnabled(Context context, boolean enabled) {
		if (enabled) {
			memory.trackingState = StepsTrackingState.ENABLED;
		} else {
			memory.trackingState = StepsTrackingState.DISABLED;
		}
		saveToFileIgnoreErrors();
		EventBus.getDefault().post(new StepDataLocalSaved());
		StepService.moveToExpectedStateNow(context);
	}
	
	public double getStepMultiplier() {
		double mult = memory.stepMultiplier;
		if (mult <= 0.0) {
			// Unknown or 0.0 => 1.0
			mult = 1.0;
		}
		return mult;
	}
	
	public StepsNameFormat getNameFormat() {
		return memory.nameFormat;
	}
	
	public synchronized void setNameFormat(StepsNameFormat fmt) {
		memory.nameFormat = fmt;
		saveToFileIgnoreErrors();
		EventBus.getDefault().post(new StepDataLocalSaved());
	}
	
	public boolean settingsDefined() {
		return memory.trackingState != StepsTrackingState.UNKNOWN
				&& memory.nameFormat != StepsNameFormat.UNKNOWN;
	}
	
	public synchronized void initSettings(Context context) {
		boolean changed = false;
		// Defaults are applied only to settings still UNKNOWN, ENABLED and FULL_NAME, and nothing
		// is saved or posted when both were already set.
		if (memory.trackingState == StepsTrackingState.UNKNOWN) {
			memory.trackingState = StepsTrackingState.ENABLED;
			changed = true;
		}
		if (memory.nameFormat == StepsNameFormat.UNKNOWN) {
			memory.nameFormat = StepsNameFormat.FULL_NAME;
			changed = true;
		}
		if (changed) {
			saveToFileIgnoreErrors();
			EventBus.getDefault().post(new StepDataLocalSaved());
			StepService.moveToExpectedStateNow(context);
		}
	}
	
	public synchronized StepsUploadData getUploadData() {
		return memory.getUploadData();
	}
	
	public synchronized void setDownloadData(StepsDownloadData sdd) {
		memory.downloaded = true;
		// Server settings fill in only settings still UNKNOWN, so a choice made on the device is
		// not overwritten.
		if (memory.nameFormat == StepsNameFormat.UNKNOWN) {
			memory.nameFormat = sdd.nameFormat;
		}
		if (memory.trackingState == StepsTrackingState.UNKNOWN) {
			memory.trackingState = sdd.trackingState;
		}
		memory.userTotals = sdd.userTotals;
		memory.totalCount = sdd.totalCount;
		memory.expectedTotalCount = sdd.expectedTotalCount;
		memory.donationRatio = sdd.donationRatio;
		memory.donationAboveText = sdd.donationAboveText;
		memory.donationText = sdd.donationText;
		memory.stepMultiplier = sdd.stepMultiplier;
		long myEndMillis = 0;
		// Finds the latest server end time among rows for this cache's user; with rows ending at
		// 1000 and 1500 it is 1500, and with no such rows it stays 0.
		for (StepUserTotal ut : memory.userTotals) {
			if (ut.userId == memory.cacheUserId) {
				myEndMillis = Math.max(myEndMillis, ut.endMillis);
			}
		}
		DLog.e("Before delete: steps UID %d, my UID %d",
				memory.cacheUserId,
				App.getStatusCache().memory.userId);
		
		DLog.e("Before delete: %d local intervals. My end millis %d",
				memory.stepCounts.size(), myEndMillis);
		if (myEndMillis > 0) {
			/* There exists data for me on EC. Delete all local step records
			 * that end no later than my latest record there. */
			Iterator<StepCount> iter = memory.stepCounts.iterator();
			while (iter.hasNext()) {
				StepCount sc = iter.next();
				// With myEndMillis 1500, a local interval ending at 1400 is removed as already
				// counted on the server, while one ending at 1600 is kept for upload.
				if (sc.endMillis <= myEndMillis) {
					DLog.e("Deleting SC with end millis %d", sc.endMillis);
					iter.remove();
				} else {
					DLog.e("Not SC with end millis %d", sc.endMillis);
				}
			}
		}
		DLog.e("After delete: %d local intervals", memory.stepCounts.size());
		saveToFileIgnoreErrors();
		EventBus.getDefault().post(new StepDataDownloaded());
	}
	
	/**
	 * Adds the step count as a new record to be uploaded. Note: The pending step
	 * counts will be kept here until a successful download.
	 */
	public synchronized void saveStepCountPeriod(long startMillis, long endMillis,
			int count) {
		/* Only store intervals with a positive start time, a positive duration
		 * and at least one step. */
		if (startMillis > 0 && startMillis < endMillis && count > 0) {
			// The interval stays in stepCounts until setDownloadData prunes it.
			StepCount sc = new StepCount(startMillis, endMillis,
					count);
			memory.stepCounts.add(sc);
			saveToFileIgnoreErrors();
			EventBus.getDefault().post(new StepDataLocalSaved());
		}
	}
	
	/**
	 * Returns the current number of (locally pending) steps since last successful
	 * EC communication. Does not include the last partial collection interval.
	 */
	public synchronized int getPendingStepCountTotal() {
		// Sums only the pending local intervals; downloaded totals are not included.
		int myCount = 0;
		for (StepCount sc : memory.stepCounts) {
			myCount += sc.count;
		}
		return myCount;
	}
	
	/**
	 * Returns (mine, everyone), each combining server totals, pending local intervals and
	 * meExtraToday; e.g. server rows me 100 and other 50, pending 20, extra 5 give (125, 175).
	 * With myself null, the server rows add only to the total while pending and extra still count
	 * for both.
	 */
	public synchronized Pair<Integer, Integer> getTotalStepCounts(Conference conf,
			User myself, int meExtraToday) {
		int myCount = 0;
		int totalCount = 0;
		for (StepUserTotal sdt : memory.userTotals) {
			totalCount += sdt.count;
			if (myself != null && sdt.userId == myself.id) {
				myCount += sdt.count;
			}
		}
		for (StepCount sc : memory.stepCounts) {
			// Pending, count both for me and totalCount.
			myCount += sc.count;
			totalCount += sc.count;
		}
		myCount += meExtraToday;
		totalCount += meExtraToday;
		return new Pair<Integer, Integer>(myCount, totalCount);
	}
	
	/**
	 * myself must not be null, since its id keys the summary that collects pending local
	 * intervals, meExtraToday and server rows for myself.
	 */
	public synchronized List<DaySummary> getTopStepCounts(Conference conf, User myself,
			int meExtraToday, int maxBest) {
		HashMap<Integer, DaySummary> userSummary = new HashMap<>();
		DaySummary mySummary = new DaySummary("Me", true, meExtraToday);
		userSummary.put(myself.id, mySummary);
		for (StepCount sc : memory.stepCounts) {
			mySummary.count += sc.count;
		}
		for (StepUserTotal sdt : memory.userTotals) {
			if (!userSummary.containsKey(sdt.userId)) {
				// Rows for any user not yet in the map get a new summary under their display name;
				// later rows for the same id add to that summary.
				userSummary.put(sdt.userId, new DaySummary(sdt.displayName,
						sdt.userId == myself.id));
			}
			userSummary.get(sdt.userId).count += sdt.count;
		}
		ArrayList<DaySummary> summaries = new ArrayList<>(
				userSummary.values());
		// Sorted by count, highest first, then cut to at most maxBest entries; with 5 summaries
		// and maxBest 3 the top 3 are kept, and with maxBest 10 all 5 are returned.
		Collections.sort(summaries, new DaySummary.ByCount());
		return new ArrayList<>(
				summaries.subList(0,
						Math.min(maxBest, summaries.size())));
	}
	
	/**
	 * Are there any step counts to upload to the server?
	 */
	public synchronized boolean hasPendingUploads() {
		return !memory.stepCounts.isEmpty();
	}
	
	/**
	 * One line of the leaderboard; the current user's entry is always named "Me", whatever name is
	 * passed in.
	 */
	public static class DaySummary {
		public String name;
		public int count;
		public boolean isMyself;
		
		public DaySummary(String name, boolean isMyself) {
			this.isMyself = isMyself;
			this.name = isMyself ? "Me" : name;
		}
		
		public DaySummary(String name, boolean isMyself, int count) {
			this.isMyself = isMyself;
			this.name = isMyself ? "Me" : name;
			this.count = count;
		}
		
		public static class ByCount implements Comparator<DaySummary> {
			@Override
			public int compare(DaySummary lhs, DaySummary rhs) {
				// A positive result puts rhs first, so larger counts sort earlier.
				return rhs.count - lhs.count;
			}
		}
	}
}
