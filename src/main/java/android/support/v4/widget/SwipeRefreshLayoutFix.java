/*
 * Swipe-to-refresh container that decides whether a pull may start by asking a list of nested
 * scrollable views, rather than its direct child, whether they can still scroll up. Target ids
 * come from the scrollTarget XML attribute in init or from setScrollTargets, and findScrollTargets
 * turns them into views. canChildScrollUp then reports true when any found, visible target can
 * scroll upward. Ids must be resolved after inflation, because findViewById only sees children
 * that already exist.
 */
package android.support.v4.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import mivinor.pvt.R;
import mivinor.pvt.debuglog.DLog;

public class SwipeRefreshLayoutFix extends SwipeRefreshLayout {
	/*
	 * Fix for scrollable views inside swipe to refresh layout.
	 */

	private int[] scrollTargetIds = {};
	private View[] scrollTargets = {};

	public SwipeRefreshLayoutFix(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public SwipeRefreshLayoutFix(Context context) {
		this(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.SwipeRefreshLayoutFix, 0, 0);
		try {
			// A missing attribute yields 0, which leaves the id list empty, so canChildScrollUp
			// returns false until setScrollTargets is called.
			final int scrollTargetId = a.getResourceId(R.styleable.SwipeRefreshLayoutFix_scrollTarget, 0);
			if (scrollTargetId != 0) {
				scrollTargetIds = new int[] { scrollTargetId };
			} else {
				scrollTargetIds = new int[] {};
			}
		} finally {
			a.recycle();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children exist only after inflation, so resolving the ids in the constructor would find
		// nothing.
		findScrollTargets();
	}

	@Override
	public boolean canChildScrollUp() {

		boolean canScrollUp = false;
		if (scrollTargets != null && scrollTargets.length > 0) {
			for (View scrollTarget : scrollTargets) {
				// Null entries (ids not found) and hidden views are skipped, and a direction of -1
				// asks about upward scrolling.
				if (scrollTarget != null && scrollTarget.isShown()
						&& ViewCompat.canScrollVertically(scrollTarget, -1)) {
					canScrollUp = true;
				}
			}
		}
		return canScrollUp;
	}

	/* Catches SwipeRefreshLayout bugs causing exceptions */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When the parent throws IllegalArgumentException, the event is still reported as consumed
		// (true).
		boolean b = true;
		try {
			b = super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			DLog.e("SwipeRefreshLayout bug!", e);
		}
		return b;
	}

	public void setScrollTargets(int... targetIds) {
		assert targetIds != null;
		scrollTargetIds = targetIds;
		findScrollTargets();
	}

	private void findScrollTargets() {
		assert scrollTargetIds != null;
		scrollTargets = new View[scrollTargetIds.length];
		for (int i = 0; i < scrollTargetIds.length; i++) {
			// Ids that match no descendant leave a null entry, which canChildScrollUp ignores.
			scrollTargets[i] = findViewById(scrollTargetIds[i]);
		}
	}
}
