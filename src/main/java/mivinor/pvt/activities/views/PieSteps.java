/*
 * Draws a progress pie: a ring in the filled color around a disc in the unfilled color, plus a
 * wedge in the filled color from the top covering ratio of the circle. Each setter changes colors
 * or the ratio and requests a redraw. onSizeChanged computes the center, radius and arc bounds
 * that onDraw uses.
 */
package mivinor.pvt.activities.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PieSteps extends View {

	private static final int BORDER_WIDTH_PIXELS = 3;
	private static final int START_ANGLE = -90;
	Paint filledPaint;
	Paint unfilledPaint;
	Paint borderPaint;
	double ratio = 0;
	float radius = 0;
	PointF center = new PointF();
	RectF pieBounds = new RectF();

	public PieSteps(Context context) {
		super(context);
		init();
	}

	public PieSteps(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PieSteps(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		unfilledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		unfilledPaint.setColor(Color.LTGRAY);
		// These defaults hold until setFilledColor or setUnfilledColor replaces them.
		filledPaint.setColor(0xFF333333);
		borderPaint.setColor(0xFF777777);
	}

	public void setFilledColor(int color) {
		filledPaint.setColor(color);
		// The ring always follows the filled color.
		borderPaint.setColor(color);
		invalidate();
	}

	public void setUnfilledColor(int color) {
		unfilledPaint.setColor(color);
		invalidate();
	}

	public void setRatio(double ratio) {
		this.ratio = ratio;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawColor(Color.TRANSPARENT);
		canvas.drawCircle(center.x, center.y, radius + BORDER_WIDTH_PIXELS, borderPaint);

		canvas.drawCircle(center.x, center.y, radius, unfilledPaint);
		// The sweep is 360 × ratio degrees clockwise from the top; for example, ratio 0.25 fills a
		// quarter, ending at three o'clock.
		canvas.drawArc(pieBounds, START_ANGLE, (float)(360 * ratio), true, filledPaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		int uw = w - getPaddingLeft() - getPaddingRight();
		int uh = h - getPaddingTop() - getPaddingBottom();
		radius = Math.min(uw, uh) / 2f;

		float centerX = getPaddingLeft() + uw / 2f;
		float centerY = getPaddingTop() + uh / 2f;
		center = new PointF(centerX, centerY);

		// Shrinking by the border width leaves room for the 3 px ring drawn at radius +
		// BORDER_WIDTH_PIXELS.
		radius -= BORDER_WIDTH_PIXELS;
		pieBounds = new RectF(
				centerX - radius, centerY - radius,
				centerX + radius, centerY + radius);
	}
}
