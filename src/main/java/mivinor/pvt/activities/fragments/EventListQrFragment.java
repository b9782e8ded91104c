/*
 * Scans QR codes with the camera and sends a shared or personal invitation code for a server-side
 * check. cameraStarter starts the camera one second after onResume; onPause and onDestroyView stop
 * it, and onDestroyView also drops the EventBus registration made in onCreateView. While
 * codeCheckOrDownloadRunning is set, further scans are ignored; an InvitationCodeBad or
 * ConfDownloadCancelled event clears it. The visible flag, set through setMenuVisibility, makes
 * scans ignored while false, and the help text follows each state.
 */
package mivinor.pvt.activities.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.journeyapps.barcodescanner.camera.CameraSettings;

import de.greenrobot.event.EventBus;

import mivinor.pvt.R;
import mivinor.pvt.activities.EventListActivity;
import mivinor.pvt.activities.views.QrCodePointsView;
import mivinor.pvt.api.events.InvitationCodeBad;
import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.utils.invitationcode.InvitationCode;

import java.util.ArrayList;
import java.util.List;

public class EventListQrFragment extends Fragment {

	EventListActivity activity;
	/**
	 * A Handler made with no arguments is bound to the looper of the thread that creates the
	 * fragment; it is used to delay and cancel cameraStarter.
	 */
	Handler handler = new Handler();
	BarcodeView scanner;
	TextView help;
	QrCodePointsView points;

	private boolean visible;
	private boolean codeCheckOrDownloadRunning;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_event_list_qr, container, false);
		scanner = (BarcodeView) view.findViewById(R.id.scanner);
		points = (QrCodePointsView) view.findViewById(R.id.points);
		help = (TextView) view.findViewById(R.id.help);

		CameraSettings cameraSettings = new CameraSettings();
		cameraSettings.setAutoFocusEnabled(true);
		cameraSettings.setExposureEnabled(true);
		cameraSettings.setRequestedCameraId(0);
		scanner.setCameraSettings(cameraSettings);

		List<BarcodeFormat> formats = new ArrayList<>();
		formats.add(BarcodeFormat.QR_CODE);
		// Decoding is limited to QR codes read as UTF-8; the null argument leaves the decode hints
		// unset.
		scanner.setDecoderFactory(new DefaultDecoderFactory(formats, null, "UTF-8"));

		setHelpStarting();

		EventBus.getDefault().register(this);

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		DLog.e("Destroy scanner");
		// Removing the pending starter keeps it from resuming the camera after the view is gone.
		handler.removeCallbacks(cameraStarter);
		if (points != null) {
			points.setCameraPreview(null);
		}
		if (scanner != null) {
			scanner.pause();
			scanner.stopDecoding();
		}
		EventBus.getDefault().unregister(this);
	}

	private static final long CAMERA_START_DELAY = 1000;

	@Override
	public void onResume() {
		super.onResume();
		DLog.e("Scheduling resume of scanner");
		// The start is delayed by 1000 ms; since onPause removes the callback, pausing within that
		// second means the camera is never started.
		handler.postDelayed(cameraStarter, CAMERA_START_DELAY);
	}

	@Override
	public void onPause() {
		super.onPause();
		DLog.e("Pausing scanner");
		handler.removeCallbacks(cameraStarter);
		if (points != null) {
			points.setCameraPreview(null);
		}
		if (scanner != null) {
			scanner.pause();
			scanner.stopDecoding();
		}
	}

	private Runnable cameraStarter = new Runnable() {
		@Override
		public void run() {
			if (scanner != null) {
				DLog.e("Resuming scanner");
				if (points != null) {
					points.setCameraPreview(scanner);
				}
				scanner.resume();
				scanner.decodeContinuous(barcodeCallback);
				setHelpScan();
			}
			else {
				DLog.e("Scanner is null, not resuming.");
			}
		}
	};

	@Override
	public void setMenuVisibility(boolean visible) {
		super.setMenuVisibility(visible);
		this.visible = visible;
		// The help text is reset to the scan prompt on every visibility change, hidden included.
		setHelpScan();
	}

	public void setActivity(EventListActivity activity) {
		this.activity = activity;
	}

	/**
	 * The EventBus register call in onCreateView picks up these onEventMainThread methods, and the
	 * bus delivers them on the main thread.
	 */
	public void onEventMainThread(InvitationCodeBad evt) {
		DLog.d("Code is bad, code not in use.");
		codeCheckOrDownloadRunning = false;
		setHelpInvalid();
	}

	public void onEventMainThread(EventListActivity.ConfDownloadCancelled evt) {
		DLog.d("Download cancelled, code not in use.");
		codeCheckOrDownloadRunning = false;
		setHelpScan();
	}

	private BarcodeCallback barcodeCallback = new BarcodeCallback() {
		@Override
		public void barcodeResult(BarcodeResult result) {

			// A result while not visible, or a null result, only resets the help text; a result
			// during a running check only shows the checking text.
			if (!visible || (result == null)) {
				setHelpScan();
				DLog.d("Ignoring code because visible=%s, codeCheckOrDownloadRunning=%s, result=%s", visible, codeCheckOrDownloadRunning, result);
			}
			else if (codeCheckOrDownloadRunning) {
				setHelpChecking();
				DLog.d("Ignoring code because already checking.");
			}
			else {
				// The decoded text of the result is used as the code.
				String code = result.toString();
				if (TextUtils.isEmpty(code)) {
					DLog.d("Ignoring code because it is empty.");
					setHelpInvalid();
				}
				else {
					InvitationCode ic = new InvitationCode(code);
					// Only shared or personal codes start a check; the flag is set before the call
					// so later frames are ignored until an event clears it.
					if (ic.isSharedOrPersonal()) {
						DLog.e("Code in use, checking");
						codeCheckOrDownloadRunning = true;
						setHelpChecking();
						ic.runServerSideCodeCheck(activity, true, "gallery");
					}
					else {
						DLog.d("Ignoring code because it is invalid.");
						setHelpInvalid();
					}
				}
			}
		}

		@Override
		public void possibleResultPoints(List<ResultPoint> resultPoints) {
			// Each candidate point is passed to the overlay view, which drew its preview from the
			// scanner set in cameraStarter.
			for (ResultPoint p : resultPoints) {
				points.addPossibleResultPoint(p);
			}
		}
	};

	private void setHelpScan() {
		if (help != null) {
			help.setText(R.string.event_list_qr_help_scan);
		}
	}

	private void setHelpInvalid() {
		if (help != null) {
			help.setText(R.string.event_list_qr_help_invalid);
		}
	}

	private void setHelpChecking() {
		if (help != null) {
			help.setText(R.string.event_list_qr_help_checking);
		}
	}

	private void setHelpStarting() {
		if (help != null) {
			help.setText(R.string.event_list_qr_help_camera_start);
		}
	}

}
