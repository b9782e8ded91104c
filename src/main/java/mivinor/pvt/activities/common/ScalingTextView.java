/*
 * Scales a text view's font size once, at construction, by the factor from Ui.widthScale. Sizes
 * set later through setTextSize are not scaled.
 */
package mivinor.pvt.activities.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import mivinor.pvt.utils.Ui;

/** Text view that scales up like all other Views. */
public class ScalingTextView extends TextView {

	public ScalingTextView(Context context) {
		super(context);
		adjustTextSize();
	}

	public ScalingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		adjustTextSize();
	}

	public ScalingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		adjustTextSize();
	}

	private void adjustTextSize() {
		// Works in pixels so the factor is applied to the already resolved size, not reinterpreted
		// in another unit.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() * Ui.widthScale(getContext()));
	}

}
