/*
 * Shows the conference's interest points as a grid of icons grouped under headers, and lets the
 * user unlock points by scanning QR codes. A scan goes through the camera permission check, the
 * barcode scanner and onActivityResult. It then bookmarks every point whose code matches, unlocks
 * the completion points once all standard points are bookmarked, and queues a popup for each new
 * unlock. popupsPending is shared by scans and icon clicks, and the popups show one at a time,
 * each OK button opening the next. Bookmark and conference changes rebuild the grid through
 * refreshData, which finishes the activity when the feature is no longer available.
 */
package mivinor.pvt.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import mivinor.pvt.App;
import mivinor.pvt.R;
import mivinor.pvt.activities.common.UrlImageView;
import mivinor.pvt.api.data.Feature;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.InterestPoint;
import mivinor.pvt.api.data.conference.InterestPointGroup;
import mivinor.pvt.api.events.bookmarks.InterestPointBookmarksChanged;
import mivinor.pvt.api.events.conference.ConferenceDataChanged;
import mivinor.pvt.debuglog.DLog;

import java.util.ArrayDeque;

public class InterestPointsActivity extends BaseEventActivity {

	ViewGroup rows;
	Button scan;
	/**
	 * Ids of points whose description popups are still to be shown, in display order;
	 * showNextPointPopup drains it one at a time.
	 */
	ArrayDeque<Integer> popupsPending;
	/**
	 * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
	 */
	private static final int REQUEST_PERMISSION_CAMERA = 4;

