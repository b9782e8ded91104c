/*
 * Keeps an image view's shape locked to a width-to-height ratio, starting at 1.0 (square). Callers
 * set the ratio directly or from pixel dimensions, and each change requests a new layout. During
 * measuring, if adjustViewBounds is on and exactly one measured side is zero, that side is filled
 * in from the other side. Both sides are held within the max width and height.
 */
package mivinor.pvt.activities.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import mivinor.pvt.debuglog.DLog;

/** ImageView with dimensions following AspectRatio. */
public class AspectRatioImageView extends ImageView {

	float aspectRatio = 1.0f;

	public AspectRatioImageView(Context context) {
		super(context);
	}

	public AspectRatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// Sets aspect ratio of View.
	public void setAspectRatio(float ratio) {
		this.aspectRatio = ratio;
		requestLayout();
	}

	// Sets aspect ratio of View to image dimensions.
	public void setAspectRatio(int width, int height) {
		if (width > 0 && height > 0) {
			// Multiplying by 1.f forces float division. For example, 1920 x 1080 gives a ratio of
			// about 1.778.
			setAspectRatio((width * 1.f) / height);
		} else {
			// Zero or negative dimensions are logged, and the ratio falls back to square so the
			// division never sees zero.
			DLog.e("Invalid dimensions for AspectRatioImageView: %d x %d px.", width, height);
			setAspectRatio(1.f);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (getAdjustViewBounds()) {
			int mw = getMeasuredWidth();
			int mh = getMeasuredHeight();
			int maxw = getMaxWidth();
			int maxh = getMaxHeight();

			if (maxw > 0 && mw > maxw) mw = maxw;
			if (maxh > 0 && mh > maxh) mh = maxh;

			// Example with ratio 2.0 and measured width 400: the height becomes 200. If maxh is
			// 150, then 200 > 150, so the size becomes 300 x 150 instead.
			if (mw != 0 && mh == 0) {
				if (maxh > 0 && propHeight(mw) > maxh)
					setMeasuredDimension(propWidth(maxh), maxh);
				else
					setMeasuredDimension(mw, propHeight(mw));
			} else if (mw == 0 && mh != 0) {
				// Both sides nonzero, or both zero, leaves the superclass measurement unchanged.
				if (maxw > 0 && Math.round(mh * aspectRatio) > maxw)
					setMeasuredDimension(maxw, propHeight(maxw));
				else
					setMeasuredDimension(Math.round(mh * aspectRatio), mh);
			}
		}
	}

	private int propHeight(int width) {
		return Math.round(width / aspectRatio);
	}

	private int propWidth(int height) {
		return Math.round(height * aspectRatio);
	}
}
