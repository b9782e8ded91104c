/*
 * Draws a user's photo cut to a circle. When no downloaded photo is cached, it draws a filled
 * circle with the user's initials, or "+" when there is no user. watchUser registers the photo
 * with DownloadNotifier and schedules a one-shot pre-draw pass. That pass chooses between the
 * photo and the drawn circle by setting customDraw. onSizeChanged recomputes the circle area, text
 * size and text position that onDraw uses. Colors come from the cached conference at construction
 * and can be replaced through refreshColors.
 */
package mivinor.pvt.activities.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import mivinor.pvt.App;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.api.data.conference.User;
import mivinor.pvt.api.data.images.DownloadFile;
import mivinor.pvt.debuglog.DLog;
import mivinor.pvt.utils.CircleTransform;
import mivinor.pvt.utils.DownloadNotifier;
import mivinor.pvt.utils.Img;

/** Circle image plus initials text when image not available. */
public class UserPhotoView extends ImageView
		implements DownloadNotifier.Listener, ViewTreeObserver.OnPreDrawListener {

	Paint circlePaint, textPaint;
	RectF drawRect = new RectF(); // Area inside padding where the circle is drawn.
	PointF textPosition = new PointF(); // X/Y to draw text at center of square.
	boolean customDraw = false; // If circle with initials is drawn instead of an image.

	User user; // Current user.

	public UserPhotoView(Context context) {
		super(context);
		initPaint();
	}

	public UserPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public UserPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint();
	}

	private void initPaint() {
		// Needed so that onDraw runs and can paint the initials circle.
		setWillNotDraw(false);
		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setStyle(Paint.Style.FILL);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The conference cache must already hold data when the view is constructed, because its
		// asset colors are read here.
		refreshColors(App.getConferenceCache().memory);
	}

	public void refreshColors(Conference conf) {
		circlePaint.setColor(conf.assets.user_circle_color_int);
		textPaint.setColor(conf.assets.user_circle_text_color_int);
		invalidate();
	}

	public void watchUser(User user) {
		this.user = user;
		if (user != null) {
			if (user.photo != null) DownloadNotifier.getInstance().watch(this, user.photo);
		} else {
			// Without a user the view stops listening, and getInitials falls back to "+".
			DownloadNotifier.getInstance().removeListener(this);
		}
		// Before the first layout, drawRect is all zeros. onSizeChanged recomputes this position
		// once real bounds exist.
		calcTextPosition();
		refreshImage();
	}

	@Override
	public void urlDownloaded() {
		// When downloading finished, refresh image.
		refreshImage();
	}

	// Schedules image reload on next pre-draw.
	public void refreshImage() {
		ViewTreeObserver vto = getViewTreeObserver();
		// The listener is removed inside onPreDraw, so each refresh loads once.
		if (vto.isAlive()) vto.addOnPreDrawListener(this);
		requestLayout(); // could also need resize
	}

	// After view hierarchy modified -> redraw ImageView in new size.
	@Override
	public boolean onPreDraw() {
		ViewTreeObserver vto = getViewTreeObserver();
		if (vto.isAlive()) vto.removeOnPreDrawListener(this);

		int mw = getMeasuredWidth();
		int mh = getMeasuredHeight();

		// Load only once the view has been measured.
		if (mw > 0 && mh > 0) {
			DownloadFile downloadFile = getDownloadedImage();
			if (downloadFile != null) {
				// Download finished, get image.
				customDraw = false;
				RequestCreator rc = Picasso.with(getContext()).load(downloadFile.getFile()).noFade();
				// When a fitted size is returned, the photo keeps its proportions inside the
				// measured box. Otherwise it is stretched to the full box, as the log says.
				Pair<Integer, Integer> scaled = Img.getScaledIntoTargetSize(downloadFile.getFile(), mw, mh);
				if (scaled != null) {
					mw = scaled.first;
					mh = scaled.second;
				} else {
					DLog.w("Failed to compute aspect ratio preserving fit, stretching instead.");
				}
				rc.resize(mw, mh);
				rc.transform(new CircleTransform(mw, mh, Color.WHITE));
				rc.into(this);
			} else {
				// customDraw changes only after a measured pass. Until then it stays false, and
				// neither the photo nor the initials circle is shown.
				customDraw = true;
				setImageDrawable(null);
			}
		}

		// Returning true lets the current frame draw.
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		drawRect.left = getPaddingLeft();
		drawRect.top = getPaddingTop();
		drawRect.right = w - getPaddingRight();
		drawRect.bottom = h - getPaddingBottom();
		// The text is half the inner height. For example, 96 px tall with 8 px top and bottom
		// padding gives an 80 px inner height and 40 px text.
		textPaint.setTextSize((drawRect.bottom - drawRect.top) / 2);
		calcTextPosition();
	}

	private void calcTextPosition() {
		PointF center = new PointF(
				(drawRect.left + drawRect.right) / 2, (drawRect.top + drawRect.bottom) / 2
		);
		// Shifting left by half the measured width centers the initials horizontally.
		textPosition.x = center.x - textPaint.measureText(getInitials()) / 2;
		// ascent is negative, so this centers the glyph box vertically. For example, ascent -30
		// and descent 8 move the baseline 11 px below center.
		textPosition.y = center.y - (textPaint.ascent() + textPaint.descent()) / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (customDraw) {
			// drawOval fills drawRect, so the shape is a circle only when the padded area is
			// square.
			canvas.drawOval(drawRect, circlePaint);
			canvas.drawText(getInitials(), textPosition.x, textPosition.y, textPaint);
		}
	}

	// URL caching utilities.
	private DownloadFile getDownloadedImage() {
		// A missing user, photo or URL returns null, which selects the initials circle.
		if (user != null && user.photo != null && !TextUtils.isEmpty(user.photo.url)) {
			DownloadFile downloadedFile = App.getDownloadCache().getDownloadedFile(user.photo.url);
			if (downloadedFile != null) return downloadedFile;
		}
		return null;
	}

	private String getInitials() {
		return user != null ? user.initials : "+";
	}
}