	public static boolean interestPointsEnabled(Conference conf) {
		// Requires a valid conference, the INTERESTPOINTS feature and at least one point.
		return conf.isValid() && conf.featureEnabled(Feature.INTERESTPOINTS) && !conf.interestpoints.isEmpty();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_interestpoints;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		popupsPending = new ArrayDeque<>();

		scan = (Button)findViewById(R.id.scan);
		rows = (ViewGroup)findViewById(R.id.rows);

		scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startBarcodeScanner();
			}
		});

		refreshData();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case REQUEST_PERMISSION_CAMERA:
				// A grant starts the scan again; a denial or an empty result array does nothing.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					startBarcodeScanner();
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String scanResult;
		switch (requestCode) {
			case IntentIntegrator.REQUEST_CODE:
				IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
				// A cancelled or empty scan leaves scanResult null or empty, which shows the
				// failure toast.
				scanResult = result == null ? null : result.getContents();
				if (!TextUtils.isEmpty(scanResult)) {
					scanResult(scanResult);
				} else {
					toast(R.string.interestpoint_scan_failed);
				}
				break;
		}
	}

	@Override
	public void onEventMainThread(ConferenceDataChanged event) {
		super.onEventMainThread(event);
		refreshData();
	}

	public void onEventMainThread(InterestPointBookmarksChanged event) {
		refreshData();
	}

	public void refreshData() {
		Conference conf = App.getConferenceCache().memory;
		if (!conf.isValid() || !interestPointsEnabled(conf)) {
			DLog.d("InterestPoints conference is invalid.");
			finish();
		} else {
			scan.setBackgroundColor(conf.assets.actionbar_color_int);
			// The scan button is hidden once every point, completion points included, is
			// bookmarked.
			scan.setVisibility(allUnlocked() ? View.GONE : View.VISIBLE);

			LayoutInflater inflater = getLayoutInflater();

			// The whole grid is rebuilt on every refresh, so icon opacity and grouping follow the
			// latest bookmarks.
			rows.removeAllViews();

			// The column count comes from resources, so it can differ between screen
			// configurations.
			int maxPerRow = getResources().getInteger(R.integer.interestpoint_columns);

			InterestPointGroup lastGroup = null;
			ViewGroup lastRow = null;
			int lastRowItems = 0;
			for (final InterestPoint point : conf.interestpoints) {

				// Start a new header whenever the group changes
				if (point.group != null && point.group != lastGroup) {
					lastGroup = point.group;
					View header = inflater.inflate(R.layout.list_item_interestpoint_header, rows, false);
					((TextView)header.findViewById(R.id.name)).setText(point.group.name);
					header.findViewById(R.id.divider).setVisibility(View.GONE);
					rows.addView(header);
					// Clearing lastRow makes the next point start a new row below the header.
					lastRow = null;
				}

				// With 3 columns, the fourth point of a group sees lastRowItems == 3 and opens a
				// second row. The weight sum of 3 keeps icons in a partly filled last row the same
				// width as the others.
				if (lastRow == null || lastRowItems >= maxPerRow) {
					LinearLayout row = (LinearLayout)inflater.inflate(R.layout.list_item_interestpoint_row, rows, false);
					row.setWeightSum(maxPerRow);
					rows.addView(row);
					lastRow = row;
					lastRowItems = 0;
				}

				View view = inflater.inflate(R.layout.list_item_interestpoint, lastRow, false);
				UrlImageView icon = (UrlImageView)view.findViewById(R.id.icon);
				icon.watch(point.icon);
				icon.setAspectRatio(1);
				// Bookmarked points are fully opaque; locked ones are drawn at 30% opacity.
				icon.setAlpha(App.getBookmarkCache().isInterestPointBookmarked(point.id) ? 1f : 0.30f);
				lastRow.addView(view);

				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickedPoint(point.id);
					}
				});

				lastRowItems++;
			}

		}
	}

	private void clickedPoint(int interestpointId) {
		Conference conf = App.getConferenceCache().memory;
		InterestPoint point = conf.interestPointById.get(interestpointId);
		if (point != null) {
			if (App.getBookmarkCache().isInterestPointBookmarked(interestpointId)) {
				// Added at the front, so a tapped point's popup comes before any still queued from
				// a scan.
				popupsPending.addFirst(interestpointId);
				showNextPointPopup();
			} else if (!TextUtils.isEmpty(point.hint)) {
				Toast.makeText(this, point.hint, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Asks for camera permission first, and the permission callback calls this method again once
	 * granted. With permission, it launches a QR-only scan on camera 0, using CameraQrCodeActivity
	 * as the capture screen with orientation unlocked.
	 */
	private void startBarcodeScanner() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, REQUEST_PERMISSION_CAMERA);
		} else {
			IntentIntegrator integrator = new IntentIntegrator(this);
			integrator.setCaptureActivity(CameraQrCodeActivity.class);
			integrator.setOrientationLocked(false);
			integrator.setCameraId(0);
			integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
			integrator.setPrompt(getString(R.string.interestpoint_scan_prompt));
			integrator.initiateScan();
		}
	}

	private void scanResult(String result) {
		if (!TextUtils.isEmpty(result)) {
			Conference conf = App.getConferenceCache().memory;
			for (InterestPoint point : conf.interestpoints) {
				// A popup is queued only when setInterestPointBookmark returns true, so rescanning
				// an already unlocked code queues nothing. Several points that share one code are
				// all unlocked by a single scan.
				if (result.equals(point.code) && App.getBookmarkCache().setInterestPointBookmark(point.id)) {
					popupsPending.addLast(point.id);
				}
			}

			// Unlock the completion points once every standard point is bookmarked
			boolean allComplete = true;
			for (InterestPoint point : conf.interestpoints) {
				if (point.pointType == InterestPoint.Type.STANDARD && !App.getBookmarkCache().isInterestPointBookmarked(point.id)) {
					allComplete = false;
					break;
				}
			}

			// Completion points are bookmarked after the standard points, so their popups queue
			// after those from the same scan. When the conference has no standard points,
			// allComplete stays true.
			if (allComplete) {
				for (InterestPoint point : conf.interestpoints) {
					if (point.pointType == InterestPoint.Type.COMPLETE && App.getBookmarkCache().setInterestPointBookmark(point.id)) {
						popupsPending.addLast(point.id);
					}
				}
			}

			showNextPointPopup();
		}
	}

	private void showNextPointPopup() {
		// pollFirst returns null once the queue is empty, which ends the chain of popups.
		Integer interestpointId = popupsPending.pollFirst();
		if (interestpointId == null) return;
		Conference conf = App.getConferenceCache().memory;
		InterestPoint point = conf.interestPointById.get(interestpointId);
		// When the point is no longer in the conference, no dialog opens and the rest of the queue
		// waits for the next click or scan.
		if (point != null) {
			new AlertDialog.Builder(this)
					.setTitle(point.name)
					.setMessage(point.description)
					.setCancelable(false)
					.setPositiveButton(R.string.interestpoint_popup_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							showNextPointPopup();
						}
					})
					.show();
		}
	}

	/**
	 * True only when every point is bookmarked; an empty list of points also yields true.
	 */
	private boolean allUnlocked() {
		Conference conf = App.getConferenceCache().memory;
		for (InterestPoint point : conf.interestpoints) {
			if (!App.getBookmarkCache().isInterestPointBookmarked(point.id)) {
				return false;
			}
		}
		return true;
	}
}
