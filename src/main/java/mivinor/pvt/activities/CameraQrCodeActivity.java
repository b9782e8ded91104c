/*
 * Reuses the library's barcode capture screen unchanged under its own activity class.
 */
package mivinor.pvt.activities;

import com.journeyapps.barcodescanner.CaptureActivity;

public class CameraQrCodeActivity extends CaptureActivity {
}
