/*
 * Draws the decoder's possible result points over the camera preview. addPossibleResultPoint keeps
 * the newest 20 points in preview coordinates and redraws. onDraw scales each point from the
 * preview framing rect into the on-screen framing rect. Nothing is drawn until a camera preview is
 * set and both rects exist.
 */
package mivinor.pvt.activities.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.CameraPreview;

import mivinor.pvt.R;

import java.util.ArrayList;

/**
 * Overlay on the camera preview that draws the possible result points the decoder reports, mapped
 * from the preview's framing rect to the framing rect on screen.
 */
public class QrCodePointsView extends View {
	/**
	 * Upper bound on kept points; the oldest is dropped first.
	 */
	private static final int MAX_POINTS = 20;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final ArrayList<ResultPoint> points = new ArrayList<>();
	private CameraPreview cameraPreview;

	public QrCodePointsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(getResources().getColor(R.color.accent));
	}

	// null stops drawing and forgets the points.
	public void setCameraPreview(CameraPreview cameraPreview) {
		this.cameraPreview = cameraPreview;
		points.clear();
		invalidate();
	}

	public void addPossibleResultPoint(ResultPoint point) {
		points.add(point);
		if (points.size() > MAX_POINTS) {
			// The 21st point evicts the first, so the list never holds more than 20.
			points.remove(0);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (cameraPreview == null) {
			return;
		}
		Rect frame = cameraPreview.getFramingRect();
		Rect previewFrame = cameraPreview.getPreviewFramingRect();
		// Zero sizes are skipped to avoid dividing by zero below.
		if (frame == null || previewFrame == null || previewFrame.width() == 0 || previewFrame.height() == 0) {
			return;
		}
		// With a screen frame 600 wide and a preview frame 300 wide, scaleX is 2, so a point at x
		// 50 is drawn at frame.left + 100.
		float scaleX = frame.width() / (float) previewFrame.width();
		float scaleY = frame.height() / (float) previewFrame.height();
		for (ResultPoint p : points) {
			canvas.drawCircle(frame.left + p.getX() * scaleX, frame.top + p.getY() * scaleY, 6, paint);
		}
	}
}
